/*
 * Handles the login screen and receives the result of authentication as a ConnectionHandler. When
 * the view is ready it shows a greeting with the stored login and can fill in a saved password. A
 * click checks both fields and sends the login and typed password through LoginTask. On success it
 * saves the configuration, writes an MD5 digest of the credentials to a private file, stores the
 * remember-password choice and opens the main screen. With no connection it compares a new digest
 * against that file to allow an offline login into the map screen. doLogin must run first, because
 * the callbacks read the credentials it sets in the senha field.
 */
package br.com.elnevio.vivo.gui.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.elnevio.framework.conn.ConnectionHandler;
import br.com.elnevio.framework.model.ResponseDTO;
import br.com.elnevio.framework.utils.FileUtils;
import br.com.elnevio.vivo.AppManager;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.gui.MainActivity_;
import br.com.elnevio.vivo.gui.MapActivity_;
import br.com.elnevio.vivo.models.SenhaDTO;
import br.com.elnevio.vivo.models.prefs.UserPrefs_;
import br.com.elnevio.vivo.models.ws.ConfiguracoesResponseDTO;
import br.com.elnevio.vivo.tasks.LoginTask;
import br.com.elnevio.vivo.utils.VGEUtils;

import java.io.FileOutputStream;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frag_login)
public class LoginFragment extends Fragment implements ConnectionHandler {

    // para poder acessar dados do app e preferencias do usuario
    @App
    AppManager app;

    /**
     * Holds the greeting plus login name. doLogin reads the login from user prefs, not from this
     * view.
     */
    @ViewById(R.id.Login_TxtLogin)
    TextView tvLogin;

    @ViewById(R.id.Login_TxtPass)
    EditText tvSenha;

    @ViewById
    Button Login_BtLogin;

    @ViewById(R.id.cb_save_password)
    CheckBox cbSavePassword;

    @Bean
    LoginTask task; // modelo de comunicação

    @Bean
    VGEUtils utils;

    /**
     * Set by doLogin and read by onConnectionSuccess and onNoConnection to build the digest.
     */
    private SenhaDTO senha;

    /**
     * Private app file holding the digest used for the offline login check.
     */
    private static final String FILENAME_DADOS_LOGIN_OFFLINE = "dlof";

    @AfterViews
    protected void init() {

        // so configura a tela quando a autenticacao e requerida e nao se trata de um encerramento
        if (getActivity().getIntent().getBooleanExtra("finish", false) || !app.getRequerAutenticacao())
            return;

        // The checkbox state is restored from the default shared preferences, falling back to
        // false.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());

        cbSavePassword.setChecked(sharedPref.getBoolean(getString(R.string.pref_save_pass), false));

        SpannableString s = VGEUtils.setFontText(getContext(), getString(R.string.entrar), VGEUtils.getDefaultFont(getContext()));
        Login_BtLogin.setText(s);

        setLoginName();

        // Fills the password only when the remember-password preference was saved as true.
        if (cbSavePassword.isChecked()) {
            setSenha();
        }
    }

    public void setLoginName() {

        tvLogin.setText(utils.toColor("444444", getString(R.string.ola)));
        // Shows an empty name when no login is stored.
        tvLogin.append(utils.toColor("000000", app.getUserPrefs().login().getOr("")));
    }

    public void setSenha() {

        String senha = app.getUserPrefs().senha().getOr("");
        if (senha.length() > 0) {
            tvSenha.setText(utils.decodeBase64(senha.getBytes()));
            cbSavePassword.setChecked(true);
        }
    }

