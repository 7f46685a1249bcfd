package br.com.elnevio.vivo.gui;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.gui.fragments.DisclaimerFragment;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;

/**
 * Shows the terms of use page. The fragment finishes this screen when the page fails to load.
 */
@EActivity(R.layout.actv_disclaimer)
public class DisclairmerActivity extends BaseActivity {

	@FragmentById
	protected DisclaimerFragment fragDisclaimer;
}
