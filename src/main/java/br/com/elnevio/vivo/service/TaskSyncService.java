/*
 * Syncs the logged-in user's tasks with the server using the same pattern as the message sync.
 * Each intent starts a sync only if none is running, then waits on the class-wide isSyncing flag
 * until it clears. A sync uploads pending task executions one task at a time. It then downloads
 * tasks changed since the stored timestamp and stores, deletes or releases tasks as the response
 * directs. Last it broadcasts ACTION_TAREFAS_SINCRONIZADAS with the Sinc_Manual flag copied from
 * the intent. The showNotification extra decides whether a moved server timestamp raises an alert.
 */
package br.com.elnevio.vivo.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import br.com.elnevio.framework.utils.LogUtils;
import br.com.elnevio.vivo.AppManager;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.conn.database.TarefaDBConnection;
import br.com.elnevio.vivo.gui.LoginActivity_;
import br.com.elnevio.vivo.gui.TarefasActivity_;
import br.com.elnevio.vivo.models.TarefaDTO;
import br.com.elnevio.vivo.models.TarefaExecucaoDTO;
import br.com.elnevio.vivo.models.ws.TarefaResponseDTO;
import br.com.elnevio.vivo.receivers.DataSyncAlarm;
import br.com.elnevio.vivo.utils.Enums;
import br.com.elnevio.vivo.utils.VGEUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EService;
import org.androidannotations.annotations.SystemService;

@EService
public class TaskSyncService extends ConnectorService {

    public static final String ACTION_TAREFAS_SINCRONIZADAS = "br.com.elnevio.intent.TAREFAS_SINCRONIZADAS";
    public static final String FROM_ALARM = "fromAlarm";
    /**
     * Boolean extra that counts as true when absent; a null intent turns notifications off.
     */
    public static final String SHOW_NOTIFICATION = "showNotification";
    /**
     * Notification id for the new-tasks alert, so each alert replaces the previous one.
     */
    public static final int NOTIFICACAO_TAREFAS_NOVAS = 200;
    private static boolean isSyncing;
    /**
     * Set for each intent in onHandleIntent and read later in onConnectionSuccess.
     */
    private boolean showNotification;

    /**
     * Timestamp sent with the download; onConnectionSuccess compares the server's new value with
     * it to decide whether to notify.
     */
    private long timestampTarefas;
    /**
     * Last handled intent, kept so that sendBroadcast can copy its Sinc_Manual extra.
     */
    Intent intent;

    @SystemService
    NotificationManager notificationManager;

    @SystemService
    Vibrator vibrator;

