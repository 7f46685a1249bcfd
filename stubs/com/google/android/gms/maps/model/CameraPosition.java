package com.google.android.gms.maps.model;

/**
 * Stand-in for the Maps SDK's CameraPosition: where the camera points and its zoom (no tilt or
 * bearing in the stand-in).
 */
public final class CameraPosition {

	public final LatLng target;
	public final float zoom;

	private CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	public static CameraPosition fromLatLngZoom(LatLng target, float zoom) {
		return new CameraPosition(target, zoom);
	}

	public static Builder builder(CameraPosition camera) {
		return new Builder(camera);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof CameraPosition && target.equals(((CameraPosition) o).target)
				&& Float.compare(zoom, ((CameraPosition) o).zoom) == 0;
	}

	@Override
	public int hashCode() {
		return target.hashCode() * 31 + Float.hashCode(zoom);
	}

	public static final class Builder {

		private LatLng target;
		private float zoom;

		public Builder(CameraPosition camera) {
			target = camera.target;
			zoom = camera.zoom;
		}

		public Builder target(LatLng target) {
			this.target = target;
			return this;
		}

		public CameraPosition build() {
			return new CameraPosition(target, zoom);
		}
	}
}
