package com.google.android.gms.maps.model;

/**
 * Stand-in for the Maps SDK's MarkerOptions: the position and title of a marker to add (the
 * stand-in's map lists markers by title and shows no icons).
 */
public final class MarkerOptions {

	LatLng position;
	String title;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}
}
