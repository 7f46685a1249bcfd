package br.com.elnevio.vivo.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import br.com.elnevio.vivo.service.DataSyncService;
import br.com.elnevio.vivo.service.DataSyncService_;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // After a restart the schedule controller brings the collection and the syncs back.
        Intent intentService = new Intent(context, DataSyncService_.class);
        intentService.putExtra(DataSyncService.FROM_BOOT, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intentService);
        } else {
            context.startService(intentService);
        }
    }
}
