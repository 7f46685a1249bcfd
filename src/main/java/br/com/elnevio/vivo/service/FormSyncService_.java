/*
 * Subclass that is actually started: before the parent's onCreate runs, it fills in the injected
 * fields (preferences, notification manager, vibrator, app, utilities and the REST client) and
 * then calls init(). intent() builds service intents that target this class.
 */
package br.com.elnevio.vivo.service;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Vibrator;

import br.com.elnevio.vivo.AppManager_;
import br.com.elnevio.vivo.conn.RestConnection_;
import br.com.elnevio.vivo.models.prefs.UserPrefs_;
import br.com.elnevio.vivo.utils.VGEUtils_;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class FormSyncService_ extends FormSyncService {

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    private void init_() {
        prefs = new UserPrefs_(this);
        // The string keys "notification" and "vibrator" are the values of
        // Context.NOTIFICATION_SERVICE and Context.VIBRATOR_SERVICE.
        notificationManager = (NotificationManager) getSystemService("notification");
        vibrator = (Vibrator) getSystemService("vibrator");

        app = AppManager_.getInstance();
        util = VGEUtils_.getInstance_(this);
        this._service = new RestConnection_(this);
        init();
    }

    @Override
    public void onCreate() {
        // Injection runs first, so prefs and the REST client are set before the parent's onCreate
        // can post the foreground notification.
        init_();
        super.onCreate();
    }

    public static class IntentBuilder_ extends ServiceIntentBuilder<FormSyncService_.IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, FormSyncService_.class);
        }

    }

}
