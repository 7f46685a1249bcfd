package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

/**
 * Stand-in for Play services' LocationServices: the location API a GoogleApiClient is built with,
 * and the fused location and settings APIs, which here work through the framework's
 * LocationManager.
 */
public final class LocationServices {

	public static final Api API = new Api();
	public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
	public static final SettingsApi SettingsApi = new SettingsApi();

	private LocationServices() {
	}
}
