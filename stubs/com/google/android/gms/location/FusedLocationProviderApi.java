package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Play services' fused location provider, which needs Google Play services: this one
 * takes its fixes from the GPS provider of the framework's LocationManager.
 */
public class FusedLocationProviderApi {

	private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<>();

	/**
	 * The last known fix of the GPS provider, else of the network provider. Like Play services, it
	 * needs a connected client.
	 */
	public Location getLastLocation(GoogleApiClient client) {
		if (!client.isConnected())
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
		LocationManager manager = manager(client);
		Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		return location != null ? location : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	}

	/** Hands each GPS fix to the listener on the main thread, at the request's interval. */
	public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request,
			final LocationListener listener) {
		removeLocationUpdates(client, listener);
		android.location.LocationListener gps = new android.location.LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(location);
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};
		manager(client).requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0, gps,
				Looper.getMainLooper());
		listeners.put(listener, gps);
		return new PendingResult<>(Status.RESULT_SUCCESS);
	}

	public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
		android.location.LocationListener gps = listeners.remove(listener);
		if (gps != null)
			manager(client).removeUpdates(gps);
		return new PendingResult<>(Status.RESULT_SUCCESS);
	}

	private static LocationManager manager(GoogleApiClient client) {
		return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
	}
}
