package br.com.elnevio.vivo.service;

import android.app.NotificationManager;
import android.content.Context;
import android.telephony.TelephonyManager;

import br.com.elnevio.vivo.AppManager_;
import br.com.elnevio.vivo.models.prefs.UserPrefs_;
import br.com.elnevio.vivo.utils.VGEUtils_;

/**
 * Subclass that injects the fields ColetaService uses. Start this class, not the base.
 */
public final class ColetaService_ extends ColetaService {

    private void init_() {
        prefs = new UserPrefs_(this);
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        app = AppManager_.getInstance();
        util = VGEUtils_.getInstance_(this);
    }

    @Override
    public void onCreate() {
        init_();
        super.onCreate();
    }

}
