/*
 * Receives Firebase Cloud Messaging data messages and turns flag keys in the payload into sync
 * work. onMessageReceived checks five keys one after another, and each key whose value is the
 * exact string "true" starts its matching sync service, so one message can start several services.
 * The config key instead posts updateConfig to the main thread. updateConfig fills in task and app
 * if injection left them null, attaches a ConnectionHandler, and asks LoginTask to fetch the
 * user's settings in the background. The fields app and task are shared between those steps and
 * are set either by the subclass factory or lazily here.
 */
package br.com.elnevio.vivo.service.gcm;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import br.com.elnevio.framework.conn.ConnectionHandler;
import br.com.elnevio.vivo.AppManager;
import br.com.elnevio.vivo.models.ws.ConfiguracoesResponseDTO;
import br.com.elnevio.vivo.service.DisplacementSyncService_;
import br.com.elnevio.vivo.service.FormSyncService_;
import br.com.elnevio.vivo.service.MessageSyncService_;
import br.com.elnevio.vivo.service.TaskSyncService_;
import br.com.elnevio.vivo.tasks.LoginTask;
import br.com.elnevio.vivo.tasks.LoginTask_;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class PushNotificationListenerService extends FirebaseMessagingService {
    @App
    AppManager app;

    @Bean
    LoginTask task;
    /**
     * These are the payload keys. Lookup is exact and case-sensitive, so a key such as "Mensagem"
     * is ignored.
     */
    static final String     NEW_MESSAGES = "mensagem";
    static final String       NEW_TASKS = "tarefa";
    static final String       NEW_FORMS = "formulario";
    static final String NEW_DISPLACEMENT = "deslocamento";
    static final String      NEW_CONFIG = "config";

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.i("MENSAGEM", "Recebeu Push!");
        super.onMessageReceived(message);
        message.getFrom();
        Map<String, String> data = message.getData();
        // A payload with none of the keys below starts nothing.
        if (data != null) {
            if (data.get(NEW_MESSAGES) != null) {
                // Only the exact string "true" triggers the sync, so values such as "TRUE" or "1"
                // are ignored.
                if (data.get(NEW_MESSAGES).toString().equals("true")) {
                    startService(new Intent(this, MessageSyncService_.class));
                }
            }

            if (data.get(NEW_TASKS) != null) {
                if (data.get(NEW_TASKS).toString().equals("true")) {
                    startService(new Intent(this, TaskSyncService_.class));
                }
            }

            if (data.get(NEW_FORMS) != null) {
                if (data.get(NEW_FORMS).toString().equals("true")) {
                    startService(new Intent(this, FormSyncService_.class));
                }
            }

            if (data.get(NEW_DISPLACEMENT) != null) {
                if (data.get(NEW_DISPLACEMENT).toString().equals("true")) {
                    startService(new Intent(this, DisplacementSyncService_.class));
                }
            }

            if (data.get(NEW_CONFIG) != null) {
                if (data.get(NEW_CONFIG).toString().equals("true")) {
                    // onMessageReceived runs off the main thread, so updateConfig is posted to the
                    // main looper and the handler is set on task from there.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            updateConfig();
                        }
                    });
                }
            }
        }
    }

    protected void updateConfig() {
        // When the instance was not built through the factory, task and app are still null, so
        // they are looked up directly here.
        if (task == null) {
            try {
                task = LoginTask_.getInstance_(this);
            } catch (Exception e) {
                Log.e("ERRO",e.getMessage());
            }
        }

        if (app == null) {
            app = (AppManager) AppManager.getInstance();
        }

        // The handler is replaced on every call, so the most recent config push owns the result.
        task.setHandler(new ConnectionHandler() {
            @Override
            public void onConnectionSuccess(Object result, int statusCode) {
                try {
                    // The result is assumed to be a ConfiguracoesResponseDTO. A cast failure or
                    // save error is caught and only printed, and in that case
                    // notifyDataSyncService does not run.
                    app.saveConfiguracoes((ConfiguracoesResponseDTO) result);
                    app.notifyDataSyncService();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onConnectionError(Object result, int statusCode) {
                // Only the status code is logged; the error result is dropped.
                Log.e("VGE", "Erro em PushNotificationListenerService(): " + statusCode);
            }

            @Override
            public void onDialogCanceled() {
            }

            @Override
            public void onNoConnection() {
            }
        });

        // getIdUsuario must hold a decimal integer such as "42". Anything else makes parseInt
        // throw NumberFormatException inside the posted runnable, before any request is sent.
        task.getConfiguracoes(Integer.parseInt(app.getIdUsuario()));
    }
}
