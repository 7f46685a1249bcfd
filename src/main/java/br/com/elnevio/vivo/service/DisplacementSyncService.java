package br.com.elnevio.vivo.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import br.com.elnevio.framework.model.ResponseDTO;
import br.com.elnevio.framework.utils.LogUtils;
import br.com.elnevio.vivo.AppManager;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.conn.database.DisplacementDBConnection;
import br.com.elnevio.vivo.gui.LoginActivity_;
import br.com.elnevio.vivo.models.data.DeslocamentoDTO;
import br.com.elnevio.vivo.models.data.DespesaDTO;
import br.com.elnevio.vivo.models.ws.DisplacementResponseDTO;
import br.com.elnevio.vivo.utils.Enums;
import br.com.elnevio.vivo.utils.ImageUtils;
import br.com.elnevio.vivo.utils.VGEUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EService;

/**
 * Sends the pending displacements with their expenses, then downloads the displacements changed
 * since the stored timestamp and broadcasts ACTION_DISPLACEMENTS_SYNC.
 */
@EService
public class DisplacementSyncService extends ConnectorService {

    public static final String ACTION_DISPLACEMENTS_SYNC = "br.com.elnevio.intent.ACTION_DISPLACEMENTS_SYNC";

    /**
     * Shared by all instances through the class-locked accessors. While it is true, a new intent
     * skips the sync.
     */
    private static boolean isSyncing;

    public DisplacementSyncService() {
        super("DisplacementSyncService");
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
        if (!isSyncing()) {
            setSyncing(true);
            try {
                configure();
                // Upload first, so the download already holds what was just sent.
                sendDisplacements(idUsuario);
                getDisplacements(idUsuario);
            } finally {
                setSyncing(false);
            }
            sendBroadcast();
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
     * Each pending displacement is registered (no server id yet) or updated, then its pending
     * expenses are sent. It is marked ENVIADA only when every request answered "200". Images go as
     * Base64 in the request only; the stored rows keep their paths.
     */
    private void sendDisplacements(int idUsuario) {
        DisplacementDBConnection dbConnection = DisplacementDBConnection.getInstance(AppManager.getInstance());
        try {
            for (DeslocamentoDTO displacement : dbConnection.getDisplacementsToSend()) {
                try {
                    String imgInicial = displacement.ImgOdometroInicial;
                    String imgFinal = displacement.ImgOdometroFinal;
                    displacement.ImgOdometroInicial = getBase64ByPath(displacement.ImgInicialScheme, displacement.ImgInicialPath, imgInicial);
                    displacement.ImgOdometroFinal = getBase64ByPath(displacement.ImgFinalScheme, displacement.ImgFinalPath, imgFinal);
                    ResponseDTO response = displacement.hasServerId
                            ? _service.updateDisplacement(idUsuario, displacement.Id, displacement)
                            : _service.registerDisplacement(idUsuario, displacement);
                    displacement.ImgOdometroInicial = imgInicial;
                    displacement.ImgOdometroFinal = imgFinal;
                    if (!deliver(response)) continue;

                    List<DespesaDTO> expenses = dbConnection.getExpensesByDisplacement(displacement);
                    if (!displacement.hasServerId) {
                        // The server id comes in Retorno.Valor. The row and its expenses move to it.
                        long newId = Long.parseLong(response.Retorno.Valor);
                        dbConnection.changeDisplacementId(displacement, newId);
                        displacement.Id = newId;
                        displacement.hasServerId = true;
                        dbConnection.updateElement(displacement);
                        for (DespesaDTO expense : expenses) expense.parentId = newId;
                        dbConnection.saveOrUpdateList(expenses, DespesaDTO.class);
                    }

                    List<DespesaDTO> pending = new ArrayList<>();
                    for (DespesaDTO expense : expenses) {
                        if (Enums.StatusEnvio.ENVIO_PENDENTE.equals(expense.StatusEnvio_2)) pending.add(expense);
                    }
                    if (pending.size() > 0) {
                        List<String> images = new ArrayList<>();
                        for (DespesaDTO expense : pending) {
                            images.add(expense.ImgComprovante);
                            expense.ImgComprovante = getBase64ByPath(expense.Scheme, expense.Path, expense.ImgComprovante);
                        }
                        displacement.Despesas = pending;
                        response = _service.sendDisplacementExpense(idUsuario, displacement.Id, displacement);
                        displacement.Despesas = null;
                        for (int i = 0; i < pending.size(); i++) pending.get(i).ImgComprovante = images.get(i);
                        if (!deliver(response)) continue;
                        dbConnection.markExpenseListAsSent(pending);
                    }

                    displacement.StatusEnvio = Enums.StatusEnvio.ENVIADA;
                    dbConnection.updateElement(displacement);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbConnection.close();
        }
    }

    /**
     * Hands the reply to the connector, so 401/403/412 are handled as in the other services and
     * the error flag is reset before the next request.
     */
    private boolean deliver(ResponseDTO response) {
        connector.setResult(response);
        connector.deliverResult();
        return isResponseOk(response);
    }

    /**
     * Without a stored path the current value (null or the server's URL) is sent as it is.
     */
    private String getBase64ByPath(String scheme, String path, String current) {
        if (TextUtils.isEmpty(path)) return current;
        return ImageUtils.encodeImageToBase64(this, Uri.parse(path), scheme);
    }

    void getDisplacements(int idUsuario) {
        try {
            connector.setResult(_service.getDisplacements(idUsuario, prefs.timeStampDisplacements().getOr(0L)));
        } catch (Exception e) {
            connector.handleError();
            connector.setResult(e);
        } finally {
            connector.deliverResult();
        }
    }

    /**
     * Only the download reply is handled here; the upload replies are read in sendDisplacements.
     */
    @Override
    public void onConnectionSuccess(Object result, int statusCode) {
        if (!(result instanceof DisplacementResponseDTO)) return;
        DisplacementDBConnection dbConnection = DisplacementDBConnection.getInstance(AppManager.getInstance());
        try {
            DisplacementResponseDTO response = (DisplacementResponseDTO) result;
            dbConnection.saveDisplacementList(response.Deslocamentos);
            prefs.timeStampDisplacements().put(response.UltimaAtualizacao);
            dbConnection.deleteOldDisplacements();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbConnection.close();
        }
    }

    @Override
    public void onConnectionError(Object error, int statusCode) {
        VGEUtils.log(Log.WARN, "Erro (" + statusCode + ") na Sincronização, " + error);
        LogUtils.saveInfoToLog("Status Code: " + statusCode);
        LogUtils.saveInfoToLog("Response: " + error);
    }

    private void sendBroadcast() {
        Intent intent = new Intent();
        intent.setAction(ACTION_DISPLACEMENTS_SYNC);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        sendBroadcast(intent);
    }

    public synchronized static boolean isSyncing() {
        return isSyncing;
    }

    public synchronized static void setSyncing(boolean syncing) {
        isSyncing = syncing;
    }
}
