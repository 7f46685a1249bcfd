package br.com.elnevio.vivo.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import br.com.elnevio.vivo.service.DataSyncService_;

public class DataSyncControllerStopAlarm extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent intentService = new Intent(context, DataSyncService_.class);
        intentService.putExtra("br.com.elnevio.intent.FROM_ALARM", true);
        // WAKEUP false is the only difference from the start receiver's intent. The service is
        // started either way and gets the request through this flag.
        intentService.putExtra("br.com.elnevio.intent.WAKEUP", false);
        // From Android O a background start must use startForegroundService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intentService);
        } else {
            context.startService(intentService);
        }
    }
}
