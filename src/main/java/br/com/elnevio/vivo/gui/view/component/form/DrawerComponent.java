/*
 * Shows a form field whose answer is a drawing or signature image. Tapping the select box asks the
 * controller to open the drawing screen, and onActionResult takes the result back through
 * setResponse. setResponse decodes the first submitted value into a thumbnail and swaps the select
 * box for the preview frame. The held SubmissionDTO in response is the single source of the answer
 * for validate, getResponse, the preview click and removal; confirmed removal clears it and
 * restores the select box.
 */
package br.com.elnevio.vivo.gui.view.component.form;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.gui.DrawerActivity_;
import br.com.elnevio.vivo.gui.ShowImageActivity_;
import br.com.elnevio.vivo.models.data.FormComponentDTO;
import br.com.elnevio.vivo.models.data.SubmissionDTO;
import br.com.elnevio.vivo.models.data.SubmissionValueDTO;
import br.com.elnevio.vivo.utils.Enums;
import br.com.elnevio.vivo.utils.ImageUtils;
import br.com.elnevio.vivo.utils.VGEUtils;

import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.form_drawer)
public class DrawerComponent extends FormComponent {

    @ViewById
    protected TextView tvTitle;
    @ViewById
    protected TextView tvRequired;
    @ViewById
    protected TextView tvError;
    @ViewById
    protected TextView tvLabel;
    @ViewById
    protected RelativeLayout rlSelectContainer;
    @ViewById
    protected FrameLayout flImageItem;
    @ViewById
    protected ImageView ivItemIcon;
    @ViewById
    protected LinearLayout llRemove;
    @ViewById
    protected ImageView ivRemove;

    /**
     * The one image answer this field holds. Null means unanswered, which validate, getResponse
     * and onRemoveClick all depend on.
     */
    protected SubmissionDTO response;

    public DrawerComponent(Context context, IFormController controller, FormComponentDTO formComponentDTO) {
        super(context, controller, formComponentDTO);
    }

    @Override
    public View build() {
        setGeneralSettings();

        // Only an unanswered field gets the prompt text. getLabelRes picks the sign prompt for
        // SIGNATURE fields and the draw prompt for any other type.
        if (!hasAnswer(this.response)) {
            tvLabel.setText(getLabelRes());
        }

        return this;
    }

    protected int getLabelRes() {
        return isSignature() ? R.string.label_sign : R.string.label_draw;
    }

    protected boolean isSignature() {
        return Enums.TypeField.SIGNATURE.equals(getType());
    }

    /**
     * The answer never goes through getValue or setValue; it travels as a SubmissionDTO through
     * setResponse and getResponse.
     */
    @Override
    public String getValue() {
        return null;
    }

    @Override
    public void setValue(String value) {

    }

    @Override
    public boolean validate() {
        // Fails only when required behavior applies and no image is held, so an empty optional
        // drawer passes.
        if (hasToValidateRequiredBehavior() && response == null) {
            setError(getContext().getString(R.string.msg_required_field));
            return false;
        }
        return true;
    }

    @Override
    public void refresh() {
        isAgent = false;
    }

    @Override
    public void setResponse(SubmissionDTO responseList) {
        // An unanswered result is ignored, so any earlier image stays. Only the first
        // SubmissionValue is decoded. The preview frame then replaces the select box and any shown
        // error is cleared.
        if (hasAnswer(responseList)) {
            this.response = responseList;
            Bitmap bmp = getBitmapFromResponse(responseList.SubmissionValues.get(0));
            ivItemIcon.setImageBitmap(bmp);
            ivItemIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            flImageItem.setVisibility(View.VISIBLE);
            rlSelectContainer.setVisibility(View.GONE);
            setError(null);
        }
    }

    /**
     * Value is passed as the path and Text as the scheme. Keep this mapping when changing the DTO.
     */
    private Bitmap getBitmapFromResponse(SubmissionValueDTO submissionValueDTO) {
        String scheme = submissionValueDTO.Text;
        String path = submissionValueDTO.Value;

        return ImageUtils.getImageFromPath(getContext(), path, scheme);
    }

    @Override
    public List<SubmissionDTO> getResponse() {
        // Stamps the component type onto the held DTO before returning it as a one-item list.
        // Returns null, not an empty list, when nothing is held.
        if (response != null) {
            response.componentType = component.Type;
            return Collections.singletonList(response);
        }
        return null;
    }

    @Override
    protected TextView getError() {
        return tvError;
    }

    @Override
    protected TextView getTitle() {
        return tvTitle;
    }

    @Override
    protected TextView getRequired() {
        return tvRequired;
    }

    @Override
    public String getComponentTitle() {
        return tvTitle.getText().toString();
    }

    @Override
    public String getIdentifier() {
        return super.getIdentifier();
    }

    @Override
    public void onActionResult(SubmissionDTO... args) {
        // Only the first result counts; null or empty args leave the current image as it is.
        // isAgent is raised before controller.refreshComponents runs, and refresh() lowers it
        // again.
        SubmissionDTO responseResult = null;
        if (args != null && args.length > 0) {
            responseResult = args[0];
        }

        if (hasAnswer(responseResult)) {
            setResponse(responseResult);
        }

        isAgent = true;
        controller.refreshComponents();
    }

    @Click(R.id.rlSelectContainer)
    public void makeDrawer() {
        Intent intent = new Intent(getContext(), DrawerActivity_.class);
        // The whole FormComponentDTO goes to the drawing screen, and makeAction tags the launch
        // with this component's id.
        intent.putExtra("br.com.elnevio.vivo.gui.DrawerActivity.PARAM_FORM_COMPONENT", component);
        controller.makeAction(getComponentId(), intent);
    }

    @Click(R.id.flImageItem)
    public void openDrawer() {
        Intent intent = new Intent(getContext(), ShowImageActivity_.class);
        // The image viewer gets the held response, not a bitmap, and rebuilds the image from it.
        intent.putExtra("br.com.elnevio.vivo.gui.ShowImageActivity.PARAM_FORM_RESPONSE", response);
        controller.makeAction(getComponentId(), intent);
    }

    @Click(R.id.ivRemove)
    public void onRemoveClick() {
        Context context = getContext();
        String message = context.getString(R.string.msg_confirm_delete_image);
        String title = context.getString(R.string.app_name);
        String okButton = context.getString(android.R.string.ok);
        String cancelButton = context.getString(android.R.string.cancel);

        // Alerta confirmando a exclusão
        VGEUtils.showConfirm(context, title,
                message, okButton,
                (dialog, which) -> {
                    // Removendo a imagem
                    ivItemIcon.setImageResource(R.drawable.camera);
                    // Once response is cleared, a required field fails validate again and
                    // getResponse returns null. The visibility swap shows the select box again.
                    response = null;
                    flImageItem.setVisibility(View.GONE);
                    rlSelectContainer.setVisibility(View.VISIBLE);
                },
                cancelButton, null);
    }

}
