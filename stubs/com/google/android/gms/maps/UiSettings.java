package com.google.android.gms.maps;

/**
 * Stand-in for the Maps SDK's UiSettings. The stand-in's map has no my-location button, so the
 * setting changes nothing.
 */
public final class UiSettings {

	UiSettings() {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
	}
}
