package br.com.elnevio.vivo.gui;

import android.content.Intent;
import android.widget.Toast;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.conn.database.FormularioDBConnection;
import br.com.elnevio.vivo.gui.fragments.FormRenderFragment;
import br.com.elnevio.vivo.models.data.SubmissionFormDTO;
import br.com.elnevio.vivo.service.FormSyncService_;
import br.com.elnevio.vivo.utils.Enums;
import br.com.elnevio.vivo.utils.VGEUtils;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;

/**
 * Fills in a form, or a saved draft, and stores the answers. The fragment reads PARAM_FORM or
 * PARAM_RESPONSE from this screen's intent.
 */
@EActivity(R.layout.actv_form_render)
@OptionsMenu(R.menu.menu_form_render)
public class FormRenderActivity extends BaseActivity {

	@FragmentById
	protected FormRenderFragment fragFormRender;

	@OptionsItem
	public void menuEnviar() {
		if (fragFormRender.validateResponses() && saveResponses(Enums.StatusFormResponse.NOT_SENT)) {
			startService(new Intent(getApplicationContext(), FormSyncService_.class));
			goBack();
		}
	}

	@OptionsItem
	public void menuRascunho() {
		// A draft is stored without validation and is not synced.
		if (saveResponses(Enums.StatusFormResponse.DRAFT)) {
			goBack();
		}
	}

	/**
	 * False, with a toast, when there are no answers. False, logged, when the save fails. A reopened
	 * draft's stored rows are removed first, so its answers are replaced rather than duplicated.
	 */
	private boolean saveResponses(Enums.StatusFormResponse status) {
		SubmissionFormDTO submissionFormDTO = fragFormRender.getResponses();
		if (submissionFormDTO.Submissions == null || submissionFormDTO.Submissions.isEmpty()) {
			Toast.makeText(this, getString(R.string.msg_form_not_sent), Toast.LENGTH_SHORT).show();
			return false;
		}

		submissionFormDTO.status = status;
		submissionFormDTO.userName = submissionFormDTO.userLogin = app.getUserPrefs().login().getOr("");

		FormularioDBConnection clt = null;
		try {
			clt = FormularioDBConnection.getInstance(this);
			if (fragFormRender.isResponse) {
				clt.deleteSubmissionForm(submissionFormDTO);
			}
			clt.saveSubmissionForm(submissionFormDTO);
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		} finally {
			if (clt != null) clt.close();
		}

		return true;
	}

	private void goBack() {
		// The forms screen opens on the saved tab when it comes back.
		FormsActivity.showSavedForms = true;
		finish();
	}

	@Override
	protected void onBackClick() {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		if (fragFormRender.hasChanged()) {
			VGEUtils.showConfirm(this, getString(R.string.app_name), getString(R.string.msg_form_discard_changes),
					getString(R.string.sim), (dialog, which) -> finish(), getString(R.string.nao), null);
		} else {
			super.onBackPressed();
		}
	}
}
