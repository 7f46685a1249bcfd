/*
 * Tracks the device location through the Google Play services fused provider and derives a coarse
 * GPS state from platform GPS status events. init builds the API client, starts connecting, and
 * registers the status listener only when both fine and background location permission are
 * granted. onConnected then reads the last known location and starts periodic updates.
 * onLocationChanged keeps the latest and the best location in static fields, which the static
 * getters read. The status listener uses the latest location's age and accuracy, stores each state
 * change in preferences as a message, and announces changes with a broadcast.
 */
package br.com.elnevio.vivo.models.listener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;

import br.com.elnevio.vivo.AppManager;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.models.CoordenadaDTO;
import br.com.elnevio.vivo.models.prefs.UserPrefs_;
import br.com.elnevio.vivo.utils.Enums;
import br.com.elnevio.vivo.utils.VGEUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;

import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EBean(scope = EBean.Scope.Singleton)
public class GpsStatusListener implements LocationListener, GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener
{

	@App
    AppManager app;

    @Bean
    VGEUtils utils;

    @Pref
    UserPrefs_ prefs;

	/**
	 * Limit in meters, compared against Location.getAccuracy; a location with a larger radius
	 * counts as low accuracy, e.g. 150 gives LOW_ACCURACY and 40 gives ENABLED.
	 */
	public static final int MIN_PRECISION_REQUIRED = 100;

	/**
	 * Sent with no extras, so receivers learn only that something changed and must read the state
	 * back themselves.
	 */
	public static final String ACTION_GPS_STATUS_CHANGED = "br.com.elnevio.intent.GPS_STATUS_CHANGED";

    /**
     * Static, so once set it blocks init for the whole process, not just for this instance.
     */
    public static boolean isRunning = false;

    /**
     * Set only in onConnected; while it is false, connectGoogleApiClient asks the client to
     * connect again.
     */
    boolean isGoogleApiReady = false;

    /**
     * Static and shared with getMyLatLng and getMyLocation; replaced only when
     * utils.isBetterLocation prefers the new location.
     */
    private static Location currentBestLocation;

	private static Location lastLocation;

	/**
	 * Elapsed-realtime stamp of the last update, unaffected by wall-clock changes; the status
	 * listener uses it for its five-minute freshness test.
	 */
	private long lastLocationMillis;

	/**
	 * Starts as DISBALED, so a first DISBALED event is not a change and does not broadcast.
	 */
	private Enums.GpsStatus lastGpsStatus = Enums.GpsStatus.DISBALED;

	private LocationRequest mLocationRequest;
	/**
	 * Provides the entry point to Google Play services.
	 */
	private GoogleApiClient mGoogleApiClient;

	private GpsStatus.Listener mGPSStatusListener;

    /* ----------------------------------------------------------
    **** BASIC AND***APP METHODS
    ** ---------------------------------------------------------*/

    public void init(){
        // Once isRunning is set, later calls do nothing. The client and the status listener are
        // set up once; the first location is read once the client connects.
        if(!isRunning) {

            getGoogleApiClient();
            connectGoogleApiClient();
            setStatusGpsListener(
                    utils.isAccessFineLocationPermissionGranted(),
                    utils.isAccessBackgroundLocationPermissionGranted()
            );

            isRunning = true;
        }
    }

	private GoogleApiClient getGoogleApiClient() {
		// Lazily built once and reused, so every caller registers with the same client and the
		// same callbacks.
		if( mGoogleApiClient == null ) {
			// Create an instance of GoogleAPIClient.
			mGoogleApiClient = new GoogleApiClient.Builder(app)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.addApi(LocationServices.API)
					.build();
		}

		return mGoogleApiClient;
	}

    @SuppressLint("MissingPermission")
	private void initLocation() throws SecurityException{
        // Primeira consulta de localização
        Location location_ = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        // getLastLocation returns null when the provider has no cached fix; both fields then keep
        // their previous values.
        if (location_ != null)
        {
            GpsStatusListener.lastLocation = location_;
            GpsStatusListener.currentBestLocation = location_;
        }
    }

	private void connectGoogleApiClient(){
		if(!isGoogleApiReady)
			getGoogleApiClient().connect();
	}

	@Override
	public void onConnected(Bundle bundle) {
		isGoogleApiReady = true;
		// This seeds both the last and the best location when the fused provider already has one.
		// Otherwise both stay null until onLocationChanged runs. Like the updates, it needs a
		// connected client.
		initLocation();
		startLocationUpdates();
	}

	@Override
	public void onConnectionSuspended(int i) {

	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

	}

