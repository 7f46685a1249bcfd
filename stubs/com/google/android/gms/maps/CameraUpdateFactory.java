package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Stand-in for the Maps SDK's CameraUpdateFactory: makes the camera moves the code asks for.
 */
public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	public static CameraUpdate newLatLng(LatLng target) {
		return new CameraUpdate(target, Float.NaN);
	}

	public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
		return new CameraUpdate(target, zoom);
	}

	public static CameraUpdate newCameraPosition(CameraPosition camera) {
		return new CameraUpdate(camera.target, camera.zoom);
	}

	/**
	 * Centres the bounds, at the zoom where they fit in the given size less the padding (a world
	 * 256 pixels wide at zoom 0, at most zoom 21).
	 */
	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
		double lngSpan = (bounds.northeast.longitude - bounds.southwest.longitude) / 360;
		double latSpan = (bounds.northeast.latitude - bounds.southwest.latitude) / 180;
		double scale = Math.min((width - 2 * padding) / lngSpan, (height - 2 * padding) / latSpan) / 256;
		return new CameraUpdate(bounds.getCenter(), (float) Math.min(21, Math.log(scale) / Math.log(2)));
	}
}
