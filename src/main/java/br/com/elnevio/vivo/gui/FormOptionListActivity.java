package br.com.elnevio.vivo.gui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.gui.fragments.FormOptionListFragment;
import br.com.elnevio.vivo.models.data.OptionDTO;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;

/**
 * Lets the user pick options of a select component. Confirming returns the selection as a
 * SubmissionDTO under "br.com.elnevio.form.IFormComponent.PARAM_RESPONSE", null when nothing is
 * selected.
 */
@EActivity(R.layout.actv_form_option_list)
@OptionsMenu(R.menu.menu_form_option_list)
public class FormOptionListActivity extends BaseActivity {

	public static final String PARAM_THEME = "br.com.elnevio.vivo.gui.FormOptionListActivity.PARAM_THEME";
	public static final String PARAM_STATUS_BAR_COLOR = "br.com.elnevio.vivo.gui.FormOptionListActivity.PARAM_STATUS_BAR_COLOR";
	public static final String PARAM_SCREEN_TITLE = "br.com.elnevio.vivo.gui.FormOptionListActivity.PARAM_SCREEN_TITLE";

	@FragmentById
	protected FormOptionListFragment fragFormOptionList;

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
		// baseInit has just reset the title the fragment set while it was inflated.
		fragFormOptionList.updateTitle();
	}

	public String getDefaultTitle() {
		String title = getIntent().getStringExtra(PARAM_SCREEN_TITLE);
		return TextUtils.isEmpty(title) ? getString(R.string.title_form_option_list) : title;
	}

	public void onItemClicked(int code, OptionDTO option, boolean checked) {
		fragFormOptionList.addOption(code, option, checked);
	}

	@OptionsItem
	public void actionConfirm() {
		if (fragFormOptionList.validate()) {
			Intent result = new Intent();
			result.putExtra("br.com.elnevio.form.IFormComponent.PARAM_RESPONSE", fragFormOptionList.getResponse());
			setResult(RESULT_OK, result);
			finish();
		}
	}
}