    @Background
    public void doLoginBackground() {
        try {

            // Waits 500 ms before logging in. The subclass runs this method on a background
            // thread.
            Thread.sleep(500);
            doLogin();

        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    @Click({R.id.Login_BtLogin})
    public void onClickListener(View v) {
        // Authentication starts only when both fields have text. Otherwise a toast is shown and
        // focus moves to the empty field.
        if (validarCampos()) {
            doLogin();
        }
    }

    private boolean validarCampos() {

        if (tvLogin.getText() == null || tvLogin.getText().length() == 0) {
            utils.showToast(getString(R.string.msg_validacao_login_obrigatorio), true);
            if (tvLogin.getText() != null)
                tvLogin.requestFocus();
            return false;
        }

        if (tvSenha.getText() == null || tvSenha.getText().length() == 0) {
            utils.showToast(getString(R.string.msg_validacao_senha_obrigatoria), true);
            if (tvSenha.getText() != null)
                tvSenha.requestFocus();
            return false;
        }

        return true;
    }

    private void doLogin() {
        task.setHandler(this);

        senha = new SenhaDTO();
        senha.Login = this.app.getUserPrefs().login().getOr("");
        senha.Senha = tvSenha.getText().toString();

        utils.showDialog(R.string.msg_autenticando);
        // The user id is parsed with Integer.parseInt, which throws NumberFormatException for a
        // non-numeric value.
        task.autenticarUsuario(Integer.parseInt(this.app.getIdUsuario()), senha);
    }

    @SuppressLint("ApplySharedPref")
    @Override
    public void onConnectionSuccess(Object response, int requestCode) {
        // Every result callback removes the progress dialog opened in doLogin first.
        utils.removeDialog();
        try {

            // salva informacoes do usuario autenticado
            app.saveConfiguracoes((ConfiguracoesResponseDTO) response);

            // salva dados do login
            saveLoginOffline(VGEUtils.getMD5(senha.toString()));

            // usuário logado
            app.setUserIsLoggedIn(true);

            // The checkbox choice is written with commit, which is synchronous. The password prefs
            // below use apply.
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
            SharedPreferences.Editor editor = sharedPref.edit();

            editor.putBoolean(getResources().getString(R.string.pref_save_pass), cbSavePassword.isChecked());
            editor.commit();

            UserPrefs_.UserPrefsEditor_ prefEditor = app.getUserPrefs().edit();

            // Stores the typed password Base64-encoded when remember is checked, and deletes any
            // stored one otherwise.
            if (cbSavePassword.isChecked()) {
                prefEditor.senha().put(utils.encodeBase64(senha.Senha));
            } else {
                prefEditor.senha().remove();
            }

            prefEditor.apply();

            // abre a proxima Activity
            app.gotoScreen(getActivity(), MainActivity_.class);

        } catch (Exception e) {
            e.printStackTrace();
            // The alert appears only while the fragment is attached and its activity is not
            // finishing.
            if (getActivity() != null && !getActivity().isFinishing() && isAdded())
                VGEUtils.showAlert(getContext(), getString(R.string.app_name), getString(R.string.msg_erro_requisicao));
        }

    }

    public void saveLoginOffline(String s) {
        try {

            // MODE_PRIVATE replaces the file, so it holds only the digest from the latest
            // successful login.
            FileOutputStream fos = getActivity().openFileOutput(FILENAME_DADOS_LOGIN_OFFLINE, Context.MODE_PRIVATE);
            fos.write(s.getBytes());
            fos.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onConnectionError(Object response, int requestCode) {

        utils.removeDialog();

        try {
            ResponseDTO r = (ResponseDTO) response;

            String errorMsg = getString(R.string.msg_erro_requisicao);

            // A 401 code always gives the authentication message. Otherwise a non-empty server
            // message wins, else the generic error.
            if (requestCode == 401)
                errorMsg = getString(R.string.msg_erro_autenticacao);
            else if (r != null && r.Retorno != null &&
                    r.Retorno.Valor != null && !"".equals(r.Retorno.Valor)) {

                errorMsg = r.Retorno.Valor;
            }

            if (getActivity() != null && !getActivity().isFinishing() && isAdded())
                VGEUtils.showAlert(getContext(), getString(R.string.app_name), errorMsg);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean compareLogin(String dadosLoginParam) {
        try {

            String dadosLoginOffLine = FileUtils.fileToString(FILENAME_DADOS_LOGIN_OFFLINE, getActivity());
            // Needs an exact string match. A missing or unreadable file leads to false.
            if (dadosLoginOffLine.equals(dadosLoginParam))
                return true;

        } catch (Exception e) {
            return false;
        }

        return false;

    }

    @Override
    public void onNoConnection() {

        utils.removeDialog();

        // The offline login reuses the same digest formula as the online path. A match opens
        // MapActivity_ instead of MainActivity_.
        if (compareLogin(VGEUtils.getMD5(senha.toString()))) {

            app.setUserIsLoggedIn(true);

            app.gotoScreen(getActivity(), MapActivity_.class);

        } else {
            showDialogLoginFail();
        }
    }

    @UiThread
    public void showDialogLoginFail() {
        if (getActivity() != null && !getActivity().isFinishing() && isAdded())
            VGEUtils.showAlert(getContext(), getString(R.string.app_name), getString(R.string.msg_aparelho_sem_conexao));
    }

    /**
     * Cancelling the dialog does nothing.
     */
    @Override
    public void onDialogCanceled() {
    }

}
