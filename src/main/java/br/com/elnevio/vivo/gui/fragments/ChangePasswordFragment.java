/*
 * Password form with two modes: changing an existing password (current, new, confirmation), or,
 * after mudarViewCriarSenha, creating one with the current-password field hidden. confirmar
 * validates the fields, shows a progress dialog and sends a SenhaDTO with the stored login through
 * LoginTask, using this fragment as ConnectionHandler. The callbacks remove the dialog, then show
 * a success or error alert, or send the user to login on requestId 403. isCreate also changes
 * cancelling: in create mode the user must confirm first.
 */
package br.com.elnevio.vivo.gui.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import br.com.elnevio.framework.IntentParam;
import br.com.elnevio.framework.conn.ConnectionHandler;
import br.com.elnevio.framework.model.ResponseDTO;
import br.com.elnevio.vivo.AppManager;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.models.SenhaDTO;
import br.com.elnevio.vivo.tasks.LoginTask;
import br.com.elnevio.vivo.utils.TypefaceSpan;
import br.com.elnevio.vivo.utils.VGEUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frag_change_password)
public class ChangePasswordFragment extends Fragment implements ConnectionHandler {
	@App
	AppManager app;

	@ViewById
	EditText novaSenha;
	@ViewById
	EditText senhaAtual;
	@ViewById
	EditText confirmarSenha;
	@ViewById
	Button btConfirmar;
	@ViewById
	Button btCancelar;

	@Bean
	VGEUtils util;
	@Bean
	LoginTask task;

	/**
	 * False by default and set only by mudarViewCriarSenha. It decides whether the current
	 * password is required and sent, how cancel behaves, and which success message and navigation
	 * follow.
	 */
	boolean isCreate;

	@AfterViews
	void init() {
		setFontTextButton(getString(R.string.confirmar), btConfirmar);
		setFontTextButton(getString(R.string.cancelar), btCancelar);
	}

	@Click(R.id.bt_cancelar)
	public void cancelar() {
		// In change mode cancel closes the screen at once with no result set; in create mode it
		// asks first.
		if (!isCreate) {
			getActivity().finish();
		} else {
			onClickBtCancelar();
		}
	}

