package br.com.elnevio.vivo.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import br.com.elnevio.vivo.service.DataSyncService_;

public class DataSyncControllerStartAlarm extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent intentService = new Intent(context, DataSyncService_.class);
        // WAKEUP true is the only difference from the intent sent by DataSyncControllerStopAlarm.
        intentService.putExtra("br.com.elnevio.intent.FROM_ALARM", true);
        intentService.putExtra("br.com.elnevio.intent.WAKEUP", true);
        // From Android O a background start must use startForegroundService, and the service must
        // then call startForeground promptly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intentService);
        } else {
            context.startService(intentService);
        }
    }
}
