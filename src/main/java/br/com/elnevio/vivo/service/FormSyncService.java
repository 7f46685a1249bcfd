/*
 * Runs a background sync for one user. Pending form responses are uploaded first, then their
 * image, sketch and signature values one at a time, and then new forms and tasks are pulled from
 * the REST service into the local databases. onHandleIntent sets that order, and the static
 * isSyncing flag skips a run while another one is in progress. Form and task responses come back
 * through onConnectionSuccess, which stores them, compares the server timestamps with the saved
 * ones and requests tasks after forms. The fields timestampForms, timestampTarefas, idUsuario and
 * showNotification carry state between the request methods and that callback during one run.
 */
package br.com.elnevio.vivo.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import br.com.elnevio.framework.model.ResponseDTO;
import br.com.elnevio.framework.utils.LogUtils;
import br.com.elnevio.vivo.AppManager;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.conn.database.FormularioDBConnection;
import br.com.elnevio.vivo.conn.database.TarefaDBConnection;
import br.com.elnevio.vivo.gui.FormsActivity_;
import br.com.elnevio.vivo.gui.LoginActivity_;
import br.com.elnevio.vivo.gui.TarefasActivity_;
import br.com.elnevio.vivo.models.TarefaDTO;
import br.com.elnevio.vivo.models.data.SubmissionDTO;
import br.com.elnevio.vivo.models.data.SubmissionFormDTO;
import br.com.elnevio.vivo.models.data.SubmissionValueDTO;
import br.com.elnevio.vivo.models.ws.FormularioResponseDTO;
import br.com.elnevio.vivo.models.ws.SubmissionResponseDTO;
import br.com.elnevio.vivo.models.ws.TarefaResponseDTO;
import br.com.elnevio.vivo.receivers.DataSyncAlarm;
import br.com.elnevio.vivo.utils.Enums;
import br.com.elnevio.vivo.utils.ImageUtils;
import br.com.elnevio.vivo.utils.VGEUtils;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.EService;
import org.androidannotations.annotations.SystemService;

@EService
public class FormSyncService extends ConnectorService {

    /**
     * Notification IDs passed to notify, so each kind of notification replaces its own earlier one
     * instead of stacking.
     */
    public static final int NOTIFICACAO_FORMULARIOS_NOVOS = 400;
    public static final int NOTIFICACAO_TAREFAS_NOVAS = 200;
    /**
     * Boolean extra read in onHandleIntent to decide whether the wakeful intent must be completed.
     */
    public static final String FROM_ALARM = "fromAlarm";

    /**
     * Static, so it is shared by every instance of the class; it is read and written only through
     * the synchronized accessors below.
     */
    private static boolean isSyncing;

    /**
     * Saved timestamps read just before each request; onConnectionSuccess compares the server's
     * UltimaAtualizacao with them to tell whether anything changed.
     */
    private long timestampForms;
    private long timestampTarefas;

    /**
     * Kept so that onConnectionSuccess can request tasks for the same user after the form response
     * arrives.
     */
    private int idUsuario;

    /**
     * Reset before the form request, set by onConnectionSuccess when the form timestamp changed,
     * and read after the broadcast.
     */
    private boolean showNotification;

    @SystemService Vibrator vibrator;
    @SystemService NotificationManager notificationManager;

    public static final String ACTION_FORMULARIOS_SINCRONIZADOS = "br.com.elnevio.intent.FORMULARIOS_SINCRONIZADOS";

    public FormSyncService() {
        super("FormSyncService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A foreground notification is posted only on Android O and later.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            getNotification();
        }
    }


    @Override
    protected void onHandleIntent(Intent intent) {

        // Integer.parseInt throws before any sync work if the stored user id is not numeric.
        int idUsuario = Integer.parseInt(AppManager.getInstance().getIdUsuario());
        if(!isSyncing()) {
            configure();
            // Responses go before images because sendResponses moves forms into SENDING_IMAGES,
            // which sendImages then picks up in the same run.
            sendResponses(idUsuario);
            sendImages(idUsuario);
            showNotification = false;
            getFormularios(idUsuario);
            sendBroadcast();
            if(showNotification) showNotificacaoNovosFormularios();
        }

        // Completed only for intents that carry FROM_ALARM, and also when the sync was skipped
        // because another one was running.
        if (intent.getBooleanExtra(FROM_ALARM, false)) {
            DataSyncAlarm.completeWakefulIntent(this, intent);
        }
    }

