package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;

/**
 * Stand-in for Play services' Places (play-services-places is not served): only the two APIs a
 * GoogleApiClient is built with.
 */
public final class Places {

	public static final Api GEO_DATA_API = new Api();
	public static final Api PLACE_DETECTION_API = new Api();

	private Places() {
	}
}
