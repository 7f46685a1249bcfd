package com.google.android.gms.location;

/**
 * Stand-in for Play services' LocationSettingsRequest. SettingsApi answers from the GPS provider
 * alone, so the request carries nothing.
 */
public final class LocationSettingsRequest {

	public static final class Builder {

		public Builder addLocationRequest(LocationRequest request) {
			return this;
		}

		public LocationSettingsRequest build() {
			return new LocationSettingsRequest();
		}
	}
}