	public void onClickBtCancelar() {
		String message = getString(R.string.voce_tem_certeza_disso);
		String title = getString(R.string.app_name);
		String positiveButton = getString(R.string.sim);
		String negativeButton = getString(R.string.nao);

		// Only "yes" sets RESULT_OK and finishes the activity; either button dismisses the dialog.
		DialogInterface.OnClickListener listener = (dialog, which) -> {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
			}
			dialog.dismiss();
		};
		VGEUtils.showConfirm(getContext(), title, message, positiveButton, listener, negativeButton, null);
	}

	@Click(R.id.bt_confirmar)
	public void confirmar() {

		if (validarCampos()) {
			task.setHandler(this);
			util.showDialog(R.string.msg_alterando_senha);
			// The user ID and login come from the stored user preferences, so they must already be
			// saved, for example by a previous login.
			task.alterarSenha(app.getUserPrefs().idUsuario().get(), getSenhaDTO());
		}
	}

	private boolean validarCampos() {
		String message = "";

		// && binds tighter than ||, so an empty current password counts only in change mode. In
		// create mode, an empty senhaAtual with both new fields filled passes this check.
		if (senhaAtual.getText().toString().isEmpty() && !isCreate || novaSenha.getText().toString().isEmpty()
				|| confirmarSenha.getText().toString().isEmpty()) {
			message = getString(R.string.msg_validacao_todos_campos_obrigatorio);
		}

		// Runs on every validation. It focuses the first empty required field in screen order and
		// leaves focus alone when none is empty.
		setFocus();

		if (!message.equals("")) {
			util.showToast(message, true);
			return false;
		} else {
			return validarNovaSenha();
		}

	}

	private void setFocus() {
		if (senhaAtual.getText().toString().isEmpty() && !isCreate) {
			senhaAtual.requestFocus();
		} else if (novaSenha.getText().toString().isEmpty()) {
			novaSenha.requestFocus();
		} else if (confirmarSenha.getText().toString().isEmpty()) {
			confirmarSenha.requestFocus();
		}
	}

	private boolean validarNovaSenha() {

		// The match is exact and case-sensitive. On mismatch all three fields are cleared so the
		// user starts over.
		boolean retorno = novaSenha.getText().toString().equals(confirmarSenha.getText().toString());

		if (!retorno) {
			util.showToast(getString(R.string.msg_erro_senhas_nao_correspondem), true);
			senhaAtual.setText("");
			novaSenha.setText("");
			confirmarSenha.setText("");
			senhaAtual.requestFocus();
		}

		return retorno;
	}

	private SenhaDTO getSenhaDTO() {
		SenhaDTO senha = new SenhaDTO();

		// In create mode Senha is not set at all.
		if (!isCreate)
			senha.Senha = senhaAtual.getText().toString();

		senha.NovaSenha = novaSenha.getText().toString();
		senha.ConfirmacaoSenha = confirmarSenha.getText().toString();
		senha.Login = app.getUserPrefs().login().get();

		return senha;
	}

	@Override
	public void onConnectionSuccess(Object dto, int requestId) {

		util.removeDialog();

		try {
			// OK closes the alert and the screen; in create mode it also opens login so the user
			// signs in with the new password.
			DialogInterface.OnClickListener listener = (dialogInterface, i) -> {
                dialogInterface.dismiss();
                getActivity().finish();

                if(isCreate)
                    app.goToLogin();

            };

			String message = isCreate ? getString(R.string.msg_sucesso_senha_criada) : getString( R.string.msg_sucesso_senha_alterada);
			VGEUtils.showAlert(getContext(), getString(R.string.app_name), message, listener);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onConnectionError(Object error, int requestId) {

		util.removeDialog();

		try {
			// requestId 403 logs the user out and reopens login with the LicensaExpirada flag set
			// to true.
			if (requestId == 403) {
				IntentParam p = new IntentParam("LicensaExpirada", true);
				app.setUserIsLoggedIn(false);
				app.goToLogin(p);
				getActivity().finish();
			} else {

				// For any other code the message is chosen in this order: the authentication
				// message for 401, else a non-empty Retorno.Valor from the response, else the
				// generic request error.
				ResponseDTO dto = (ResponseDTO) error;
				String msg = getString(R.string.msg_erro_requisicao);

				if (requestId == 401) {
					msg = getString(R.string.msg_erro_autenticacao);
				} else if (dto != null && dto.Retorno != null
						&& (dto.Retorno.Valor != null && !dto.Retorno.Valor.equals(""))) {
					msg = dto.Retorno.Valor;
				}


				VGEUtils.showAlert(getContext(), getString(R.string.app_name), msg);

			}
		} catch (Exception e) {
			// Any exception here, including a failed cast of error, is only printed and no alert
			// appears.
			e.printStackTrace();
		}
	}

	public void mudarViewCriarSenha() {
		senhaAtual.setVisibility(View.GONE);
		novaSenha.setHint(getResources().getString(R.string.senha));
		isCreate = true;
	}

	@Override
	public void onDialogCanceled() {
	}

	@Override
	public void onNoConnection() {
		// Also removes the progress dialog started by confirmar before telling the user there is
		// no connection.
		util.removeDialog();
		util.showToast(getString(R.string.msg_aparelho_sem_conexao), false);
	}

	public void setFontTextButton(String text, Button bt) {

		// If building the span fails, setText is skipped and the button keeps its current text.
		try {
			SpannableString s = new SpannableString(text);
			s.setSpan(new TypefaceSpan(getContext(), VGEUtils.getDefaultFont(getContext())), 0, s.length(),
					512);
			bt.setText(s);
		} catch (Exception e) {

		}
	}
}
