/*
 * Form field for a code value that can come from the scanner activity or be typed into the label.
 * Tapping the container asks the controller to start the scanner. The result comes back through
 * onActionResult, which stores it with setResponse, sets isAgent and refreshes the components;
 * refresh clears the flag. The placeholder text doubles as the empty marker. The focus listener
 * clears and restores it, getResponse compares against it, and onRemove resets to it. Text in the
 * label replaces a scanned value when the response is built.
 */
package br.com.elnevio.vivo.gui.view.component.form;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.gui.ScannerActivity;
import br.com.elnevio.vivo.models.data.FormComponentDTO;
import br.com.elnevio.vivo.models.data.SubmissionDTO;
import br.com.elnevio.vivo.models.data.SubmissionValueDTO;
import br.com.elnevio.vivo.utils.VGEUtils;

import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.form_scanner)
public class ScannerComponent extends FormComponent {
    @ViewById
    protected TextView tvTitle;
    @ViewById
    protected TextView tvRequired;
    @ViewById
    protected TextView tvError;

    @ViewById
    protected RelativeLayout rlSelectContainer;
    /**
     * Editable, so the code can be typed by hand as well as scanned.
     */
    @ViewById
    protected EditText tvLabel;
    @ViewById
    protected ImageView ivLeft;
    @ViewById
    protected ImageView ivRemove;

    /**
     * Null until a scan or typed text produces a response; getResponse may create it.
     */
    protected SubmissionDTO response;

    public ScannerComponent(Context context, IFormController controller, FormComponentDTO component) {
        super(context, controller, component);
    }

    @Override
    public View build() {
        setGeneralSettings();
        tvLabel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The comparison ignores case, so typed text equal to the placeholder in any
                    // case is cleared on focus as if it were the placeholder.
                    if (tvLabel.getText().toString().equalsIgnoreCase(getResources().getString(R.string.label_qrcode_scan))) {
                        tvLabel.setText("");
                    }
                } else {
                    if (tvLabel.getText().toString().isEmpty()) {
                        tvLabel.setText(getResources().getString(R.string.label_qrcode_scan));
                    }
                }
            }
        });

        return this;
    }

    @Override
    public boolean validate() {
        // Goes through getResponse instead of the field, so typed text alone satisfies a required
        // field.
        if (hasToValidateRequiredBehavior() && getResponse() == null) {
            setError(getContext().getString(R.string.msg_required_field));
            return false;
        }
        return true;
    }

    @Override
    public void refresh() {
        boolean isAgent = this.isAgent;
        this.isAgent = false;
    }

    @Override
    public void setResponse(SubmissionDTO response) {
        if (hasAnswer(response)) {
            this.response = response;

            // Only the first value is shown in the label.
            String value = response.SubmissionValues.get(0).Value;

            tvLabel.setText(value);
            ivRemove.setVisibility(VISIBLE);
            ivLeft.setVisibility(GONE);

            setError(null);
        }
    }

    @Override
    public List<SubmissionDTO> getResponse() {
        if (response != null) {
            response.FormComponentId = getComponentId();
            response.componentType = component.Type;
            // Unless the label shows the placeholder, the values are replaced by one entry with an
            // empty key and the label text, so an edited scan is submitted as edited.
            if (!tvLabel.getText().toString().equalsIgnoreCase(getResources().getString(R.string.label_qrcode_scan))) {
                response.SubmissionValues = Collections.singletonList(new SubmissionValueDTO("", tvLabel.getText().toString()));
            }
            return Collections.singletonList(response);
        } else if (!tvLabel.getText().toString().isEmpty() && !tvLabel.getText().toString().equalsIgnoreCase(getResources().getString(R.string.label_qrcode_scan))) {
            response = new SubmissionDTO();
            response.FormComponentId = getComponentId();
            response.componentType = component.Type;
            response.SubmissionValues = Collections.singletonList(new SubmissionValueDTO("", tvLabel.getText().toString()));
            return Collections.singletonList(response);
        }

        return null;
    }

    @Override
    protected TextView getError() {
        return tvError;
    }

    @Override
    public TextView getTitle() {
        return tvTitle;
    }

    @Override
    protected TextView getRequired() {
        return tvRequired;
    }

    @Override
    public void onActionResult(SubmissionDTO... response) {
        SubmissionDTO aux = null;
        // Only the first result is used; an empty or incomplete result keeps the current answer,
        // but the form is still refreshed.
        if (response != null && response.length > 0) {
            aux = response[0];
        }

        if (hasAnswer(aux)) {
            setResponse(aux);
        }

        isAgent = true;
        controller.refreshComponents();
    }

    @Click(R.id.rlSelectContainer)
    public void onScan() {
        Intent intent = new Intent(getContext(), ScannerActivity.class);
        controller.makeAction(getComponentId(), intent);
    }

    @Click(R.id.ivRemove)
    public void onRemove() {
        Context context = getContext();
        String msg = context.getString(R.string.msg_confirm_delete_qrcode);
        String title = context.getString(R.string.app_name);
        String txtOk = context.getString(android.R.string.ok);
        String txtCancel = context.getString(android.R.string.cancel);
        VGEUtils.showConfirm(context, title, msg, txtOk, (DialogInterface.OnClickListener) (dialog, which) -> {
            // Both the field and the label must be reset, since getResponse would otherwise
            // rebuild a response from the label text.
            ScannerComponent.this.response = null;
            ScannerComponent.this.tvLabel.setText(R.string.label_qrcode_scan);
            ScannerComponent.this.ivRemove.setVisibility(GONE);
            ScannerComponent.this.ivLeft.setVisibility(VISIBLE);
        }, txtCancel, null);
    }

    @Override
    public String getComponentTitle() {
        return tvTitle.getText().toString();
    }

    @Override
    public String getIdentifier() {
        return super.getIdentifier();
    }

    /**
     * Values move only through getResponse and setResponse, so these accessors do nothing.
     */
    @Override
    public String getValue() {
        return null;
    }

    @Override
    public void setValue(String value) {
    }

}
