package br.com.elnevio.vivo.gui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.gui.fragments.SubFormFragment;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;

/**
 * Fills in one occurrence of a sub-form. Confirming returns its answers as an ArrayList of
 * SubmissionDTO under "br.com.elnevio.form.IFormComponent.PARAM_RESPONSE"; back returns
 * RESULT_CANCELED.
 */
@EActivity(R.layout.actv_sub_form)
@OptionsMenu(R.menu.menu_sub_form)
public class SubFormActivity extends BaseActivity {

	public static final String PARAM_THEME = "br.com.elnevio.vivo.gui.SubFormActivity.PARAM_THEME";
	public static final String PARAM_STATUS_BAR_COLOR = "br.com.elnevio.vivo.gui.SubFormActivity.PARAM_STATUS_BAR_COLOR";
	public static final String PARAM_SCREEN_TITLE = "br.com.elnevio.vivo.gui.SubFormActivity.PARAM_SCREEN_TITLE";

	@FragmentById
	protected SubFormFragment fragSubForm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The caller's theme must be set before the window is created.
		int theme = getIntent().getIntExtra(PARAM_THEME, 0);
		if (theme != 0) {
			setTheme(theme);
		}
		super.onCreate(savedInstanceState);
		if (getIntent().hasExtra(PARAM_STATUS_BAR_COLOR)) {
			getWindow().setStatusBarColor(getIntent().getIntExtra(PARAM_STATUS_BAR_COLOR, 0));
		}
	}

	@AfterViews
	public void init() {
		String title = getIntent().getStringExtra(PARAM_SCREEN_TITLE);
		setTitle(TextUtils.isEmpty(title) ? fragSubForm.subForm.Title : title);
	}

	@OptionsItem
	public void actionConfirm() {
		if (fragSubForm.validateResponses()) {
			Intent result = new Intent();
			result.putExtra("br.com.elnevio.form.IFormComponent.PARAM_RESPONSE", new ArrayList<>(fragSubForm.getResponses().Submissions));
			setResult(RESULT_OK, result);
			finish();
		}
	}
}
