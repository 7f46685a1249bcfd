/*
 * Row that shows one stored answer set of a sub-form, or the controller's placeholder, with a
 * remove icon visible only when answers exist. setResponse copies the given submissions and builds
 * the summary text, and build then writes it into the views, so setResponse must run before build
 * for the answer to appear. Tapping the row hands the current answers to the controller. Tapping
 * remove asks for confirmation before the controller removes this row.
 */
package br.com.elnevio.vivo.gui.view.component.form;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.models.data.SubmissionDTO;
import br.com.elnevio.vivo.models.data.SubmissionValueDTO;
import br.com.elnevio.vivo.utils.Enums;
import br.com.elnevio.vivo.utils.VGEUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.form_subform)
public class SubFormComponent extends LinearLayout {

    @ViewById
    protected TextView tvResponse;

    @ViewById
    protected ImageView ivRemove;

    /**
     * Null until setResponse receives at least one submission. A later call with none keeps the
     * old value.
     */
    private ArrayList<SubmissionDTO> responses;

    /**
     * Summary built by setResponse. When it is null or empty, build shows the placeholder.
     */
    private String initialAnswer;

    private SubFormComponentController controller;

    public SubFormComponent(Context context, SubFormComponentController controller) {
        super(context);
        this.controller = controller;
    }

    public View build() {
        String placeholder = controller.getPlaceholder();
        tvResponse.setText(hasInitialAnswer() ? this.initialAnswer : placeholder);
        ivRemove.setVisibility(hasResponse(responses) ? View.VISIBLE : View.GONE);
        return this;
    }

    private boolean hasInitialAnswer() {
        return !TextUtils.isEmpty(this.initialAnswer);
    }

    public void setResponse(SubmissionDTO... submission) {
        if (!hasResponse(submission)) {
            return;
        }
        // Copied into a new list so later changes to it do not write through to the caller's
        // array.
        this.responses = new ArrayList<SubmissionDTO>(Arrays.asList(submission));
        StringBuilder sb = new StringBuilder();
        // Values within one submission are joined by ", " and submissions by "; ". Each value
        // shows its Text, or its Value when Text is empty, and image submissions show the image
        // label instead. Example: submissions with values [A, B] and [C] give "A, B; C".
        for (int i = 0; i < submission.length; i++) {
            SubmissionDTO dto = submission[i];
            boolean isImageType = Enums.TypeField.IMAGE.equals(dto.componentType);
            List<SubmissionValueDTO> submissionValues = dto.SubmissionValues;
            for (int y = 0; y < submissionValues.size(); y++) {
                SubmissionValueDTO subValue = submissionValues.get(y);
                if (isImageType) {
                    sb.append(getContext().getString(R.string.label_image));
                } else {
                    sb.append(TextUtils.isEmpty(subValue.Text) ? subValue.Value : subValue.Text);
                }
                if (y < submissionValues.size() - 1) {
                    sb.append(", ");
                }
            }
            if (i < submission.length - 1) {
                sb.append("; ");
            }
        }
        this.initialAnswer = sb.toString();
    }

    public List<SubmissionDTO> getResponse() {
        return this.responses;
    }

    @Click(2131296540)
    public void onClick() {
        // Passes null when setResponse has never received a submission.
        controller.makeAction(this, responses);
    }

    @Click(R.id.ivRemove)
    public void onRemoveClick() {
        Context context = getContext();
        String msgConfirmDelete = context.getString(R.string.msg_confirm_delete_response);
        String title = context.getString(R.string.app_name);
        String positiveLabel = context.getString(android.R.string.ok);
        String negativeLabel = context.getString(android.R.string.cancel);
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                controller.remove(SubFormComponent.this);
            }
        };
        // Cancel gets no listener; only the positive button leads to controller.remove.
        DialogInterface.OnClickListener negativeListener = null;
        VGEUtils.showConfirm(context, title, msgConfirmDelete, positiveLabel, positiveListener, negativeLabel, negativeListener);
    }

    private boolean hasResponse(SubmissionDTO... submissions) {
        return submissions != null && submissions.length > 0;
    }

    private boolean hasResponse(ArrayList<SubmissionDTO> submission) {
        return submission != null && submission.size() > 0;
    }

    public boolean isEmpty() {
        return false;
    }
}
