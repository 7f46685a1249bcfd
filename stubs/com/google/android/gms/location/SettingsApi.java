package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Play services' SettingsApi: answers from the framework's location providers.
 * SUCCESS when the GPS provider is on, else RESOLUTION_REQUIRED with the location settings screen
 * as its resolution (on a device Play services shows its own dialog).
 */
public class SettingsApi {

	public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client,
			LocationSettingsRequest request) {
		Context context = client.getContext();
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean gps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		Status status = gps ? new Status(LocationSettingsStatusCodes.SUCCESS)
				: new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, null, PendingIntent.getActivity(context, 0,
						new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0));
		return new PendingResult<>(new LocationSettingsResult(status, new LocationSettingsStates(gps, network)));
	}
}
