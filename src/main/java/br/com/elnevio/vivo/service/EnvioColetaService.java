package br.com.elnevio.vivo.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import br.com.elnevio.framework.model.ResponseDTO;
import br.com.elnevio.framework.utils.LogUtils;
import br.com.elnevio.vivo.AppManager;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.conn.database.ColetaDBConnection;
import br.com.elnevio.vivo.gui.LoginActivity_;
import br.com.elnevio.vivo.models.ColetaDTO;
import br.com.elnevio.vivo.models.ws.HistoricoColetaDTO;
import br.com.elnevio.vivo.receivers.DataSyncAlarm;
import br.com.elnevio.vivo.utils.VGEUtils;

import java.util.ArrayList;
import java.util.Date;

import org.androidannotations.annotations.EService;

/**
 * Sends the stored GPS points, at most quantidadeRegistrosColeta per run, and deletes them once
 * the server accepted them.
 */
@EService
public class EnvioColetaService extends ConnectorService {

    public static final String FROM_ALARM = "fromAlarm";

    public EnvioColetaService() {
        super("EnvioColetaService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            getNotification();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        int idUsuario = Integer.parseInt(AppManager.getInstance().getIdUsuario());
        configure();
        sendColetas(idUsuario);

        if (intent != null && intent.getBooleanExtra(FROM_ALARM, false)) {
            DataSyncAlarm.completeWakefulIntent(this, intent);
        }
    }

    public void getNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent notificationIntent = new Intent(this, LoginActivity_.class);
            notificationIntent.putExtra("fromNotification", true);
            Notification notification = new NotificationCompat.Builder(this, "1")
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.msg_notific_ge_ativo))
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(this, 100, notificationIntent, 0))
                    .setSmallIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.drawable.ic_notification2 : R.drawable.ic_notification)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .build();
            startForeground(10000, notification);
        }
    }

    /**
     * The rows go in one request. They are deleted, and the sync date stored, only when the reply
     * code is "200"; otherwise they are sent again on the next run.
     */
    private void sendColetas(int idUsuario) {
        ColetaDBConnection dbConnection = ColetaDBConnection.getInstance(AppManager.getInstance());
        try {
            ArrayList<ColetaDTO> coletas = dbConnection.getColetas(prefs.quantidadeRegistrosColeta().getOr(0L));
            if (coletas != null && coletas.size() > 0) {
                HistoricoColetaDTO historico = new HistoricoColetaDTO();
                historico.Coletas = coletas;
                ResponseDTO response = _service.sendColeta(idUsuario, historico);
                connector.setResult(response);
                connector.deliverResult();
                if (isResponseOk(response)) {
                    dbConnection.deleteList(coletas, ColetaDTO.class);
                    prefs.dataUltimaSinc().put(sdf.format(new Date()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbConnection.close();
        }
    }

    @Override
    public void onConnectionSuccess(Object result, int statusCode) {
    }

    @Override
    public void onConnectionError(Object error, int statusCode) {
        VGEUtils.log(Log.WARN, "Erro (" + statusCode + ") no envio das coletas, " + error);
        LogUtils.saveInfoToLog("Status Code: " + statusCode);
        LogUtils.saveInfoToLog("Response: " + error);
    }
}