    public void getNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent notificationIntent = new Intent(this, LoginActivity_.class);
            notificationIntent.putExtra("fromNotification", true);

            String CHANNEL_ID = "1";
            Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.msg_notific_ge_ativo))
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(this, 100, notificationIntent, 0))
                    .setSmallIcon(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP ?
                            R.drawable.ic_notification2:
                            R.drawable.ic_notification
                     )
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .build();
            // Foreground ID 10000 is separate from the 200 and 400 IDs used for the new-data
            // notifications.
            startForeground(10000, notification);
        }
    }

    void getFormularios(int idUsuario){
        setSyncing(true);
        this.idUsuario = idUsuario;
        try {
            // With no saved value the request uses 0, which asks for everything from the start.
            timestampForms = prefs.timeStampFormularios().getOr(0l);
            connector.setResult(_service.getForms(idUsuario, timestampForms));
        } catch (Exception e) {
            // On failure the exception itself becomes the connector result, and the finally block
            // delivers it just as it would deliver a response.
            connector.handleError();
            connector.setResult(e);
        } finally {
            connector.deliverResult();
            setSyncing(false);
        }
    }

    void getTarefas(int idUsuario) {
        setSyncing(true);
        try {
            timestampTarefas = prefs.timeStampTarefas().getOr(0l);
            // The same timestamp is sent both as an argument and inside the "timestamp=" string.
            connector.setResult(_service.getTarefas(idUsuario, timestampTarefas, "timestamp=" + timestampTarefas));
        } catch (Exception e){
            connector.handleError();
            connector.setResult(e);
        } finally{
            connector.deliverResult();
            setSyncing(false);
        }
    }


    @Override
    public void onConnectionSuccess(Object result, int statusCode) {
        FormularioDBConnection connection = FormularioDBConnection.getInstance(AppManager.getInstance());
        TarefaDBConnection tarefaDBConnection = TarefaDBConnection.getInstance(AppManager.getInstance());
        try {
            FormularioResponseDTO response = null;
            TarefaResponseDTO responseT = null;
            // Both request methods deliver through the same callback, so the result type decides
            // which branch runs.
            if (result instanceof FormularioResponseDTO) {
                response = (FormularioResponseDTO) result;
                if(response != null) {
                    Log.i("SincronizacaoForms-FR", new Gson().toJson(response));
                    // Forms are saved first; forms whose ids are missing from FormAtivos are then
                    // deleted locally.
                    connection.saveFormList(response.Formularios);
                    connection.deleteInactiveForms(response.FormAtivos);
                    prefs.timeStampFormularios().put(response.UltimaAtualizacao);
                    // Example: saved 0 and server 1500 gives a notification; saved 1500 and server
                    // 1500 gives none; a server value of 0 never gives one.
                    if(response.UltimaAtualizacao != 0 && response.UltimaAtualizacao != timestampForms) {
                        showNotification = true;
                    }
                    // The task request is made only after the form response has been stored, which
                    // chains the two requests.
                    getTarefas(idUsuario);
                }
            } else if (result instanceof TarefaResponseDTO) {
                responseT = (TarefaResponseDTO) result;
                if (responseT.Tarefas != null) {
                    // Copies the nested category's Id into IdCategoria for each task that has a
                    // category.
                    for(TarefaDTO tarefaDTO : responseT.Tarefas){
                        if (tarefaDTO.Categoria != null)
                            tarefaDTO.IdCategoria = tarefaDTO.Categoria.Id;
                    }
                }
                if (responseT != null) {
                    LogUtils.saveInfoToLog("Response: "+responseT.toString());
                    Log.i("TaskSyncService", "Response: " + responseT.toString());
                    tarefaDBConnection.salvarListaTarefas(responseT.Tarefas);
                    // Tasks listed in TarefasProgramadas are deleted along with their status
                    // forms.
                    tarefaDBConnection.deleteListById(responseT.TarefasProgramadas, TarefaDTO.class);
                    tarefaDBConnection.deleteStatusTaskForms(responseT.TarefasProgramadas);
                    if (responseT.TarefasLiberadas != null && responseT.TarefasLiberadas.size() > 0) {
                        tarefaDBConnection.liberarTarefasImpedidas(responseT.TarefasLiberadas);
                    }
                }
                tarefaDBConnection.deleteTarefaExecucaoEnviadas();
                // The new task timestamp is saved before the comparison, which still uses the
                // value read at request time.
                prefs.timeStampTarefas().put(responseT.UltimaAtualizacao);
                if(responseT.UltimaAtualizacao != timestampTarefas &&
                        responseT.UltimaAtualizacao != 0) {
                    showNotificacaoNovasTarefas();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        } finally{
            connection.close();
        }
    }

    @Override
    public void onConnectionError(Object error, int statusCode) {
        VGEUtils.log(Log.WARN, "Erro (" + statusCode + ") na Sincronização, " + error);
        LogUtils.saveInfoToLog("Status Code: "+ statusCode);
        LogUtils.saveInfoToLog("Response: "+ error);
    }

    private void sendResponses(int idUsuario) {
        FormularioDBConnection connection = null;
        try {
            connection = FormularioDBConnection.getInstance(AppManager.getInstance());
            // Picks up forms not yet sent and forms left in SENDING, so a run that was interrupted
            // is retried.
            List<SubmissionFormDTO> list = connection.getSubmissionFormsByStatus(true, false,
                    Enums.StatusFormResponse.NOT_SENT, Enums.StatusFormResponse.SENDING);
            if(list != null && list.size() > 0) {
                for (SubmissionFormDTO dto : list) {
                    try {
                        // Image, sketch and signature submissions are stripped from the in-memory
                        // form before upload; a nonzero count means the form still owes images.
                        boolean hasImage = updateSubmissionForm(dto, false,
                                Enums.TypeField.IMAGE,
                                Enums.TypeField.SKETCH,
                                Enums.TypeField.SIGNATURE) > 0;

                        Log.i("SincronizacaoForms-R", new Gson().toJson(dto));

                        SubmissionResponseDTO response = _service.sendFormResponse(idUsuario, dto);
                        if(response != null && response.Retorno != null) {
                            // Code 200 moves the form to SENDING_IMAGES when images were stripped,
                            // otherwise to SENT; 410 is also stored as SENT; any other code keeps
                            // the status but still saves the form.
                            if ("200".equals(response.Retorno.Codigo)) {
                                dto.status = hasImage ? Enums.StatusFormResponse.SENDING_IMAGES : Enums.StatusFormResponse.SENT;
                            } else if ("410".equals(response.Retorno.Codigo)) {
                                dto.status = Enums.StatusFormResponse.SENT;
                            }
                            connection.updateElement(dto);
                        } else {
                            // With no usable response the form goes back to NOT_SENT so that the
                            // next run sends it again.
                            dto.status = Enums.StatusFormResponse.NOT_SENT;
                            connection.updateElement(dto);

                            connector.deliverResult();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(connection != null) connection.close();
        }
    }

    private void sendImages(int idUsuario) {

        FormularioDBConnection connection = null;
        try {
            connection = FormularioDBConnection.getInstance(AppManager.getInstance());
            // Only forms whose text part is already accepted and that still owe images are handled
            // here.
            List<SubmissionFormDTO> list = connection.getSubmissionFormsByStatus(true, false, Enums.StatusFormResponse.SENDING_IMAGES);
            if(list != null && list.size() > 0) {
                for (SubmissionFormDTO dto : list) {
                    try {
                        // With add true, only image, signature and sketch submissions are kept.
                        updateSubmissionForm(dto, true,
                                Enums.TypeField.IMAGE,
                                Enums.TypeField.SIGNATURE,
                                Enums.TypeField.SKETCH);
                        int total = 0, sent = 0;
                        // Counts every image value; values already marked SENT on an earlier run
                        // are counted without being uploaded again.
                        for (SubmissionDTO submission : dto.Submissions) {
                            total += submission.SubmissionValues.size();
                            for (SubmissionValueDTO value : submission.SubmissionValues) {
                                if (Enums.StatusFormResponse.SENT.equals(value.status)) {
                                    sent++;
                                } else {
                                    SubmissionDTO obj = new SubmissionDTO();
                                    obj.FormComponentId = submission.FormComponentId;
                                    obj.subFormNumber = submission.subFormNumber;
                                    String path = value.Value;
                                    // The stored Value is a path; it is swapped for Base64 data
                                    // only for the upload and restored on success so the database
                                    // keeps the path.
                                    value.Value = getBase64ByPath(value.Text, path);
                                    obj.SubmissionValues = Arrays.asList(value);
                                    Log.i("SincronizacaoForms-RI", new Gson().toJson(obj));
                                    ResponseDTO response = _service.sendFormImageResponse(idUsuario, dto.Guid, obj);
                                    if (response != null && response.Retorno != null && "200".equals(response.Retorno.Codigo)) {
                                        value.status = Enums.StatusFormResponse.SENT;
                                        value.Value = path;
                                        // Adds the number of rows updated, so a value counts as
                                        // sent only if its status was saved.
                                        sent += connection.updateElement(value);
                                    } else {
                                        connector.deliverResult();
                                    }
                                }
                            }

                        }
                        // Example: 3 values, 1 already sent and 2 uploaded gives 3 == 3, so SENT;
                        // if one upload fails, 2 != 3 and the form stays SENDING_IMAGES for the
                        // next run.
                        dto.status = sent == total ? Enums.StatusFormResponse.SENT : Enums.StatusFormResponse.SENDING_IMAGES;
                        connection.updateElement(dto);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Runs after the loop, removing forms that have reached SENT, including ones finished
            // in this call.
            connection.deleteSubmissionFormsSent();
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            if(connection != null) connection.close();
        }
    }

    private String getBase64ByPath(String text, String path) {
        Uri fileUri = Uri.parse(path);
        return ImageUtils.encodeImageToBase64(this, fileUri, text);
    }

    // Removes the submissions of the given types (add == false) or of all other types (add == true); returns how many were removed
    private int updateSubmissionForm(SubmissionFormDTO dto, boolean add, Enums.TypeField... types) {

        int count = 0;
        List typeList = Arrays.asList(types);
        // Walks backwards so that each removal does not shift indices still to be visited.
        for (int z = dto.Submissions.size() - 1; z >= 0; z--) {
            boolean remove = false;
            boolean isType = typeList.contains(dto.Submissions.get(z).componentType);
            // && binds before ||, so this is true when isType and add differ. Example: add false
            // with IMAGE and [TEXT, IMAGE, SKETCH] in the list removes only IMAGE and returns 1.
            if (isType && !add || !isType && add) {
                remove = true;
            }
            if (remove) {
                dto.Submissions.remove(z);
                count++;
            }
        }
        return count;
    }

    private void sendBroadcast() {
        // Sent after every run whatever the outcome, so receivers learn a sync finished, not that
        // data changed.
        Intent intent = new Intent();
        intent.setAction(ACTION_FORMULARIOS_SINCRONIZADOS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        sendBroadcast(intent);
    }

    private void showNotificacaoNovosFormularios() {
        Intent caller = new Intent(this, FormsActivity_.class);
        caller.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        caller.putExtra("fromNotification", true);

        String CHANNEL_ID = "1";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setAutoCancel(true)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.msg_notification_novos_formularios))
                .setContentIntent(PendingIntent.getActivity(this, 300, caller, 0));

        VGEUtils.setNotificationIcon(builder);

        // On O and later the channel must exist before notify, so it is created on each call.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);

            notificationManager.createNotificationChannel(channel);

        }

        notificationManager.notify(NOTIFICACAO_FORMULARIOS_NOVOS, builder.build());
        // Vibrates for 300 ms alongside the notification.
        vibrator.vibrate(300);
    }

    /**
     * Checked in onHandleIntent and set around each request, guarding against overlapping syncs
     * across instances.
     */
    public synchronized static boolean isSyncing() {
        return isSyncing;
    }

    public synchronized static void setSyncing(boolean syncing) {
        isSyncing = syncing;
    }

    private void showNotificacaoNovasTarefas() {
        Intent caller = new Intent(this, TarefasActivity_.class);
        caller.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        caller.putExtra("fromNotification", true);

        String CHANNEL_ID = "1";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setAutoCancel(true)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.msg_notification_novas_tarefas))
                .setContentIntent(PendingIntent.getActivity(this, 300, caller, 0));

        VGEUtils.setNotificationIcon(builder);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);

            notificationManager.createNotificationChannel(channel);

        }

        notificationManager.notify(NOTIFICACAO_TAREFAS_NOVAS, builder.build());
        vibrator.vibrate(300);
    }

}
