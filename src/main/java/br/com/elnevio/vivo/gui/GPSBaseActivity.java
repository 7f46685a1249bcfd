/*
 * Base screen that manages location access. It asks once per process for fine and background
 * location, starts GpsStatusListener when both are granted, and stops and restarts its updates
 * with pause and resume. On each resume it either offers to turn GPS on, the first time and only
 * when GPS is off, or uses the Play services settings API to check for high accuracy and can show
 * the system resolution dialog. Static and instance accessors forward position and status queries
 * to GpsStatusListener.
 */
package br.com.elnevio.vivo.gui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.models.CoordenadaDTO;
import br.com.elnevio.vivo.models.listener.GpsStatusListener;
import br.com.elnevio.vivo.utils.Enums;
import br.com.elnevio.vivo.utils.VGEUtils;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.model.LatLng;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;

@EActivity
public abstract class GPSBaseActivity extends BaseActivity {
   @Bean protected GpsStatusListener gpsStatusListener;

   /**
    * Per instance: the automatic high-accuracy prompt shows at most once per activity, but a
    * dashboard-triggered check bypasses it.
    */
   public boolean askedBeforeAltaPrecisao;
   /**
    * Static and shared by every subclass for the life of the process; either the permission
    * request or the GPS dialog sets it.
    */
   public static boolean askedBefore;

   protected void askUserForFineLocationPermission() {
      ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION}, PERMISSION_ACCESS_FINE_LOCATION);
   }

   @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
      // Only the first result, fine location, is checked; when it is granted the listener starts
      // and the data sync service is notified.
      if (requestCode == PERMISSION_ACCESS_FINE_LOCATION && (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
         gpsStatusListener.init();
         app.notifyDataSyncService();
      }
   }

   public void init(){
      boolean fineLocation = utils.isAccessFineLocationPermissionGranted();
      boolean background = utils.isAccessBackgroundLocationPermissionGranted();
      // Both permissions are needed to start the listener. If either is missing it asks only if
      // nothing was asked before, so a denial is not asked again in this process.
      if (fineLocation && background) {
         gpsStatusListener.init();
      } else if (!askedBefore) {
         askUserForFineLocationPermission();
         askedBefore = true;
      }
   }

   @Override
   protected void onResume() {
      // Updates start only once the listener's API client is ready; onPause checks the same
      // condition.
      if (gpsStatusListener.isGoogleApiReady()) {
         gpsStatusListener.startLocationUpdates();
      }
      // Once showDialogHabilitarGPS sets askedBefore, later resumes always go to the high-accuracy
      // check.
      if(!askedBefore && !VGEUtils.isGPSEnabled(this)) {
         showDialogHabilitarGPS();
      }else {
         checarAltaPrecisao(false);
      }
      super.onResume();
   }

   @Override protected void onPause() {
      if (gpsStatusListener.isGoogleApiReady()) {
         gpsStatusListener.stopLocationUpdates();
      }
      super.onPause();
   }

   /**
    * @return true if location mode is any option besides {@link Settings.Secure#LOCATION_MODE_OFF}.
    */
   public static boolean isLocationEnabled(Context context) {
      int locationMode = getLocationMode(context);
      return locationMode != Settings.Secure.LOCATION_MODE_OFF;
   }

   /**
    * @return the current location mode configured, or
    * {@link Settings.Secure#LOCATION_MODE_OFF} if no mode has been found.
    */
   private static int getLocationMode(Context context) {
      // The third argument is the value returned when the setting is absent, so a missing setting
      // counts as location off.
      return Settings.Secure.getInt(context.getContentResolver(),
            Settings.Secure.LOCATION_MODE,
            Settings.Secure.LOCATION_MODE_OFF);
   }

   public void checarAltaPrecisao(boolean fromClickInDashboard){
      LocationRequest locationRequest = LocationRequest.create();
      locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
      LocationSettingsRequest.Builder builder =
         new LocationSettingsRequest.Builder()
            .addLocationRequest(locationRequest);
      // A new client is built for each check and disconnected in the callback.
      final GoogleApiClient mGoogleClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API).build();
      mGoogleClient.connect();
      final PendingResult<LocationSettingsResult> result =
         LocationServices.SettingsApi.checkLocationSettings(mGoogleClient,
            builder.build());
      result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
         @Override
         public void onResult(LocationSettingsResult result) {
            final Status status = result.getStatus();
            final LocationSettingsStates state = result
               .getLocationSettingsStates();
            switch (status.getStatusCode()) {
               case LocationSettingsStatusCodes.SUCCESS:
                  break;
               case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                  try {
                     // Example: on the first automatic check the flag is false, so the dialog
                     // opens with request code 100 and the flag is set. Later resumes skip it
                     // unless fromClickInDashboard is true.
                     if(!askedBeforeAltaPrecisao || fromClickInDashboard) {
                        askedBeforeAltaPrecisao = true;
                        status.startResolutionForResult(GPSBaseActivity.this, 100);
                        mGoogleClient.disconnect();
                     }
                  } catch (IntentSender.SendIntentException e) {}
                  break;
               case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                  break;
            }
            mGoogleClient.disconnect();
         }
      });
   }

   @Override
   protected void onActivityResult(
         final int requestCode, final int resultCode, final Intent data) {
      // Any exception while reading the settings states from the result intent is logged, not
      // thrown.
      try {
         LocationSettingsStates states = LocationSettingsStates.fromIntent(data);
      }catch (Exception ex){
         Log.e("ERRO", "Erro em onActivityResult(): " + ex.getMessage());
      }
   }

   protected void showDialogHabilitarGPS() {
      try {
         String msgAlert = getString(R.string.msg_habilitar_gps);
         String msgTitle = getString(R.string.app_name);
         String btYes = getString(R.string.sim);
         String btNo = getString(R.string.nao);
         // Yes opens the system location settings. No calls onResume again, which now takes the
         // high-accuracy branch because askedBefore is already true.
         VGEUtils.showConfirm(this, msgTitle, msgAlert,
            btYes, (dialog, which) -> {
               Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
               startActivity(intent);
            }, btNo, (dialog, which) -> {
               onResume();
               dialog.cancel();
            });
         // Set as soon as the dialog is shown, before the user answers, so it is not offered again
         // in this process.
         askedBefore = true;
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Same dialog with a different message; it leaves askedBefore alone, so it can be shown any
    * number of times.
    */
   protected void showDialogHabilitarServicoLocalizacao() {
      try {
         String msgAlert = getString(R.string.msg_habilitar_sl);
         String msgTitle = getString(R.string.app_name);
         String btYes = getString(R.string.sim);
         String btNo = getString(R.string.nao);
         VGEUtils.showConfirm(this, msgTitle, msgAlert,
            btYes, (dialog, which) -> {
               Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
               startActivity(intent);
            }, btNo, (dialog, which) -> {
               onResume();
               dialog.cancel();
            });
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Null when the listener holds no position.
    */
   @Nullable public static LatLng getMyLatLng() {
      return GpsStatusListener.getMyLatLng();
   }

   @Nullable public static CoordenadaDTO getMyLocation() {
      return GpsStatusListener.getMyLocation();
   }

   @Nullable public Location getLastLocation() {
      return gpsStatusListener.getLastLocation();
   }

   public Enums.GpsStatus getLastGpsStatus() {
      return gpsStatusListener.getLastGpsStatus();
   }

   public String getGpsStatusMessage() {
      return gpsStatusListener.getGpsStatusMessage();
   }
}
