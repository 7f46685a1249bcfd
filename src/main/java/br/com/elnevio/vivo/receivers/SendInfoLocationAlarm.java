package br.com.elnevio.vivo.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import br.com.elnevio.vivo.AppManager;
import br.com.elnevio.vivo.utils.Utils;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EReceiver;

@EReceiver
public class SendInfoLocationAlarm extends BroadcastReceiver {

    @App
    AppManager app;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without an "interval" extra the default 120 is used; the value goes to
        // Utils.scheduleJobColeta unchanged.
        final long intervalIs = intent.getLongExtra("interval", 120L);
        Utils.scheduleJobColeta(context, intervalIs);
    }
}
