/*
 * Activation screen: on view setup it loads a local HTML page into the WebView and prefills the
 * login and licence fields from the host activity's intent extras "login" and "licenca".
 * ativarDevice checks both fields and builds a ContaDTO whose Pin is the device ID. It stores
 * login and licence as temporary values in AppManager, shows a progress dialog and starts the
 * activation request through LoginTask, which reports back to the host activity.
 */
package br.com.elnevio.vivo.gui.fragments;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import br.com.elnevio.framework.conn.ConnectionHandler;
import br.com.elnevio.vivo.AppManager;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.models.ContaDTO;
import br.com.elnevio.vivo.tasks.LoginTask;
import br.com.elnevio.vivo.utils.VGEUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frag_ativar_device)
public class AtivarDeviceFragment extends Fragment {

	@ViewById(R.id.Login_TxtPass)
	EditText tvLicenca;

	@ViewById(R.id.Login_TxtLogin)
	EditText tvLogin;

	@ViewById
	WebView webView;

	@App
	AppManager app;

	@Bean
	LoginTask task;

	private ContaDTO conta;

	@Bean
	VGEUtils util;

	@AfterViews
	protected void init(){
		String html = VGEUtils.readAssetAsString(getActivity(), "html/AtivacaoConta.html");
		webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		Intent intent = getActivity().getIntent();
		String IdLicenca = intent.getStringExtra("licenca");
		String Login = intent.getStringExtra("login");

		// A missing extra yields null, and setText(null) shows an empty field, so the user then
		// has to type the value.
		tvLicenca.setText(IdLicenca);
		tvLogin.setText(Login);
	}

	public void ativarDevice() {

		if (validarCampos()) {
			conta = new ContaDTO();
			conta.IdLicenca = tvLicenca.getText().toString();
			conta.Login = tvLogin.getText().toString();
			conta.Pin = app.getDeviceID();
			app.setLoginTemp(conta.Login);
			app.setLicencaTemp(conta.IdLicenca);
			// The host activity must implement ConnectionHandler, or these casts throw. The
			// handler is set before the request starts so that the response reaches it.
			task.setHandler((ConnectionHandler) getActivity());
			util.showDialog(R.string.msg_ativando_aparelho, (ConnectionHandler) getActivity());
			task.ativarDevice(conta);
		}
	}

	private boolean validarCampos() {

		// Login is checked before licence, so when both are empty only the user-required message
		// shows and login gets focus.
		if (tvLogin.getText() == null || tvLogin.getText().length() == 0) {
			util.showToast(getString(R.string.msg_validacao_usuario_obrigatorio), true);

			if (tvLogin.getText() != null)
				tvLogin.requestFocus();

			return false;
		}

		if (tvLicenca.getText() == null || tvLicenca.getText().length() == 0) {
			util.showToast(getString(R.string.msg_validacao_licenca_obrigatoria), true);
			if (tvLicenca.getText() != null)
				tvLicenca.requestFocus();

			return false;
		}

		return true;
	}

	/**
	 * conta stays null until ativarDevice passes validation, so this is only usable after an
	 * activation attempt.
	 */
	public String getIdLicenca(){
		return conta.IdLicenca;
	}
}
