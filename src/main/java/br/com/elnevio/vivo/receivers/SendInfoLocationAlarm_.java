package br.com.elnevio.vivo.receivers;

import android.content.Context;
import android.content.Intent;

import br.com.elnevio.vivo.AppManager_;

public final class SendInfoLocationAlarm_
    extends SendInfoLocationAlarm
{


    @Override
    public void onReceive(Context context, Intent intent) {
        // Injects app before delegating, so the field is set whenever the base onReceive runs.
        init_(context);
        super.onReceive(context, intent);
    }

    private void init_(Context context) {
        this.app = AppManager_.getInstance();
    }

}
