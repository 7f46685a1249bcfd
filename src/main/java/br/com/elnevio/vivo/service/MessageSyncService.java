/*
 * Keeps the device's message store in step with the server for the logged-in user. Each handled
 * intent starts a sync only when none is running, guarded by the static isSyncing flag. It then
 * blocks in awaitSyncEnd until that sync clears the flag, so a second intent that arrives mid-sync
 * just waits for the running one. A sync first uploads pending topics and read marks from
 * MensagemDBConnection, then fetches changes newer than the stored timestamp. It saves them,
 * notifies about messages from other senders and broadcasts ACTION_MENSAGENS_SINCRONIZADAS.
 * onConnectionSuccess handles both the upload and the download results and tells them apart by
 * isSendingMensagens.
 */
package br.com.elnevio.vivo.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Vibrator;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import br.com.elnevio.framework.utils.LogUtils;
import br.com.elnevio.vivo.AppManager;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.conn.database.MensagemDBConnection;
import br.com.elnevio.vivo.gui.LoginActivity_;
import br.com.elnevio.vivo.gui.MensagensActivity_;
import br.com.elnevio.vivo.models.MensagemDTO;
import br.com.elnevio.vivo.models.MensagemTopicoDTO;
import br.com.elnevio.vivo.models.ws.MensagemRequestDTO;
import br.com.elnevio.vivo.models.ws.MensagemResponseDTO;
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
public class MessageSyncService extends ConnectorService {

    /**
     * Action of the broadcast sent after every sync attempt, whether the download succeeded or
     * threw, so listeners can refresh either way.
     */
    public static final String ACTION_MENSAGENS_SINCRONIZADAS = "br.com.elnevio.intent.MENSAGENS_SINCRONIZADAS";
    /**
     * Boolean extra marking intents that came from DataSyncAlarm; only those are passed back to
     * DataSyncAlarm.completeWakefulIntent.
     */
    public static final String FROM_ALARM = "fromAlarm";
    /**
     * Used both as the notification id, so a newer alert replaces the previous one, and as the
     * PendingIntent request code.
     */
    public static final int NOTIFICACAO_MENSAGENS_NOVAS = 300;
    /**
     * Shared by every instance of the service and touched only under the MessageSyncService.class
     * monitor, through the synchronized static accessors and the block in onHandleIntent.
     */
    private static boolean isSyncing;

    /**
     * Timestamp sent with the current download request; the server's UltimaAtualizacao replaces
     * the stored value once a download result is handled.
     */
    private long timestampMensagens;
    /**
     * True only while sendMensagens runs; onConnectionSuccess uses it to choose between casting
     * the result to an upload request and casting it to a download response.
     */
    private boolean isSendingMensagens;

    AppManager app = (AppManager) AppManager.getInstance();

    @SystemService
    NotificationManager notificationManager;

    @SystemService
    Vibrator vibrator;

