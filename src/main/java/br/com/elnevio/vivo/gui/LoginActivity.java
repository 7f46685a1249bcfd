/*
 * Decides what the login screen does when it opens, based on boolean extras of the launching
 * intent. It may close, show a blocking alert (outside work schedule, expired licence, failed
 * login), jump to the main screen, or run the first-access flow or normal start-up. The
 * configuration fetch and the password reset both use the shared LoginTask bean, and each installs
 * its own ConnectionHandler on it before calling it, so the last handler set receives the result.
 * The first-access activity is started for a result, and its result code decides in
 * onActivityResult whether to move on to the main screen or close.
 */
package br.com.elnevio.vivo.gui;

import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;

import br.com.elnevio.framework.IntentParam;
import br.com.elnevio.framework.conn.ConnectionHandler;
import br.com.elnevio.framework.utils.OnDialogCanceledListener;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.gui.fragments.LoginFragment;
import br.com.elnevio.vivo.models.ws.ConfiguracoesResponseDTO;
import br.com.elnevio.vivo.service.DataSyncService;
import br.com.elnevio.vivo.service.DataSyncService_;
import br.com.elnevio.vivo.tasks.LoginTask;
import br.com.elnevio.vivo.utils.VGEUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;

@EActivity(R.layout.actv_login)
@OptionsMenu(R.menu.menu_login)
public class LoginActivity extends BaseActivity {

    /**
     * Request code used to start FirstAccessActivity_ and recognised again in onActivityResult.
     */
    private static final int REQUEST_CODE_FIRST_ACCESS = 1;

    /**
     * Result codes the first-access screen may return; onActivityResult treats both the same way,
     * and any other code, such as RESULT_CANCELED (0) or RESULT_OK (-1), closes this activity.
     */
    public static final int RESULT_CODE_USUARIO_COM_SENHA = 1;

    public static final int RESULT_CODE_USUARIO_SEM_SENHA = 2;

    /**
     * Login fragment from the layout; onActivityResult asks it to refresh the login name after
     * first access.
     */
    @FragmentById
    LoginFragment fragLogin;

    /**
     * One task instance serves both the configuration request and the password reset; whichever of
     * them runs replaces its handler.
     */
    @Bean
    LoginTask task;

    @SystemService
    NotificationManager notificationManager;

    /**
     * Runs once the views are bound. The extras are checked in a fixed order, so only the first
     * true flag takes effect: an intent carrying both "LicensaExpirada" and "LoginFail" shows only
     * the expired-licence alert. With no flag set and no user logged in, updateScreen chooses
     * between first access and normal start-up.
     */
    @AfterViews
    public void init() {
        setTitle("");

        Intent intent = getIntent();
        // The "finish" flag closes the screen with no further checks; this branch then reaches the
        // end of the method.
        if (intent.getBooleanExtra("finish", false)) {
            finish();
        } else if (intent.getBooleanExtra("ForaEscalaTrabalho", false)) {
            showDialogForaEscalaTrabalho();
            return;
        } else if (intent.getBooleanExtra("LicensaExpirada", false)) {
            // Three posted notifications are cancelled by fixed ids, and the device data are
            // cleared through app before the alert is shown.
            notificationManager.cancel(200);
            notificationManager.cancel(300);
            notificationManager.cancel(400);

            app.limparDadosAparelhoSemSair();
            showDialogLicensaExpirada();
            return;
        } else if (intent.getBooleanExtra("LoginFail", false)) {
            // A running sync service is stopped before the failure alert appears.
            if (DataSyncService.isRunning()) {
                Intent i = new Intent(getApplicationContext(), DataSyncService_.class);
                stopService(i);
            }

            showDialogLoginFail();
            return;
        } else if (intent.getBooleanExtra("fromNotification", false) || app.getUserIsLoggedIn()) {
            goToMainScreen();
            finish();
            return;
        } else {
            updateScreen();
        }

    }


