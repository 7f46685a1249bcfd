package br.com.elnevio.vivo.service;

import android.app.NotificationManager;
import android.content.Context;

import br.com.elnevio.vivo.AppManager_;
import br.com.elnevio.vivo.utils.VGEUtils_;

/**
 * Subclass that injects the fields DataSyncService uses. Start this class, not the base.
 */
public final class DataSyncService_ extends DataSyncService {

    private void init_() {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        app = AppManager_.getInstance();
        utils = VGEUtils_.getInstance_(this);
    }

    @Override
    public void onCreate() {
        // Injection comes before super.onCreate, which posts the foreground notification.
        init_();
        super.onCreate();
    }

}
