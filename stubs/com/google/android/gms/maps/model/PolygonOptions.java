package com.google.android.gms.maps.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Maps SDK's PolygonOptions: the corners and outline colour of a polygon to add
 * (the stand-in's map has no fill or width to show).
 */
public final class PolygonOptions {

	private final List<LatLng> points = new ArrayList<>();
	private int strokeColor = Color.BLACK;

	public PolygonOptions addAll(Iterable<LatLng> points) {
		for (LatLng point : points)
			this.points.add(point);
		return this;
	}

	public PolygonOptions strokeColor(int color) {
		strokeColor = color;
		return this;
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public int getStrokeColor() {
		return strokeColor;
	}

	public PolygonOptions strokeWidth(float width) {
		return this;
	}

	public PolygonOptions fillColor(int color) {
		return this;
	}
}
