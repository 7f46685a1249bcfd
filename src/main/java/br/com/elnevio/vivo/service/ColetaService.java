/*
 * Collects location samples in the background and stores them in a local database. A start command
 * optionally promotes the service to the foreground, starts listening for signal strength and
 * connects a Google API client, whose onConnected callback requests fused location updates
 * configured by configureLocationRequest. Each update goes through onLocationChanged, which saves
 * a sample via salvarColeta while it is working time and re-registers updates when the battery
 * crosses BATERIA_NIVEL_BAIXO. Shared preferences carry state between samples and restarts: the
 * last saved time and last latitude/longitude, where 0,0 means "no previous point". When the
 * displacement module is enabled, each saved sample is also added to the current displacement and
 * announced with an ACTION_LOCATION_UPDATE broadcast.
 */
package br.com.elnevio.vivo.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import br.com.elnevio.vivo.AppManager;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.conn.database.ColetaDBConnection;
import br.com.elnevio.vivo.conn.database.DisplacementDBConnection;
import br.com.elnevio.vivo.gui.LoginActivity_;
import br.com.elnevio.vivo.models.ColetaDTO;
import br.com.elnevio.vivo.models.data.DeslocamentoDTO;
import br.com.elnevio.vivo.models.prefs.UserPrefs_;
import br.com.elnevio.vivo.utils.Enums;
import br.com.elnevio.vivo.utils.VGEUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EService;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EService
public class ColetaService extends Service implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
            LocationListener{

    public static final String LOG_TAG = "ColetaService";
    /**
     * Action of the broadcast sent after the current displacement is updated; receivers must
     * filter on this exact string together with CATEGORY_DEFAULT.
     */
    public static final String ACTION_LOCATION_UPDATE = "br.com.elnevio.vivo.service.ColetaService.ACTION_LOCATION_UPDATE";
    /**
     * Battery percentage threshold used both to pick the request priority and to decide when to
     * restart updates; at exactly 30 neither restart branch in onLocationChanged fires.
     */
    public static final int BATERIA_NIVEL_BAIXO = 30;

    /**
     * The same pattern both writes and parses dataUltimaColeta, so changing it makes the stored
     * value unparseable; salvarColeta catches the ParseException and skips the sample. The pattern
     * has no milliseconds, so elapsed times are measured in whole seconds.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    /**
     * Written by PhoneListener and copied into each saved sample; it stays 0 until the first
     * signal-strength callback arrives.
     */
    private int nivelSinal;
    /**
     * Single request reused and reconfigured on every start; onLocationChanged reads its current
     * priority to tell which battery mode is active.
     */
    private LocationRequest mLocationRequest;
    private GoogleApiClient mGoogleApiClient;

    public static boolean isRunning;
    /**
     * Static so it can be set from outside the service; when true, the next onStartCommand stops
     * the service instead of starting collection, and shouldStopService() clears it.
     */
    public static boolean shouldStopService;

    @App
    protected AppManager app;

    @Bean
    protected VGEUtils util;

    @Pref
    protected UserPrefs_ prefs;

    @SystemService
    protected TelephonyManager telephonyManager;

    @SystemService
    protected NotificationManager notificationManager;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // On API 26+ the foreground notification is shown first, before any branch, including the
        // one that stops the service.
        if (Build.VERSION.SDK_INT >= 26) {
            showNotification();
        }

        if (!shouldStopService) {
            registerReceiverForSinalStrength();
            getGoogleApiClient();
            connectGoogleApiClient();
            // Clears the stored last point so the first sample after a start records a distance of
            // 0, not the distance from a point saved in an earlier run.
            updateLastLatLong();
        } else {
            stopSelf();
            stopForeground(true);
        }
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onStartCommand again and repeats this setup.
        return START_STICKY;
    }

    private void updateLastLatLong() {
        prefs.lastLatitude().put((float) 0.0);
        prefs.lastLongitude().put((float) 0.0);
    }

    public boolean isIdUsuarioValido() {
        // A missing idUsuario reads as 0 through getOr(0), so the user counts as valid only when a
        // non-zero id is stored.
        return prefs != null
                && prefs.idUsuario() != null && prefs.idUsuario().getOr(0) != 0;
    }

    public void registerReceiverForSinalStrength() {
        // phoneListener is static, so the null check keeps a single listener registered across
        // service instances until unregisterReceiverForSinalStrength clears it.
        if (phoneListener == null) {
            phoneListener = new PhoneListener();
            if (telephonyManager != null) {
                try {
                    telephonyManager.listen(phoneListener,
                            PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static PhoneListener phoneListener;

    class PhoneListener extends PhoneStateListener {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            // Inner, non-static class, so it writes straight into the enclosing service's
            // nivelSinal.
            nivelSinal = signalStrength.getGsmSignalStrength();
        }
    }

    /**
     * Lazily builds one client, and synchronized keeps concurrent callers from building two;
     * connection callbacks and failures are delivered to this service.
     */
    public synchronized GoogleApiClient getGoogleApiClient() {
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .addApi(Places.GEO_DATA_API)
                    .addApi(Places.PLACE_DETECTION_API)
                    .build();
        }
        return mGoogleApiClient;
    }

    public void connectGoogleApiClient() {
        if (!getGoogleApiClient().isConnected()) {
            getGoogleApiClient().connect();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.i(LOG_TAG, "onConnected");
        // Updates are requested only here, because requestLocationUpdates needs a connected
        // client.
        startLocationUpdates();
    }

    private void startLocationUpdates() throws SecurityException {
        Log.i(LOG_TAG, "requestLocationUpdates");
        // A missing location permission throws SecurityException, which is caught and printed, so
        // in that case no updates are delivered and nothing else reports it.
        try {
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    getGoogleApiClient(),
                    configureLocationRequest(),
                    this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean hasCurrentDisplacement() {
        // Returns false without touching the database when the module is off; a database error
        // also yields false, and the connection is closed in every case.
        if (prefs.hasDisplacementModule().get() == false)
            return false;
        DisplacementDBConnection conn = null;
        boolean hasCurrentDisplacement = false;
        try {
            conn = DisplacementDBConnection.getInstance(this);
            hasCurrentDisplacement = conn.hasCurrentDisplacement();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.close();
            }
        }
        return hasCurrentDisplacement;
    }

    public LocationRequest configureLocationRequest() {
        // The displacement query runs only when high precision is enabled, because of the
        // short-circuit &&.
        boolean hasCurrentDisplacement = prefs.hasHighPrecision().get() && hasCurrentDisplacement();

        // Example: high precision on, a current displacement exists and highPrecisionValue is 5,
        // so updates come every 5000 ms; otherwise tempoColeta, e.g. 60, gives 60000 ms.
        Integer tempo = hasCurrentDisplacement ?
                prefs.highPrecisionValue().get() :
                prefs.tempoColeta().get();

        LocationRequest request = getLocationRequest();
        request.setInterval(TimeUnit.SECONDS.toMillis(tempo));
        // Setting the fastest interval equal to the interval stops the client from delivering
        // updates more often than tempo.
        request.setFastestInterval(TimeUnit.SECONDS.toMillis(tempo));
        // Example: battery 31% or more gives high accuracy; 30% or less, or -1 when unknown, gives
        // balanced power.
        request.setPriority(getBatteryLevel() > BATERIA_NIVEL_BAIXO ?
                LocationRequest.PRIORITY_HIGH_ACCURACY :
                LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        return request;
    }

    public LocationRequest getLocationRequest() {
        if (mLocationRequest == null) {
            mLocationRequest = new LocationRequest();
        }
        return mLocationRequest;
    }

    public int getBatteryLevel() {
        // Registering a null receiver only returns the last sticky ACTION_BATTERY_CHANGED intent,
        // so nothing has to be unregistered.
        Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int batteryTotal = -1;
        if (batteryIntent != null) {
            int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // calculating in percentage
            batteryTotal = (level * 100) / scale;
        }
        return batteryTotal;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Only logged; no reconnect is attempted here.
        Log.i(LOG_TAG, "onConnectionSuspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.i(LOG_TAG, "onConnectionFailed");
    }

    protected void showNotification() {
        // Tapping the notification opens the login screen with fromNotification set to true.
        Intent intent = new Intent(this, LoginActivity_.class);
        intent.putExtra("fromNotification", true);
        // Channel id "1" must match the channel created below, or the notification cannot be
        // posted on API 26+.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "1")
                .setAutoCancel(true)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.msg_notification_ativo))
                .setContentIntent(PendingIntent.getActivity(this, 100, intent, 0))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        VGEUtils.setNotificationIcon(mBuilder);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("1",
                    getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_LOW);

            notificationManager.createNotificationChannel(channel);
        }

        // Id 2000 identifies this foreground notification; stopForeground(true) in onStartCommand
        // removes it.
        startForeground(2000, mBuilder.build());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Location updates are removed only when background execution is not allowed or it is
        // outside working time; in other cases nothing here unregisters them.
        if (!app.isAbleToExecuteServicesInBackground() || !app.getIsWorkingTime())
            stopLocationUpdates();
        unregisterReceiverForSinalStrength();
        // The boolean result is ignored; the call is made so that a pending shouldStopService flag
        // is cleared.
        shouldStopService();
    }

    protected void stopLocationUpdates() {
        Log.i(LOG_TAG, "removeLocationUpdates");
        try {
            LocationServices.FusedLocationApi.removeLocationUpdates(
                    getGoogleApiClient(),
                    this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unregisterReceiverForSinalStrength() {
        if (telephonyManager != null) {
            if (phoneListener != null) {
                try {
                    telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
                    phoneListener = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Consumes the static flag: it returns true once and resets the flag, and after that returns
     * true only when the user id is invalid.
     */
    private boolean shouldStopService() {
        if (shouldStopService) {
            shouldStopService = false;
            return true;
        } else {
            return !isIdUsuarioValido();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.i(LOG_TAG, "locationChanged() " + new Date());
        // An invalid user stops the service; the remaining work runs only for a valid user.
        if (isIdUsuarioValido()) {
            if (app.getIsWorkingTime())
                salvarColeta(location);

            // Example: battery 25% while the request is high accuracy, so updates are removed and
            // requested again, and configureLocationRequest now picks balanced power; 35% while
            // balanced switches back. The restart also applies the current interval preferences.
            if (getBatteryLevel() < BATERIA_NIVEL_BAIXO && getLocationRequest().getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY) {
                stopLocationUpdates();
                startLocationUpdates();
            } else if (getBatteryLevel() > BATERIA_NIVEL_BAIXO && getLocationRequest().getPriority() == LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY) {
                stopLocationUpdates();
                startLocationUpdates();
            }
        } else stopSelf();
    }

    private void salvarColeta(Location location) throws SecurityException {
        if (location == null) {
            Log.i(LOG_TAG, "salvarColeta() location is null");
            return;
        }

        ColetaDBConnection coletaDBConnection = null;
        try {
            coletaDBConnection = ColetaDBConnection.getInstance(AppManager.getInstance());

            ColetaDTO coleta = new ColetaDTO();
            coleta.Altitude = location.getAltitude();
            coleta.Latitude = location.getLatitude();
            coleta.Longitude = location.getLongitude();
            // Speed comes in m/s and is stored in km/h, e.g. 10 m/s becomes 36 km/h.
            coleta.Velocidade = location.getSpeed() * 3.6f;
            coleta.PrecisaoGPS = location.getAccuracy();

            // A latitude of exactly 0.0 is treated as no fix, so the fused provider's last known
            // location is used instead when one exists.
            if (coleta.Latitude == 0.0) { /*SE LOCATION INICIAL for nulo*/
                Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(
                        mGoogleApiClient);

                if (lastLocation != null) {
                    coleta.Altitude = lastLocation.getAltitude();
                    coleta.Latitude = lastLocation.getLatitude();
                    coleta.Longitude = lastLocation.getLongitude();
                    coleta.Velocidade = lastLocation.getSpeed() * 3.6f;
                    coleta.PrecisaoGPS = lastLocation.getAccuracy();
                }
            }

            String dataUltimaColeta = prefs.dataUltimaColeta().getOr(null);
            // Seconds since the last saved sample, or 0 when none was saved yet.
            coleta.TempoColeta = (dataUltimaColeta != null) ?
                    (Calendar.getInstance().getTime().getTime() - simpleDateFormat.parse(dataUltimaColeta).getTime()) / 1000 :
                    0;

            boolean hasCurrentDisplacement = prefs.hasHighPrecision().get() && hasCurrentDisplacement();
            // Same interval choice as configureLocationRequest, so the throttle matches the
            // requested update rate.
            Integer tempoColeta = hasCurrentDisplacement ? prefs.highPrecisionValue().get() : prefs.tempoColeta().get();

            // The first point has no previous one to wait for.
            if (dataUltimaColeta != null && coleta.TempoColeta < tempoColeta) {
                return;
            }

            Log.i(LOG_TAG, "salvarColeta() Lat: " + location.getLatitude() + " Long: " + location.getLongitude() + " Hora: " + new Date());
            coleta.IsDentroPerimetro = util.isDentroPerimetros(new LatLng(coleta.Latitude, coleta.Longitude));
            coleta.DtColeta = simpleDateFormat.format(Calendar.getInstance().getTime());
            coleta.NivelBateria = "" + getBatteryLevel();
            coleta.NivelSinal = String.valueOf(nivelSinal);
            coleta.PIN = AppManager.getInstance().getDeviceID();
            coleta.Rede3GAtiva = util.hasMobileConectivity();
            coleta.GPS = util.isGPSActive();
            coleta.WifiAtiva = util.hasWiFiConectivity();
            coleta.AplicativoAberto = app.isAppInForeground();
            // Metres from the stored last point; 0 when there is no last point or the current
            // point is 0,0.
            coleta.DistanciaPercorrida = (hasLastLatLong() && (coleta.Latitude != 0.0 || coleta.Longitude != 0.0)) ? getDistancia(coleta.Latitude, coleta.Longitude) : 0;

            //registrar base de dados
            coletaDBConnection.insertElement(coleta);
            //para armazenar em quanto tempo realizou a anterior até esta coleta
            prefs.dataUltimaColeta().put(simpleDateFormat.format(new Date()));
            //atualizar ultima lat e lng para posterior calcular a distancia percorrida
            prefs.lastLatitude().put((float) coleta.Latitude);
            prefs.lastLongitude().put((float) coleta.Longitude);

            if (prefs.hasDisplacementModule().get()) {
                // This runs only after the insert and the preference updates succeed; an earlier
                // exception skips it.
                updateCurrentDisplacement(coleta);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (coletaDBConnection != null) {
                coletaDBConnection.close();
            }
        }
    }

    private void updateCurrentDisplacement(ColetaDTO coleta) {
        DisplacementDBConnection conn = null;
        try {
            conn = DisplacementDBConnection.getInstance(this);

            DeslocamentoDTO currentDisplacement = conn.getCurrentDisplacement();

            // Fixes with accuracy of 100 m or worse are still saved as samples but are not added
            // to the displacement.
            if (currentDisplacement != null && coleta.PrecisaoGPS < 100f) {
                currentDisplacement.DistanciaPercorridaGPS += coleta.DistanciaPercorrida;
                // Accuracy is summed, not averaged, so this field holds a running total over the
                // accepted samples.
                currentDisplacement.PrecisaoGPS += coleta.PrecisaoGPS;
                // Marking the displacement as pending makes it eligible to be sent again after
                // each change.
                currentDisplacement.StatusEnvio = Enums.StatusEnvio.ENVIO_PENDENTE;
                conn.updateElement(currentDisplacement);
                sendBroadcast();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.close();
            }
        }
    }

    private void sendBroadcast() {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(ACTION_LOCATION_UPDATE);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        sendBroadcast(broadcastIntent);
    }

    private boolean hasLastLatLong() {
        double lat = prefs.lastLatitude().get();
        double lng = prefs.lastLongitude().get();
        // 0,0 is the sentinel for "no previous point", set by updateLastLatLong at start.
        return lat != 0.0 || lng != 0.0;
    }

    private double getDistancia(double lat, double lng) {
        float[] result = new float[1];
        // Location.distanceBetween writes the distance in metres between the two points into
        // result[0].
        Location.distanceBetween(lat, lng, prefs.lastLatitude().get(),
                prefs.lastLongitude().get(), result);
        return result[0];
    }

}
