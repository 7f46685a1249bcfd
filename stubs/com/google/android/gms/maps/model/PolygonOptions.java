package com.google.android.gms.maps.model;

/**
 * Stand-in for the Maps SDK's PolygonOptions. The stand-in's map draws no polygons, so the
 * options change nothing.
 */
public final class PolygonOptions {

	public PolygonOptions addAll(Iterable<LatLng> points) {
		return this;
	}

	public PolygonOptions strokeColor(int color) {
		return this;
	}

	public PolygonOptions strokeWidth(float width) {
		return this;
	}

	public PolygonOptions fillColor(int color) {
		return this;
	}
}
