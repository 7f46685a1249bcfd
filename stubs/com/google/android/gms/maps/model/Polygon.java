package com.google.android.gms.maps.model;

import java.util.Collection;

/**
 * Stand-in for the Maps SDK's Polygon: a polygon GoogleMap.addPolygon keeps until remove().
 */
public final class Polygon {

	private final Collection<Polygon> map;

	public Polygon(Collection<Polygon> map) {
		this.map = map;
	}

	public void remove() {
		map.remove(this);
	}
}
