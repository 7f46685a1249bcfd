/*
 * Subclass that injects the task service's fields and moves getTarefas onto a background executor.
 * Its onCreate runs init_ before the parent onCreate, so prefs, the system services and _service
 * are set before the foreground notification is built.
 */
package br.com.elnevio.vivo.service;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Vibrator;

import br.com.elnevio.vivo.AppManager_;
import br.com.elnevio.vivo.conn.RestConnection_;
import br.com.elnevio.vivo.models.prefs.UserPrefs_;
import br.com.elnevio.vivo.utils.VGEUtils_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ServiceIntentBuilder;

@SuppressWarnings("all")
public final class TaskSyncService_ extends TaskSyncService {
    
    /**
     * Returns an intent builder aimed at this subclass.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    /**
     * Assigns every injected field first and calls init() last, so init() sees them all.
     */
    private void init_() {
        prefs = new UserPrefs_(this);
        notificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
        vibrator = ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE));
        app = AppManager_.getInstance();
        util = VGEUtils_.getInstance_(this);
        _service = new RestConnection_(this);
        init();
    }

    @Override
    public void onCreate() {
        init_();
        super.onCreate();
    }

    /**
     * Returns at once after queuing the parent body with no delay. A throwable from it goes to the
     * default uncaught handler instead of back to onHandleIntent, which is why that caller waits
     * in awaitSyncEnd.
     */
    @Override
    void getTarefas(final int idUsuario) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    TaskSyncService_.super.getTarefas(idUsuario);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
        extends ServiceIntentBuilder<IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, TaskSyncService_.class);
        }

    }

}
