package com.google.android.gms.maps.model;

/**
 * Stand-in for the Maps SDK's BitmapDescriptor: a marker's icon. The stand-in's map lists markers
 * by title, so it carries nothing.
 */
public final class BitmapDescriptor {

	BitmapDescriptor() {
	}
}