    @Override
    public void onLocationChanged(Location location) {
        if (location == null) {
            return;
        }

        // The timestamp is stored before the location so the status listener sees the age of the
        // newest update.
        lastLocationMillis = SystemClock.elapsedRealtime();
        lastLocation = location;

		// The decision gets the new location, the current best one (null before any fix) and the
		// map refresh time in seconds.
		if (utils.isBetterLocation(location, GpsStatusListener.currentBestLocation, prefs.tempoAtualizacaoMapa().get()))
		{
			GpsStatusListener.currentBestLocation = location;
		}
    }

    private void setStatusGpsListener(boolean fine, boolean background) throws SecurityException
	{
        // Without both permissions the listener is never registered, so the state stays DISBALED
        // unless some later event changes it.
        if(fine && background) {
            try {
				LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
				locationManager.addGpsStatusListener(getmGPSStatusListener());
            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
			// The disabled state is saved so the stored message matches the in-memory state.
			lastGpsStatus = Enums.GpsStatus.DISBALED;
            saveLastGpsStatus(lastGpsStatus);
        }
        // Runs in both branches, so receivers are told the state even when the listener was not
        // registered.
        sendBroadcast();
    }

    private void sendBroadcast(){
        //Notifica a mudança de status do GPS
        Intent intent = new Intent();
        intent.setAction(ACTION_GPS_STATUS_CHANGED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
		app.sendBroadcast(intent);
    }

    /**
     * Handle GPS noFix, fix and accuracy changes.
     */
    class DefaultGpsListener implements GpsStatus.Listener
	{
		private boolean isGPSFix;
        private float accuracy;

        @Override
        public void onGpsStatusChanged( int event )
		{
			// Stays null for any event not handled below, such as GPS_EVENT_STARTED, so those
			// events never change the state.
			Enums.GpsStatus status = null;

            // Reset on every event, so any event that is not a satellite status with a known
            // location reports accuracy 0. If the stored accuracy was nonzero, it is set back to 0
            // and a broadcast fires.
            float newAccuracy = 0f;
            boolean lowAccuracy = false;
            switch (event)
			{
                case GpsStatus.GPS_EVENT_STOPPED:
                    status = Enums.GpsStatus.DISBALED;
					break;

                case GpsStatus.GPS_EVENT_FIRST_FIX:
                    isGPSFix = true;
					status = Enums.GpsStatus.ENABLED;
					break;

                case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                    // With no location yet, isGPSFix keeps its previous value, for example true
                    // after GPS_EVENT_FIRST_FIX.
                    if(lastLocation != null)
					{
                        // A fix counts as held while the last update is at most 5 minutes old
                        // (300000 ms); an update 6 minutes old yields FIXING.
                        isGPSFix = (SystemClock.elapsedRealtime() - lastLocationMillis) <=
                                        TimeUnit.MINUTES.toMillis(5);

						newAccuracy = lastLocation.getAccuracy();
						lowAccuracy = newAccuracy > MIN_PRECISION_REQUIRED;
					}

                    if (isGPSFix)
					{ // A fix has been acquired.
						if(lowAccuracy)
                             status = Enums.GpsStatus.LOW_ACCURACY;
                        else status = Enums.GpsStatus.ENABLED;
					}
					else status = Enums.GpsStatus.FIXING;
					break;
            }

			// A null status never counts as a change, so unhandled events can broadcast only
			// through an accuracy change.
			boolean statusChange = status != null && status != lastGpsStatus;
            // Exact float comparison, so any difference in the reported radius triggers a
            // broadcast.
            boolean accuracyChanged = newAccuracy != accuracy;

			if(statusChange || accuracyChanged)
			{
				if(statusChange){
					lastGpsStatus = status;
					saveLastGpsStatus(lastGpsStatus);
				}
				if(accuracyChanged)
					accuracy = newAccuracy;

				sendBroadcast();
			}
        }
    }

    private GpsStatus.Listener getmGPSStatusListener() {
        if(mGPSStatusListener == null)
			mGPSStatusListener = new DefaultGpsListener();
		return mGPSStatusListener;
    }

    /**
     * Maps the state to a localized string; any value not listed leaves the result null.
     */
    private String getGpsStatusMessage(Enums.GpsStatus lastGpsStatus)
	{
        String lastGpsMessage = null;
        switch (lastGpsStatus)
		{
            case ENABLED:
                lastGpsMessage = app.getString(R.string.msg_gps_enabled);
                break;
            case LOW_ACCURACY:
                lastGpsMessage = app.getString(R.string.msg_gps_low_accuracy);
                break;
            case FIXING:
                lastGpsMessage = app.getString(R.string.msg_gps_fixing);
                break;
            case DISBALED:
                lastGpsMessage = app.getString(R.string.msg_gps_disabled);
                break;
            case BLOCKED:
                lastGpsMessage = app.getString(R.string.msg_gps_whitout_permission);
                break;
        }
        return lastGpsMessage;
    }

    private void saveLastGpsStatus(Enums.GpsStatus lastGpsStatus)
	{
        //Salva o status do GPS no shared preferences
		UserPrefs_.UserPrefsEditor_ editor = app.getUserPrefs().edit();
		// The localized message text is stored, not the enum name, so the stored value depends on
		// the device language.
		editor.lastGpsStatus().put(getGpsStatusMessage(lastGpsStatus));
		editor.apply();
    }

    private LocationRequest configureLocationRequest(
			int collectionTimeIdle)
	{
        // Reuses the one cached request, so each call reconfigures it in place. Interval and
        // fastest interval are both the given seconds times 1000; the default of 5 gives 5000 ms.
        LocationRequest mLocationRequest = getLocationRequest();

        // Set the desired interval for active location updates, in milliseconds.
		mLocationRequest.setInterval(collectionTimeIdle*1000);

        // Set the fastest rate for active location updates. This interval is exact, and your
        // application will never receive updates more frequently than this value.
		mLocationRequest.setFastestInterval(collectionTimeIdle*1000);
		// Updates also need this displacement in meters; the preference default is 100.
		mLocationRequest.setSmallestDisplacement(prefs.distanciaMinimaColeta().get());

        // Sets the priority of the request, which gives the Google Play services
        // location services a strong hint about which location sources to use. Here
        // we request high accuracy. Other values include:
        //
        // PRIORITY_BALANCED_POWER_ACCURACY, which provides an accuracy of "block level" (~100 meters),
        // PRIORITY_LOW_POWER, which provides an accuracy of "city" (~10 km),
        // PRIORITY_NO_POWER, which requests the location obtained by other clients.
        mLocationRequest.setPriority( LocationRequest.PRIORITY_HIGH_ACCURACY );

        return mLocationRequest;
    }

    private LocationRequest getLocationRequest(){
        if(mLocationRequest == null)
            mLocationRequest = new LocationRequest();
        return mLocationRequest;
    }

    /**
	 * Requests location updates from the FusedLocationApi.
	 */
    @SuppressLint("MissingPermission")
	public void startLocationUpdates() throws SecurityException{
        // Any exception is printed and swallowed, so callers cannot tell whether updates started.
        try {
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    getGoogleApiClient(),
                    configureLocationRequest(prefs.tempoAtualizacaoMapa().get()),
                    this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void stopLocationUpdates() {
        try{
            // Failures are printed only, so calling this before updates were requested does not
            // throw.
            LocationServices.FusedLocationApi.removeLocationUpdates(getGoogleApiClient(), this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /* ----------------------------------------------------------
    **** CALCS
    ** ---------------------------------------------------------*/

    public static LatLng getMyLatLng(){
        // Prefers the best location, then the latest, and falls back to 0,0 when neither exists
        // yet.
        if(currentBestLocation != null)
            return new LatLng(
                    currentBestLocation.getLatitude(),
                    currentBestLocation.getLongitude()
            );
        if(lastLocation != null)
            return new LatLng(
                    lastLocation.getLatitude(),
                    lastLocation.getLongitude()
            );
        return new LatLng(0d, 0d);
    }
    
    /**
     * Unlike getMyLatLng, this ignores lastLocation and returns 0,0 until a best location exists.
     */
    public static CoordenadaDTO getMyLocation(){
        if(currentBestLocation != null)
            return new CoordenadaDTO(
                    currentBestLocation.getLatitude(),
                    currentBestLocation.getLongitude()
            );
        return new CoordenadaDTO(0d, 0d);
    }

    /* ----------------------------------------------------------
    **** GET AND***SET AND***GO METHODS
    ** ---------------------------------------------------------*/
    public Location getLastLocation(){
        return lastLocation;
    }

    public boolean isGoogleApiReady() {
        return isGoogleApiReady;
    }

    public Enums.GpsStatus getLastGpsStatus() {
        return lastGpsStatus;
    }

    /**
     * Public form of the mapping, applied to the current in-memory state rather than to the stored
     * preference.
     */
    public String getGpsStatusMessage(){
        return getGpsStatusMessage(lastGpsStatus);
    }

}
