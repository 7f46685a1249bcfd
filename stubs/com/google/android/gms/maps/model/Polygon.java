package com.google.android.gms.maps.model;

import android.view.View;
import android.view.ViewGroup;

import java.util.Collection;

/**
 * Stand-in for the Maps SDK's Polygon: a polygon GoogleMap.addPolygon keeps, and shows as its
 * outline view, until remove().
 */
public final class Polygon {

	private final Collection<Polygon> map;
	private final View outline;

	public Polygon(Collection<Polygon> map, View outline) {
		this.map = map;
		this.outline = outline;
	}

	public void remove() {
		map.remove(this);
		if (outline.getParent() != null)
			((ViewGroup) outline.getParent()).removeView(outline);
	}
}
