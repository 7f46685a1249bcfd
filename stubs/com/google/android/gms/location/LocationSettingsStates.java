package com.google.android.gms.location;

import android.content.Intent;

/**
 * Stand-in for Play services' LocationSettingsStates: which location providers are usable.
 */
public final class LocationSettingsStates {

	private final boolean gpsUsable, networkLocationUsable;

	public LocationSettingsStates(boolean gpsUsable, boolean networkLocationUsable) {
		this.gpsUsable = gpsUsable;
		this.networkLocationUsable = networkLocationUsable;
	}

	public boolean isGpsUsable() {
		return gpsUsable;
	}

	public boolean isNetworkLocationUsable() {
		return networkLocationUsable;
	}

	/**
	 * The real one reads the states the settings dialog returns; the stand-in's resolution opens
	 * the location settings screen, which returns none, so this gives null as the real one does
	 * for an intent without them.
	 */
	public static LocationSettingsStates fromIntent(Intent intent) {
		return null;
	}
}
