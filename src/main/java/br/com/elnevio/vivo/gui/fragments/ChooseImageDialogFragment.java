/*
 * Dialog that lets the user pick an image for a form component, from the camera or the gallery.
 * Which of the two is offered depends on the component's OriginImage. Each source checks
 * permissions, then starts the matching activity for a result. onActivityResult turns the returned
 * image into a path and scheme, and passes them to the host activity as a one-value SubmissionDTO
 * before finishing it. The camera's output URI is kept in the saved state so a recreated fragment
 * can still find the photo.
 */
package br.com.elnevio.vivo.gui.fragments;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.models.data.FormComponentDTO;
import br.com.elnevio.vivo.models.data.SubmissionDTO;
import br.com.elnevio.vivo.models.data.SubmissionValueDTO;
import br.com.elnevio.vivo.utils.Enums;
import br.com.elnevio.vivo.utils.ImageUtils;
import br.com.elnevio.vivo.utils.VGEUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frag_choose_image)
public class ChooseImageDialogFragment extends DialogFragment implements Serializable {

    /**
     * Request codes that let onActivityResult tell the two sources apart.
     */
    public static final int CAMERA_REQUEST = 1;
    public static final int GALLERY_REQUEST = 2;

    /**
     * Bundle key for outputFileUri in the saved state.
     */
    private static final String IMAGE_URI_STATE = "br.com.elnevio.vivo.gui.fragments.ChooseImageDialogFragment.IMAGE_URI_STATE";

    private Uri outputFileUri;

    @ViewById
    protected TextView tvChooseImageFromCamera;
    @ViewById
    protected TextView tvChooseImageFromGallery;

    @Bean
    protected VGEUtils utils;

    protected FormComponentDTO formComponent;

    /**
     * Cached by getBaseActivity so the same activity is used even where getActivity might return
     * null.
     */
    private Activity activity;

    @AfterViews
    public void init() {
        // The host activity's intent must carry this extra, because the lines below dereference
        // formComponent.
        formComponent = (FormComponentDTO) getBaseActivity().getIntent().getSerializableExtra("br.com.elnevio.vivo.gui.ChooseImageActivity.PARAM_FORM_COMPONENT");

        // A null OriginImage shows only the camera: viewCamera is true and viewGallery false. BOTH
        // shows both options, CAMERA only the camera, and GALERY only the gallery.
        boolean viewCamera = formComponent.OriginImage == null || formComponent.OriginImage.equals(Enums.FormImageType.BOTH) || formComponent.OriginImage.equals(Enums.FormImageType.CAMERA);
        boolean viewGallery = formComponent.OriginImage != null && (formComponent.OriginImage.equals(Enums.FormImageType.BOTH) || formComponent.OriginImage.equals(Enums.FormImageType.GALERY));

        tvChooseImageFromCamera.setVisibility(viewCamera ? View.VISIBLE : View.GONE);
        tvChooseImageFromGallery.setVisibility(viewGallery ? View.VISIBLE : View.GONE);
    }

    @Click(R.id.llChooseImageCamera)
    public void onCameraClick() {

        // Camera permission is checked before storage, so only the first missing permission is
        // reported.
        if (!utils.isCameraPermissionGranted())
            showError(getString(R.string.msg_camera_whitout_permission));

        else if (!utils.isStoragePermissionGranted())
            showError(getString(R.string.msg_storage_whitout_permission));

        else
            openCamera();
    }

    public void openCamera() {
        File imageFile = ImageUtils.createImageFile(getBaseActivity());
        // The plain file URI is stored for reading the result, while the FileProvider content URI
        // below is what the camera app receives.
        outputFileUri = Uri.fromFile(imageFile);
        Uri cameraImageUri = FileProvider.getUriForFile(getBaseActivity(),
                "br.com.elnevio.vivo.provider", imageFile);

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        else
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);

        startActivityForResult(cameraIntent, CAMERA_REQUEST);
    }

    @Click(R.id.llChooseImageGallery)
    public void onGalleryClick() {
        if (utils.isStoragePermissionGranted()) {
            openGallery();
        } else {
            showError(getString(R.string.msg_storage_whitout_permission_2));
        }
    }

    public void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, GALLERY_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results return early without dismissing, so the dialog stays open
        // for another try.
        if (resultCode != Activity.RESULT_OK)
            return;

        if (requestCode == CAMERA_REQUEST) {

            Uri selectedImage;
            // Camera apps given EXTRA_OUTPUT often return no data, so the stored output file URI
            // is the fallback.
            if (data != null && data.getData() != null) {
                selectedImage = data.getData();
            } else {
                selectedImage = outputFileUri;
            }
            setResult(ImageUtils.getPath(getBaseActivity(), selectedImage, selectedImage.getScheme()), selectedImage.getScheme());

        } else if (requestCode == GALLERY_REQUEST) {

            // The picked image is copied first, and the path and scheme are taken from the copy's
            // URI.
            Uri selectedImage = ImageUtils.copyImagefile(getBaseActivity(), data.getData());
            setResult(ImageUtils.getPath(getBaseActivity(), selectedImage, selectedImage.getScheme()), selectedImage.getScheme());
        }

        // Runs after setResult has already finished the host activity.
        dismiss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        // Saved only when a camera capture has started, so the key is absent otherwise.
        if (outputFileUri != null) {
            outState.putString(IMAGE_URI_STATE, outputFileUri.toString());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            // Restores the output URI after recreation, for example when the system killed the
            // process while the camera was open.
            if (savedInstanceState.containsKey(IMAGE_URI_STATE)) {
                outputFileUri = Uri.parse(savedInstanceState.getString(IMAGE_URI_STATE));
            }
        }
    }

    private void showError(String msg) {
        Toast.makeText(getBaseActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Wraps the single path in a SubmissionDTO whose value type is the URI scheme, returns it with
     * RESULT_OK and finishes the host activity.
     */
    private void setResult(String path, String type) {

        SubmissionDTO submission = new SubmissionDTO();
        submission.FormComponentId = formComponent.Id;
        submission.SubmissionValues = new ArrayList<>();
        SubmissionValueDTO value = new SubmissionValueDTO(type, path);
        submission.SubmissionValues.add(value);

        Intent intent = new Intent();
        intent.putExtra("br.com.elnevio.form.IFormComponent.PARAM_RESPONSE", submission);
        getBaseActivity().setResult(Activity.RESULT_OK, intent);
        getBaseActivity().finish();
    }

    private Activity getBaseActivity() {
        if (this.activity == null)
            this.activity = getActivity();
        return this.activity;
    }
}
