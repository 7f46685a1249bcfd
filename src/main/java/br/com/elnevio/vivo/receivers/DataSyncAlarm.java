package br.com.elnevio.vivo.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import br.com.elnevio.vivo.AppManager;
import br.com.elnevio.vivo.utils.Utils;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EReceiver;

@EReceiver
public class DataSyncAlarm extends BroadcastReceiver {

    @App
    AppManager app;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without an "interval" extra the default 3000 is used; the value goes to
        // Utils.scheduleJob unchanged.
        final long intervalIs = intent.getLongExtra("interval", 3000L);
        Utils.scheduleJob(context, intervalIs);
    }
    /**
     * Stops whatever service the given intent addresses.
     */
    public static void completeWakefulIntent(Context context, Intent intent) {
        context.stopService(intent);
    }
}
