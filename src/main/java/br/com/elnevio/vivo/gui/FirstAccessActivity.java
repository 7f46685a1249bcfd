/*
 * Drives the first-run activation flow through passoAtivacao: 0 shows the welcome fragment, 1 the
 * disclaimer, 2 the device activation fragment and 3 the completed welcome screen. Each accept
 * click acts on the current step, while cancel or back asks for confirmation before closing with
 * RESULT_OK. As ConnectionHandler, the activity receives network results. At step 0 or 1 a result
 * is treated as the disclaimer and stored to a file. From step 2 on it is the activation
 * configuration, saved with the licence before the final step.
 */
package br.com.elnevio.vivo.gui;

import android.content.DialogInterface;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;

import br.com.elnevio.framework.conn.ConnectionHandler;
import br.com.elnevio.framework.model.ResponseDTO;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.gui.fragments.AtivarDeviceFragment;
import br.com.elnevio.vivo.gui.fragments.AtivarDeviceFragment_;
import br.com.elnevio.vivo.gui.fragments.DisclaimerFragment_;
import br.com.elnevio.vivo.gui.fragments.WelcomeFragment;
import br.com.elnevio.vivo.gui.fragments.WelcomeFragment_;
import br.com.elnevio.vivo.models.ws.ConfiguracoesResponseDTO;
import br.com.elnevio.vivo.models.ws.DisclaimerResponseDTO;
import br.com.elnevio.vivo.tasks.LoginTask;
import br.com.elnevio.vivo.utils.TypefaceSpan;
import br.com.elnevio.vivo.utils.VGEUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.actv_first_access)
public class FirstAccessActivity extends BaseActivity
		implements ConnectionHandler {

	@ViewById
	FrameLayout root;
	
	@ViewById(R.id.btnAceitar)
	Button btAceitar;
	
	@ViewById(R.id.btnCancelar)
	Button btCancelar;

	@Bean
	LoginTask task;

	private WelcomeFragment fragWelcome;

	private AtivarDeviceFragment fragAtivarDevice;

	/**
	 * Current activation step, 0 to 3; it is advanced by showDisclaimer, by the step-1 click and
	 * by showProcessoConcluido.
	 */
	int passoAtivacao;

	@Override
	public void setupActionBar() {

		ActionBar ac = getSupportActionBar();

		ac.setHomeButtonEnabled(false);
		ac.setDisplayHomeAsUpEnabled(false);
		ac.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		ac.setCustomView(R.layout.custom_action_bar);
		
		final TextView actionBar = (TextView) this.findViewById(R.id.tv_title_custom_actionbar);
		actionBar.setText(utils.getTextoFonteAplicadaBold(this, this.getString(R.string.app_name)));
	}

	@AfterViews
	public void init() {
		// Without a connection only an alert is shown: no fragment is added, the buttons keep
		// their layout text and the step stays 0.
		if(utils.hasInternetConnection()) {
			
			this.passoAtivacao = 0;
			
			FragmentTransaction fragTran = getSupportFragmentManager().beginTransaction();
			fragWelcome = new WelcomeFragment_();
			fragTran.add(R.id.root, fragWelcome);

			fragTran.commit();
			
			this.setFontTextButton(getString(R.string.cancelar), btCancelar);
			this.setFontTextButton(getString(R.string.prosseguir), btAceitar);
			
		} else {
			
			VGEUtils.showAlert(this, getString(R.string.app_name), getString(R.string.msg_aparelho_sem_conexao));
			
		}
	}
	
	/**
	 * Applies the default font to the whole label through a span; if anything fails, the exception
	 * is swallowed and the button keeps its previous text.
	 */
	public void setFontTextButton(String textDefault, Button bt) {
		try {
			final SpannableString texto = new SpannableString(textDefault);
			final String fontName = VGEUtils.getDefaultFont(this);
			final TypefaceSpan tf = new TypefaceSpan(this, fontName);
			texto.setSpan(tf, 0, texto.length(), 512);
			
			bt.setText(texto);
		}catch (Exception e) {
			//ignore
		}
	}

	@Click(R.id.btnAceitar)
	public void onClickBtAceitar(View v) {
		// Each click acts on the current step: 0 opens the disclaimer, 1 swaps in the activation
		// fragment, 2 asks that fragment to activate, and 3 closes using the stored password flag.
		switch (this.passoAtivacao) {
		case 0:
			// Only shows an alert when offline; showDisclaimer runs either way.
			this.hasConnection();
			this.showDisclaimer();
			break;

		case 1:
			FragmentTransaction fragTran = getSupportFragmentManager().beginTransaction();
			fragAtivarDevice = new AtivarDeviceFragment_();
			fragTran.replace(R.id.root, fragAtivarDevice);

			fragTran.commit();
			
			this.setFontTextButton(getString(R.string.cancelar), btCancelar);		
			this.setFontTextButton(getString(R.string.ativar), btAceitar);
			// Step 1 moves to 2 directly here; the move from 2 to 3 waits for a successful
			// activation response.
			this.passoAtivacao++;
			break;

		case 2:
			ativarDevice();
			break;

		case 3:
			goToNextActivity(hasSenha);
			break;
		}
	}
	
	private void hasConnection() {
		if (!utils.hasInternetConnection()) {
			if (!isFinishing()) {
				try {
					VGEUtils.showAlert(this, getString(R.string.app_name),
							getString(R.string.msg_aparelho_sem_conexao));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@UiThread
	public void showDisclaimer() {
		try {
			app.trackViewGA(R.string.Disclaimer);

			final FragmentTransaction fragTran = this.getSupportFragmentManager().beginTransaction();
			fragTran.replace(R.id.root, new DisclaimerFragment_());
			// commitAllowingStateLoss lets the replace go through even after the activity state
			// has been saved, where commit would throw.
			fragTran.commitAllowingStateLoss();

			this.passoAtivacao++;
			this.btCancelar.setVisibility(View.VISIBLE);
			this.setFontTextButton(getString(R.string.nao_aceitar), btCancelar);
			this.setFontTextButton(getString(R.string.aceitar), btAceitar);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getDisclaimer() {
		this.hasConnection();
		
		task.setHandler(this);
		
		utils.showDialog("Buscando termo de uso...", this);
		task.getDisclaimer();
	}

	private void ativarDevice() {
		fragAtivarDevice.ativarDevice();
	}

	/**
	 * Set only when an activation response succeeds. It decides the result code of the concluding
	 * click: true gives 2, false gives 1.
	 */
	private boolean hasSenha;
	private void goToNextActivity(boolean hasSenha) {
		if(hasSenha) {
			setResult(2);
		} else {
			setResult(1);
		}
		finish();
	}
	
	@Override
	public void onBackPressed() {
		// Back goes through the same confirmation as the cancel button instead of closing at once.
		this.onClickBtCancelar();
	}
	
	@Click(R.id.btnCancelar)
	public void onClickBtCancelar() {
		String msg = "";
		// Steps 0 and 1 warn about refusing the terms, and step 2 warns about losing progress;
		// step 3 closes without asking. Answering yes closes with RESULT_OK, and any other answer
		// only dismisses the dialog.
		switch (this.passoAtivacao) {
		case 0:
		case 1:
			msg = getString(R.string.msg_caso_nao_aceite_termos);
			break;

		case 2:
			msg = getString(R.string.msg_deseja_cancelar_progresso);
			break;

		case 3:
			setResult(RESULT_OK);
			finish();
			return;
		}

		String titulo = getString(R.string.app_name);
		String yes = getString(R.string.sim);
		String no = getString(R.string.nao);

		DialogInterface.OnClickListener listener = (dialog, which) -> {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				setResult(RESULT_OK);
				finish();
			}
			dialog.dismiss();
		};
		VGEUtils.showConfirm(this, titulo, msg, yes, listener, no, null);

	}

	@Override
	public void onConnectionSuccess(Object obj, int responseCode) {
		utils.removeDialog();
		// The step tells which request this answers: before step 2 the object is the disclaimer,
		// and from step 2 on it is the activation configuration.
		if (this.passoAtivacao < 2) {
			final DisclaimerResponseDTO dto = (DisclaimerResponseDTO) obj;
			try {
				// The disclaimer text is written to Disclaimer.html in internal storage, replacing
				// earlier contents; a write failure is printed and the disclaimer is still shown.
				final File f = new File(this.getFilesDir(), "Disclaimer.html");			
				f.createNewFile();
				final FileOutputStream fos = new FileOutputStream(f);
				try {
					fos.write(dto.Disclaimer.getBytes());
					fos.flush();
				} finally {
					fos.close();
				}
				
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			showDisclaimer();
		} else {

			try {
				final ConfiguracoesResponseDTO dto = (ConfiguracoesResponseDTO) obj;
				app.saveConfiguracoes(dto);

				// The licence id is read from the activation fragment, so this branch relies on
				// fragAtivarDevice having been created at step 1.
				app.getUserPrefs().licenca().put(fragAtivarDevice.getIdLicenca());
			
				this.hasSenha = dto.UsuarioMobile.Senha == null;
				
				// Any failure in this branch, such as a response of another type, shows the
				// generic request error and leaves the step at 2.
				showProcessoConcluido();
			} catch (Exception e) {
				e.printStackTrace();

				VGEUtils.showAlert(this, getString(R.string.app_name),
						getString(R.string.msg_erro_requisicao));
			}
		}
	}
	
	@UiThread
	public void showProcessoConcluido() {
		
		// Moves step 2 to 3 and puts the earlier welcome fragment back, marked as completed, with
		// exit and conclude labels on the buttons.
		this.passoAtivacao++;
		this.hideKeyboard();
		
		try {
			FragmentTransaction fragTran = this.getSupportFragmentManager().beginTransaction();

			fragTran.replace(R.id.root, fragWelcome);
			fragTran.commitAllowingStateLoss();

			this.fragWelcome.setAtivacaoConcluida(true);

			this.setFontTextButton(getString(R.string.sair), btCancelar);			
			this.setFontTextButton(getString(R.string.concluir), btAceitar);
			
			app.trackViewGA(R.string.Ativacao_Concluida);

		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void onConnectionError(Object obj, int responseCode) {
		utils.removeDialog();
		// Before step 2, a failed disclaimer fetch closes the screen once the alert is dismissed.
		if (this.passoAtivacao < 2) {
			try {
				VGEUtils.showAlert(this, getString(R.string.app_name), getString(R.string.msg_erro_disclaimer), 
						(dialog, which) -> finish());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {

			try {
				ResponseDTO dto = (ResponseDTO) obj;
				String msg = getString(R.string.msg_erro_requisicao);

				// Message choice: 401 gives the authentication error; otherwise a non-empty
				// Retorno.Valor from the server is shown as is; anything else keeps the generic
				// request error.
				if (responseCode == 401) {
					msg = getString(R.string.msg_erro_autenticacao);
				} else if (dto != null && dto.Retorno != null
						&& dto.Retorno.Valor != null && !"".equals(dto.Retorno.Valor)) {
					msg = dto.Retorno.Valor;
				}

				VGEUtils.showAlert(this, getString(R.string.app_name), msg);
			} catch (Exception e) {
				e.printStackTrace();

				VGEUtils.showAlert(this, getString(R.string.app_name),
						getString(R.string.msg_erro_disclaimer), null);
			}
		}
	}

	@Override
	public void onDialogCanceled() {
		// Cancelling the progress dialog ends the whole flow without setting a result here.
		finish();
	}

	@Override
	public void onNoConnection() {
		// Only the progress dialog is removed and a toast is shown; the step is unchanged.
		utils.removeDialog();
		
		utils.showToast(getString(R.string.msg_aparelho_sem_conexao), false);
	}

}