    /**
     * The isFinishing check keeps a dialog from being shown on a closing activity. On dismissal
     * the screen closes only when the app does not require authentication; otherwise the activity
     * stays open. Exceptions from showing the alert are printed and swallowed.
     */
    @UiThread
    public void showDialogForaEscalaTrabalho() {
        if (!isFinishing()) {
            try {
                DialogInterface.OnClickListener listener1 = (dialog, which) -> {
                    if(!app.getRequerAutenticacao()) {
                        finish();
                    }
                };


                VGEUtils.showAlert(LoginActivity.this, getString(R.string.app_name), getString(R.string.alerta_escala_logout), listener1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Unlike the other two alerts, dismissing this one always closes the activity.
     */
    @UiThread
    public void showDialogLicensaExpirada() {
        if (!isFinishing()) {
            try {

                VGEUtils.showAlert(LoginActivity.this, getString(R.string.app_name), getString(R.string.msg_problema_validacao_licenca), (dialog, which) -> {
                    finish();
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Same dismissal rule as the schedule alert: the screen closes only when authentication is not
     * required.
     */
    @UiThread
    public void showDialogLoginFail() {
        if (!isFinishing()) {
            try {
                DialogInterface.OnClickListener listener = (dialog, which) -> {
                    if(!app.getRequerAutenticacao()) {
                        finish();
                    }
                };

                VGEUtils.showAlert(LoginActivity.this, getString(R.string.app_name), getString(R.string.msg_problema_validacao_licenca), listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void goToMainScreen() {
        app.gotoScreen(this, MainActivity_.class);
    }


    /**
     * First access takes precedence. When authentication is required and this is not the first
     * access, nothing happens here and the user stays on this screen. Otherwise the configurations
     * are requested and then the main screen is opened; the handler set in getConfiguracoes deals
     * with the response.
     */
    @UiThread
    public void updateScreen() {
        if (app.isFirstAccess()) {
            goToFirstAccess();
        } else if(!app.getRequerAutenticacao()) {
            getConfiguracoes();
            goToMainScreen();
        }
    }


    /**
     * Forwards all extras of this screen's intent to the first-access screen.
     */
    private void goToFirstAccess() {
        try {
            Intent intent = new Intent(LoginActivity.this, FirstAccessActivity_.class);
            if (getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
            startActivityForResult(intent, REQUEST_CODE_FIRST_ACCESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * On success the configurations are stored and the sync service is notified. A connection
     * error is ignored, no connection shows a toast, and cancelling the progress dialog closes
     * this screen. The stored user id must parse as an int, or parseInt throws before the request
     * is made.
     */
    private void getConfiguracoes() {
        task.setHandler(new ConnectionHandler() {
            @Override
            public void onDialogCanceled() {
                finish();
            }
            @Override
            public void onConnectionError(Object result, int requestCode) { }
            @Override
            public void onConnectionSuccess(Object result, int requestCode) {
                try {
                    app.saveConfiguracoes((ConfiguracoesResponseDTO) result);
                    app.notifyDataSyncService();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onNoConnection() {
                utils.showToast(getString(R.string.msg_aparelho_sem_conexao), false);
            }
        });

        task.getConfiguracoes(Integer.parseInt(app.getIdUsuario()));
    }


    @OptionsItem
    protected void menuSobre() {
        app.gotoScreen(this, AboutActivity_.class, new IntentParam("fromLogin", true));
    }


    @OptionsItem
    protected void menuSair() {
        this.onBackPressed();
    }

    /**
     * Back is confirmed with a yes/no dialog; only "yes" calls the superclass, which closes the
     * screen, and "no" has no listener. menuSair routes through here, so both ways out ask the
     * same question.
     */
    @Override
    public void onBackPressed() {
        String msg = getString(R.string.msg_deseja_realmente_sair);
        String title = getString(R.string.app_name);
        String textSim = getString(R.string.sim);
        String textNao = getString(R.string.nao);

        VGEUtils.showConfirm(this, title, msg, textSim, (dialog, which) -> {
            LoginActivity.super.onBackPressed();
        }, textNao, null);
    }

    /**
     * The handler is installed before the confirm dialog, so it is in place when the user answers
     * yes. The progress dialog registers this same handler as its cancel listener, so cancelling
     * it calls onDialogCanceled and closes the screen. Every outcome first removes the progress
     * dialog.
     */
    @OptionsItem
    protected void menuRedefinirSenha() {

        // redefinição de senha
        task.setHandler(new ConnectionHandler() {
            @Override public void onDialogCanceled() { finish(); }
            @Override
            public void onConnectionSuccess(Object result, int requestCode) {
                utils.removeDialog();
                try {
                    VGEUtils.showAlert(LoginActivity.this,
                            getString(R.string.app_name),
                            getString(R.string.msg_sucesso_refinir_senha));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onConnectionError(Object result, int errorCode) {
                utils.removeDialog();
                try {
                    String msg;
                    // A 401 code shows the authentication-error message; any other error code
                    // shows the generic request-error message.
                    if (errorCode == 401) {
                        msg = getString(R.string.msg_erro_autenticacao);
                    } else {
                        msg = getString(R.string.msg_erro_requisicao);
                    }

                    VGEUtils.showAlert(LoginActivity.this, getString(R.string.app_name), msg);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onNoConnection() {
                utils.removeDialog();
                utils.showToast(getString(R.string.msg_aparelho_sem_conexao), false);
            }
        });

        String title = getString(R.string.app_name);
        String msg = getString(R.string.msg_redefinir_senha);
        String textSim = getString(R.string.sim);
        String textNao = getString(R.string.nao);

        VGEUtils.showConfirm(this, title, msg, textSim, (dialog, which) -> {
            utils.showDialog(R.string.msg_redefinindo_senha, new OnDialogCanceledListener[]{task.getHandler()});
            task.redefinirSenha(Integer.parseInt(app.getIdUsuario()));
        }, textNao, null);
    }


    /**
     * Only results for the first-access request are handled, and the login name is refreshed for
     * every result code. Both known codes open the main screen when authentication is not
     * required; otherwise the user stays here to log in. Any other code closes this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_FIRST_ACCESS) {
            fragLogin.setLoginName();

            if (resultCode == RESULT_CODE_USUARIO_COM_SENHA) {
                if(!app.getRequerAutenticacao()) {
                    goToMainScreen();
                }
            } else if (resultCode == RESULT_CODE_USUARIO_SEM_SENHA) {
                if(!app.getRequerAutenticacao()) {
                    goToMainScreen();
                }
            } else {
                finish();
            }
        }
    }

    /**
     * Turns off the action bar home button and up indicator on this screen.
     */
    @Override
    public void setupActionBar() {
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }
}
