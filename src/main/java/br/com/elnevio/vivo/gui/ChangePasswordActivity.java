/*
 * Password-change screen whose layout hosts ChangePasswordFragment. It swaps the base home/up
 * action bar for a custom bar showing the activity title in the bold app font.
 */
package br.com.elnevio.vivo.gui;

import androidx.appcompat.app.ActionBar;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.gui.fragments.ChangePasswordFragment;
import br.com.elnevio.vivo.gui.view.CustomActionBarView;
import br.com.elnevio.vivo.gui.view.CustomActionBarView_;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;

@EActivity(R.layout.actv_change_password)
public class ChangePasswordActivity extends BaseActivity {

	@FragmentById
	ChangePasswordFragment fragChangePassword;
	
	/**
	 * Overrides the BaseActivity.setupActionBar that baseInit calls, so the home and up buttons
	 * are not enabled on this screen.
	 */
	@Override
	public void setupActionBar() {
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        CustomActionBarView customActionBar = CustomActionBarView_.build(this);
        customActionBar.setTitleCustomActionBar(utils.getTextoFonteAplicadaBold(this,getTitle().toString()));
        getSupportActionBar().setCustomView(customActionBar);
	}

	@Override
	protected void onStart() {
		super.onStart();
		activities++;
	}

	@Override
	protected void onStop() {
		super.onStop();
		activities--;
	}
	
}