    public MessageSyncService() {
        super("MessageSyncService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // On Android O and later the service is moved to the foreground right after creation.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            getNotification();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The stored user id must parse as an int, otherwise NumberFormatException is thrown
        // before any sync starts; the parsed value is used for the whole sync.
        int idUsuario = Integer.parseInt(AppManager.getInstance().getIdUsuario());
        // MessageSyncService_ runs getMensagens on a background thread, so this waits for the sync
        // to end before the intent is completed.
        boolean iniciar;
        // Checking and setting the flag in one block on the class monitor keeps two intents from
        // both starting a sync. The flag must already be true when getMensagens returns, because
        // getMensagens only queues the work and awaitSyncEnd would otherwise see false and return
        // at once.
        synchronized (MessageSyncService.class) {
            iniciar = !isSyncing();
            if (iniciar) setSyncing(true);
        }
        if (iniciar) getMensagens(idUsuario);
        try {
            awaitSyncEnd();
        } catch (InterruptedException e) {
            // Restores the interrupt status and falls through, so the wakeful intent is still
            // completed even if the wait was cut short.
            Thread.currentThread().interrupt();
        }
        // A null intent or one without FROM_ALARM skips this step.
        if (intent != null && intent.getBooleanExtra(FROM_ALARM, false)) {
            DataSyncAlarm.completeWakefulIntent(this, intent);
        }
    }
    /**
     * Posts an ongoing notification on channel "1" with id 10000 and calls startForeground;
     * tapping it opens the login screen with fromNotification set. Below Android O it does
     * nothing.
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
     * Uploads first so that local changes reach the server before the download, then fetches. The
     * finally block clears isSyncing whether the download succeeded or threw, which wakes any
     * onHandleIntent waiting in awaitSyncEnd. The broadcast goes out afterwards in both cases.
     */
    @Background
    void getMensagens(int idUsuario) {

        setSyncing(true);
        configure();
        sendMensagens(idUsuario);

        try {
            // Falls back to 0 when no timestamp has been stored yet.
            timestampMensagens = prefs.timeStampMensagens().getOr(0L);
            connector.setResult(_service.getMensagens(idUsuario, timestampMensagens));

            // Records the time of this sync and then the next planned one, which is now plus
            // tempoEnvioSistema seconds: 600 gives a time ten minutes ahead, and with no stored
            // value both dates are equal.
            Calendar now = Calendar.getInstance();
            prefs.dataUltimaSincMensagens().put(sdf.format(now.getTime()));

            now.add(Calendar.SECOND, prefs.tempoEnvioSistema().getOr(0));
            prefs.dataProxSincMensagens().put(sdf.format(now.getTime()));

            connector.deliverResult();
        } catch (Exception e) {
            // If the request throws, the sync dates above are not written and the exception
            // becomes the connector result.
            connector.handleError();
            connector.setResult(e);
        } finally {
            setSyncing(false);
        }

        sendBroadcast();
    }

    private void sendBroadcast() {

        Intent intent = new Intent();
        intent.setAction(ACTION_MENSAGENS_SINCRONIZADAS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        sendBroadcast(intent);
    }

    /**
     * With no pending topics but some unread ids, one request carries only the read marks.
     * Otherwise one request goes out per topic, with that topic's messages and the same full set
     * of unread ids: 2 topics and 3 ids give two requests, each listing the 3 ids. With neither,
     * nothing is sent. An exception stops the remaining uploads and is only printed; finally
     * always closes the connection and clears isSendingMensagens.
     */
    private void sendMensagens(int idUsuario) {

        isSendingMensagens = true;
        MensagemDBConnection dbConnection = MensagemDBConnection.getInstance(AppManager.getInstance());

        try {

            List<MensagemTopicoDTO> topicos = dbConnection.getMensagensParaEnvio();
            List<MensagemDTO> mensagens;
            MensagemRequestDTO mensagem;
            long[] idsNaoLidas = dbConnection.getIdsMensagensNaoLidas();

            if (topicos.size() == 0 && idsNaoLidas.length > 0) {
                mensagem = new MensagemRequestDTO();
                mensagem.MarcarComoLida = idsNaoLidas;
                _service.sendMensagem(idUsuario, mensagem);
                LogUtils.saveInfoToLog("Sending: "+mensagem.toString());
                connector.setResult(mensagem);
                connector.deliverResult();
            } else {
                for (MensagemTopicoDTO topico : topicos) {
                    mensagens = dbConnection.getMensagemThreadParaEnvio(topico);
                    // The topic carries its own thread as an array, and the request wraps just
                    // this one topic.
                    topico.Mensagens = mensagens.toArray(new MensagemDTO[0]);
                    mensagem = new MensagemRequestDTO();
                    mensagem.Topicos = Arrays.asList(topico);
                    mensagem.MarcarComoLida = idsNaoLidas;
                    _service.sendMensagem(idUsuario, mensagem);
                    connector.setResult(mensagem);
                    connector.deliverResult();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbConnection.close();
            isSendingMensagens = false;
        }
    }

    /**
     * During an upload it marks the sent read ids CONFIRMACAO_ENVIADA and the topic and its
     * messages ENVIADA, each step in its own try so that a failure in the first does not skip the
     * second. Otherwise it stores the downloaded topics, marks messages from other senders as
     * unread, saves the new timestamp, notifies and deletes already sent messages.
     */
    @Override
    public void onConnectionSuccess(Object result, int statusCode) {

        MensagemDBConnection dbConnection = MensagemDBConnection.getInstance(AppManager.getInstance());

        if (isSendingMensagens) {
            MensagemRequestDTO mensagem = (MensagemRequestDTO) result;
            LogUtils.saveInfoToLog("Response: "+mensagem.toString());
            try {
                dbConnection.updateMensagemDTOStatusLida(mensagem.MarcarComoLida, Enums.StatusLeituraMensagem.CONFIRMACAO_ENVIADA);
            } catch (Exception ignored) {
            }

            try {
                // Only the first topic is read because each per-topic upload request wraps exactly
                // one topic.
                MensagemTopicoDTO topico = mensagem.Topicos.get(0);
                dbConnection.updateStatusEnvio(topico, Enums.StatusEnvio.ENVIADA);
                for (MensagemDTO mensagemDTO : Arrays.asList(topico.Mensagens)) {
                    dbConnection.updateStatusEnvio(mensagemDTO, Enums.StatusEnvio.ENVIADA);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                MensagemResponseDTO response = (MensagemResponseDTO) result;
                LogUtils.saveInfoToLog("Response: "+response.toString());
                if (response != null) {
                    dbConnection.salvarListaMensagens(response.Mensagens);
                }
                boolean notificar = false;
                boolean temMensagensNaoLidas;
                // A message from anyone other than the stored login is marked NAO_LIDA, saved, and
                // turns notification on; a topic whose messages all came from the user is marked
                // LIDA.
                for (MensagemTopicoDTO topico : response.Mensagens) {
                    temMensagensNaoLidas = false;
                    for (MensagemDTO mensagem : topico.Mensagens) {
                        if (!mensagem.Remetente.equals(app.getUserPrefs().login().getOr(""))) {
                            mensagem.StatusLida = Enums.StatusLeituraMensagem.NAO_LIDA;
                            try {
                                dbConnection.updateElement(mensagem);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            temMensagensNaoLidas = true;
                            notificar = true;
                        }
                    }
                    if (!temMensagensNaoLidas)
                        topico.StatusLida = Enums.StatusLeituraMensagem.LIDA;
                }
                // Saves each topic again so that the StatusLida set in the loop above reaches the
                // database.
                for (int i = 0; i < response.Mensagens.size(); i++) {
                    try {
                        dbConnection.updateElement(response.Mensagens.get(i));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Stored before the notification and cleanup, so the next download sends this
                // value as its timestamp.
                prefs.timeStampMensagens().put(response.UltimaAtualizacao);

                if (notificar) {
                    showNotificacaoNovasMensagens();
                }

                dbConnection.deleteMensagensEnviadas();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dbConnection.close();
            }
        }
    }

    /**
     * Opens the message list and clears the activities above it. On Android O and later it creates
     * channel "1" before posting, and the device vibrates for 300 ms.
     */
    private void showNotificacaoNovasMensagens() {

        Intent notificationIntent = new Intent(this, MensagensActivity_.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.putExtra("fromNotification", true);
        NotificationCompat.Builder notification = new NotificationCompat.Builder(this, "1").setAutoCancel(true)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.msg_notification_novas_mensagems))
                .setContentIntent(PendingIntent.getActivity(this, NOTIFICACAO_MENSAGENS_NOVAS,
                        notificationIntent, 0 ));
        VGEUtils.setNotificationIcon(notification);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel("1", getString(R.string.app_name), importance);
            notificationManager.createNotificationChannel(mChannel);
        }

        notificationManager.notify(NOTIFICACAO_MENSAGENS_NOVAS, notification.build());

        vibrator.vibrate(300);
    }

    /**
     * Only logs the status code and the error; sync state and stored dates are not changed here.
     */
    @Override
    public void onConnectionError(Object error, int cod) {
        VGEUtils.log(Log.WARN, "Erro (" + cod + ") na Sincronização, "
                + error);
        LogUtils.saveInfoToLog("Status Code: "+cod);
        LogUtils.saveInfoToLog("Response: "+error);
    }

    public synchronized static boolean isSyncing() {
        return isSyncing;
    }

    /**
     * notifyAll wakes every thread blocked in awaitSyncEnd so it can re-check the flag.
     */
    public synchronized static void setSyncing(boolean isSyncing) {
        MessageSyncService.isSyncing = isSyncing;
        MessageSyncService.class.notifyAll();
    }

    /**
     * wait releases the class monitor while sleeping so that setSyncing can run; the loop
     * re-checks the flag after each wakeup and returns at once when no sync is running.
     */
    private synchronized static void awaitSyncEnd() throws InterruptedException {
        while (isSyncing) {
            MessageSyncService.class.wait();
        }
    }
}
