/*
 * Lets the user draw a signature and hands it back to the hosting activity either as the Uri of a
 * saved image file or as null when nothing was drawn. The touch listener set up in init marks that
 * a draft exists, and actionClear resets that mark. actionSave reads the mark to choose between
 * reporting null and turning the bitmap into a file. The host activity must implement Callback, or
 * init throws.
 */
package br.com.elnevio.vivo.gui.fragments;

import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.utils.ImageUtils;
import br.com.elnevio.vivo.utils.VGEUtils;

import com.kyanogen.signatureview.SignatureView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frag_drawer)
@OptionsMenu(R.menu.menu_drawer)
public class DrawerFragment extends Fragment {
    public interface Callback {
        public void onSubmitDrawer(Uri signURI);
    }

    /**
     * Assigned only in init from the host activity; both save branches report through it.
     */
    private DrawerFragment.Callback listener;

    @ViewById
    protected SignatureView signatureView;

    @Bean
    protected VGEUtils utils;

    /**
     * Starts false and becomes true on any touch of the signature view, so a save with no drawing
     * since the last clear reports null instead of an empty image.
     */
    private boolean hasDraft;

    @AfterViews
    public void init() {

        if (getActivity() instanceof Callback) {
            listener = (Callback) getActivity();
        } else {
            throw new IllegalStateException("Activity must implement DrawerFragment.Callback");
        }

        signatureView.setOnTouchListener((v, event) -> {
            hasDraft = true;
            // Returning false leaves the touch unconsumed, so the SignatureView still gets the
            // event and draws the stroke.
            return false;
        });
    }

    @OptionsItem
    public void actionSave() {

        if (!hasDraft) {

            this.listener.onSubmitDrawer(null);

        } else {
            
            // 1 - valida permissão de acesso ao storage
            if (!utils.isStoragePermissionGranted()) {
                // With no storage permission nothing is written and the callback is not called, so
                // the drawing and its draft mark stay for a later save.
                Toast.makeText(getContext(), getString(R.string.msg_storage_whitout_permission), Toast.LENGTH_SHORT).show();
                return;
            }

            // 2- recupera bitmap
            Bitmap signatureBitmap = signatureView.getSignatureBitmap();

            // 3- retorna Uri do novo arquivo
            Uri uriSource = ImageUtils.getImageUri(getContext(), signatureBitmap);

            // 4- retorna Uri do novo arquivo copiado
            Uri uriTarget = ImageUtils.copyImagefile(getContext(), uriSource);

            // 5- retorna Uri para a activity
            this.listener.onSubmitDrawer(uriTarget);
        }
    }

    @OptionsItem
    public void actionClear() {
        this.signatureView.clearCanvas();
        // Resetting the mark together with the canvas makes the next save report null until the
        // user draws again.
        this.hasDraft = false;
    }
}
