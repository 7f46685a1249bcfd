/*
 * Shows one image in a dialog fragment whose host activity supplies what to display through its
 * intent. If the intent carries a submission, the image is decoded from the first submission
 * value's path and scheme and shown at once. Otherwise the URI extra is loaded with Glide, with
 * this fragment as the listener that hides the progress bar and shows the close button when
 * loading ends either way. Closing finishes the host activity.
 */
package br.com.elnevio.vivo.gui.fragments;

import android.app.Activity;
import android.app.DialogFragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.models.data.SubmissionDTO;
import br.com.elnevio.vivo.utils.ImageUtils;
import br.com.elnevio.vivo.utils.VGEUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.Serializable;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frag_show_image)
public class ShowImageDialogFragment extends DialogFragment 
        implements Serializable, RequestListener<String, GlideDrawable> {

    private Activity activity;

    @ViewById
    protected ImageView ivContainer;

    @ViewById
    protected ImageButton ibCloseButton;
    
    @ViewById
    protected ProgressBar pbImageLoad;
    
    @Bean
    protected VGEUtils utils;
    

    @AfterViews
    public void init() {
        // The submission extra wins when both extras are present, and the URI is read only when no
        // submission was passed.
        SubmissionDTO submission = (SubmissionDTO) getBaseActivity().getIntent()
                .getSerializableExtra("br.com.elnevio.vivo.gui.ShowImageActivity.PARAM_FORM_RESPONSE");
        if (submission != null)
            showImage(submission);
        else
            loadImageFromUri(getBaseActivity().getIntent()
                    .getStringExtra("br.com.elnevio.vivo.gui.ShowImageActivity.PARAM_IMAGE_URI"));
    }

    private void loadImageFromUri(String imageUri) {
        pbImageLoad.setVisibility(View.VISIBLE);
        // The close button is hidden here and shown again in onResourceReady or onException.
        ibCloseButton.setVisibility(View.GONE);
        Glide.with(getBaseActivity())
            .load(imageUri)
            .crossFade()
            .listener(this)
            .into(ivContainer);
    }

    @Override
    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
        // On failure a default placeholder replaces the image, and the close button comes back so
        // the user can leave.
        ivContainer.setImageResource(R.drawable.ico_default_placeholder);
        pbImageLoad.setVisibility(View.GONE);
        ibCloseButton.setVisibility(View.VISIBLE);
        // Returning true stops Glide from running its own handling on the target, so the
        // placeholder set above stays.
        return true;
    }

    @Override
    public boolean onResourceReady(GlideDrawable resource, String model,
            Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        ivContainer.setImageDrawable(resource);
        pbImageLoad.setVisibility(View.GONE);
        ibCloseButton.setVisibility(View.VISIBLE);
        // Returning false lets Glide also hand the drawable to the target with its cross-fade.
        return false;
    }

    private void showImage(final SubmissionDTO submission) {
        // SubmissionValues must not be empty. The first entry's Text is used as the scheme and its
        // Value as the path. This path loads synchronously, with no progress bar.
        final String scheme = submission.SubmissionValues.get(0).Text;
        final String path = submission.SubmissionValues.get(0).Value;
        ivContainer.setImageBitmap(ImageUtils.getImageFromPath(getBaseActivity(), path, scheme));
    }
    
    @Click(R.id.ibCloseButton)
    public void onCloseDialog() {
        // Finishes the whole host activity, not just this dialog.
        getBaseActivity().finish();
    }

    /**
     * Caches the activity on first use and returns the cached one afterwards, so later calls do
     * not depend on getActivity.
     */
    private Activity getBaseActivity() {
        if (activity == null)
            activity = getActivity();
        return activity;
    }
}