    public TaskSyncService() {
        super("TaskSyncService");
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
        this.intent = intent;
        int idUsuario = Integer.parseInt(AppManager.getInstance().getIdUsuario());
        showNotification = intent != null && intent.getBooleanExtra(SHOW_NOTIFICATION, true);

        // The flag is set before getTarefas returns, because getTarefas only queues the work and
        // awaitSyncEnd would otherwise see false and return at once.
        if (!isSyncing()) {
            setSyncing(true);
            getTarefas(idUsuario);
        }
        try {
            awaitSyncEnd();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        if (intent != null && intent.getBooleanExtra(FROM_ALARM, false)) {
            DataSyncAlarm.completeWakefulIntent(this, intent);
        }

    }

    /**
     * Same foreground notification as the message sync, also id 10000 on channel "1" and opening
     * the login screen; below Android O it does nothing.
     */
    public void getNotification() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            Intent notificationIntent = new Intent(this, LoginActivity_.class);
            notificationIntent.putExtra("fromNotification", true);
            Notification notification;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "1")
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.msg_notific_ge_ativo))
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(this, 100, notificationIntent, 0))
                    .setSmallIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.drawable.ic_notification2 : R.drawable.ic_notification)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT);

            notification = builder.build();

            startForeground( 10000, notification);
        }
    }

    /**
     * Uploads before downloading, then always clears isSyncing in finally, waking any waiters, and
     * broadcasts whatever the outcome. The timestamp is sent both as a number and inside a
     * "timestamp=" string. The dates are written only after the request returns, the next one
     * tempoEnvioSistema seconds ahead: 300 gives five minutes.
     */
    @Background
    void getTarefas(int idUsuario) {
        setSyncing(true);
        configure();
        sendTarefas(idUsuario);
        try {
            timestampTarefas = prefs.timeStampTarefas().getOr(0L);
            LogUtils.saveInfoToLog("Sending: "+timestampTarefas);

            connector.setResult(_service.getTarefas(idUsuario, timestampTarefas, "timestamp="+timestampTarefas));

            Calendar now = Calendar.getInstance();
            prefs.dataUltimaSincTarefas().put(sdf.format(now.getTime()));

            now.add(Calendar.SECOND, prefs.tempoEnvioSistema().getOr(0));
            prefs.dataProxSincTarefas().put(sdf.format(now.getTime()));

            connector.deliverResult();
        } catch (Exception e) {
            connector.handleError();
            connector.setResult(e);
        } finally {
            setSyncing(false);
        }
        sendBroadcast();
    }

    private void sendBroadcast() {
        Intent intent = new Intent();
        intent.setAction(ACTION_TAREFAS_SINCRONIZADAS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // False when no intent was kept or the intent lacks the extra.
        intent.putExtra("Sinc_Manual", this.intent != null && this.intent.getBooleanExtra("Sinc_Manual", false));
        sendBroadcast(intent);
    }

    /**
     * Sends one request per pending task, holding that task and its executions. The executions are
     * marked ENVIADA only when the reply's Retorno.Codigo is "200", so the others stay pending for
     * the next sync. An exception ends the loop and is printed, and the connection is always
     * closed.
     */
    private void sendTarefas(int idUsuario) {

        TarefaDBConnection dbConnection = TarefaDBConnection.getInstance(AppManager.getInstance());

        try {

            List<TarefaDTO> tarefas = dbConnection.getTarefasParaEnvio();

            for (TarefaDTO tarefa : tarefas) {
                TarefaResponseDTO resp = new TarefaResponseDTO();

                List<TarefaExecucaoDTO> execucoes = dbConnection.getExecucoesTarefaParaEnvio(tarefa);
                tarefa.TarefaExecucoes = execucoes.toArray(new TarefaExecucaoDTO[0]);
                resp.Tarefas = Arrays.asList(tarefa);

                TarefaResponseDTO response = _service.sendTarefa(
                        idUsuario, resp);

                if (response.Retorno != null && response.Retorno.Codigo.equals("200")) {

                    for (TarefaExecucaoDTO execucao : execucoes) {
                        dbConnection.updateStatusEnvio(execucao, Enums.StatusEnvio.ENVIADA);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbConnection.close();
        }
    }

    /**
     * Responsável por listar e salvar as novas tarefas
     **/
    @Override
    public void onConnectionSuccess(Object result, int statusCode) {
        TarefaDBConnection dbConnection = TarefaDBConnection.getInstance(AppManager.getInstance());
        try {

            TarefaResponseDTO response = (TarefaResponseDTO) result;

            // Copies the nested category's Id into IdCategoria before saving; tasks without a
            // Categoria keep the IdCategoria they arrived with.
            if (response != null && response.Tarefas != null) {
                for (TarefaDTO item : response.Tarefas) {
                    if(item.Categoria != null){
                        item.IdCategoria = item.Categoria.Id;
                    }
                }
            }

            if (response != null) {
                LogUtils.saveInfoToLog("Response: "+response.toString());
                Log.i("TaskSyncService","Response: "+ response.toString());
                dbConnection.salvarListaTarefas(response.Tarefas);
                // Tasks listed in TarefasProgramadas are deleted by id, together with their form
                // status.
                dbConnection.deleteListById(response.TarefasProgramadas, TarefaDTO.class);
                dbConnection.deleteStatusTaskForms(response.TarefasProgramadas);
                if(response.TarefasLiberadas != null && response.TarefasLiberadas.size() > 0){
                    dbConnection.liberarTarefasImpedidas(response.TarefasLiberadas);
                }
            }
            // Sent executions are deleted even when the response is null; only the timestamp and
            // the notification need a response.
            dbConnection.deleteTarefaExecucaoEnviadas();
            if (response == null) {
                return;
            }
            prefs.timeStampTarefas().put(response.UltimaAtualizacao);

            // Notifies only when the server timestamp moved and is nonzero: sending 1000 and
            // getting 1500 raises an alert, while getting 1000 or 0 does not. An intent with
            // showNotification false never raises one.
            if (response.UltimaAtualizacao != timestampTarefas && response.UltimaAtualizacao != 0
                    && showNotification) {
                showNotificacaoNovasTarefas();

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbConnection.close();
        }
    }

    /**
     * Opens the task list and clears the activities above it. Channel "1" is created on Android O
     * and later before posting, and the device vibrates for 300 ms.
     */
    private void showNotificacaoNovasTarefas() {

        Intent notificationIntent = new Intent(this, TarefasActivity_.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.putExtra("fromNotification", true);
        NotificationCompat.Builder notification = new NotificationCompat.Builder(this, "1").setAutoCancel(true)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.msg_notification_novas_tarefas))
                .setContentIntent(PendingIntent.getActivity(this, 300,
                        notificationIntent, 0 ));
        VGEUtils.setNotificationIcon(notification);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel("1", getString(R.string.app_name), importance);
            notificationManager.createNotificationChannel(mChannel);
        }

        notificationManager.notify(NOTIFICACAO_TAREFAS_NOVAS, notification.build());

        vibrator.vibrate(300);
    }

    /**
     * A 200 status that arrives as an error is handed to onConnectionSuccess. That method casts it
     * to TarefaResponseDTO, and a result of another type fails inside its try and is only printed.
     * Other codes are just logged.
     */
    @Override
    public void onConnectionError(Object error, int cod) {
        if(cod == 200){
            onConnectionSuccess(error, cod);
        }else{
            VGEUtils.log(Log.WARN, "Erro (" + cod + ") na Sincronização, "
                    + error);
            LogUtils.saveInfoToLog("Status Code: "+cod);
            LogUtils.saveInfoToLog("Response: "+error);
        }

    }

    public synchronized static boolean isSyncing() {
        return isSyncing;
    }

    /**
     * notifyAll wakes every thread blocked in awaitSyncEnd so it can re-check the flag.
     */
    public synchronized static void setSyncing(boolean isSyncing) {
        TaskSyncService.isSyncing = isSyncing;
        TaskSyncService.class.notifyAll();
    }

    /**
     * wait releases the class monitor while sleeping so that setSyncing can run; the loop
     * re-checks the flag after each wakeup.
     */
    private synchronized static void awaitSyncEnd() throws InterruptedException {
        while (isSyncing) {
            TaskSyncService.class.wait();
        }
    }

    /**
     * Returns null, so clients cannot bind to this service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
