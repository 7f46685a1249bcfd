package br.com.elnevio.vivo.gui;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.gui.fragments.ShowImageDialogFragment;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;

/**
 * Hosts the image viewer. The fragment reads PARAM_FORM_RESPONSE or PARAM_IMAGE_URI from this
 * screen's intent and finishes it on close.
 */
@EActivity(R.layout.actv_show_image)
public class ShowImageActivity extends BaseActivity {

	@FragmentById
	protected ShowImageDialogFragment fragShowImageDialog;
}
