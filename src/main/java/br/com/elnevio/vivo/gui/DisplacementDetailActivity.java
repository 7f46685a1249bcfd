package br.com.elnevio.vivo.gui;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.gui.fragments.DisplacementDetailFragment;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;

/**
 * Shows one displacement. The fragment reads the displacement from this screen's intent.
 */
@EActivity(R.layout.actv_displacement_detail)
public class DisplacementDetailActivity extends BaseActivity {

	@FragmentById
	protected DisplacementDetailFragment fragDisplacement;
}
