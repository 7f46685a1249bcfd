/*
 * Form field that shows either a yes/no radio pair or a tappable box summarizing the chosen
 * options, decided by the component's SelectType and Type. Answers are kept in responses as
 * SubmissionValueDTO items. Radio clicks set it directly, while the box opens
 * FormOptionListActivity_ through controller.makeAction and the result returns through
 * onActionResult, which reapplies it with setResponse and rebuilds. For list selects the chosen
 * texts are joined into component.InitialAnswer, which buildSelect displays. Each answer change
 * sets isAgent and asks the controller to refresh all components, and getResponse wraps responses
 * in a single SubmissionDTO.
 */
package br.com.elnevio.vivo.gui.view.component.form;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.gui.FormOptionListActivity_;
import br.com.elnevio.vivo.models.data.FormComponentDTO;
import br.com.elnevio.vivo.models.data.OptionDTO;
import br.com.elnevio.vivo.models.data.SubmissionDTO;
import br.com.elnevio.vivo.models.data.SubmissionValueDTO;
import br.com.elnevio.vivo.utils.Enums;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.form_select)
public class SelectComponent extends FormComponent {

    /**
     * True only when the form status is NONE at construction, so options marked Checked in the
     * definition are preselected. setResponse clears it so stored answers win over defaults.
     */
    private boolean showOptionsDefaultChecked;

    @ViewById
    protected TextView tvTitle;

    @ViewById
    protected TextView tvRequired;

    @ViewById
    protected TextView tvError;

    @ViewById
    protected RelativeLayout rlSelectContainer;

    @ViewById
    protected LinearLayout llYesOrNoQuestion;

    @ViewById
    protected RadioButton rbYes;

    @ViewById
    protected RadioButton rbNo;

    @ViewById
    protected TextView tvSelectedOptions;

    /**
     * These remember the last checked state of each radio button, so a second click on the same
     * button unchecks it. A plain RadioButton does not do that by itself.
     */
    private boolean wasCheckedYes;
    private boolean wasCheckedNo;

    /**
     * Current answer. Null and empty both mean unanswered to validateSelect, isOptionChecked and
     * getResponse.
     */
    private List<SubmissionValueDTO> responses;

    public SelectComponent(Context context, IFormController controller, FormComponentDTO component) {
        super(context, controller, component);
        showOptionsDefaultChecked = Enums.StatusFormResponse.NONE.equals(controller.getFormStatus());
    }

    @Override
    public View build() {
        setGeneralSettings();
        // Both containers are hidden first so a rebuild, for example from onActionResult, shows
        // only the one matching the type. A component matching none of the three types shows
        // neither.
        llYesOrNoQuestion.setVisibility(View.GONE);
        rlSelectContainer.setVisibility(View.GONE);
        if (isYesOrNoQuestion()) {
            buildYesOrNoQuestion();
        } else if (isSimpleSelect() || isMultipleSelect()) {
            buildSelect();
        }
        return this;
    }

    @Override
    public boolean validate() {
        if (isYesOrNoQuestion()) {
            return validateYesOrNoQuestion();
        } else if (isSimpleSelect() || isMultipleSelect()) {
            return validateSelect();
        }
        // A component that matches no select type never validates.
        return false;
    }

    @Override
    public void refresh() {
        boolean oldIsAgent = isAgent;
        // Clears the flag that onCheckedChanged and onActionResult set to true just before they
        // call controller.refreshComponents.
        isAgent = false;
    }

    @Override
    public void setResponse(SubmissionDTO submission) {
        showOptionsDefaultChecked = false;
        // For yes/no only the first value sets the radio state. For selects all texts are joined
        // into InitialAnswer.
        if (hasAnswer(submission)) {
            responses = submission.SubmissionValues;
            if (isYesOrNoQuestion()) {
                updateRadioResponse(responses.get(0));
            } else if (isSimpleSelect() || isMultipleSelect()) {
                updateSelectResponse(responses);
            }
        } else {
            // With no answer, the "select one" text is used for LIST/RADIO and the "one or more"
            // text otherwise. It is stored as InitialAnswer so buildSelect shows it.
            String initialAnswerFallback = getContext().getString(isSimpleSelect() ? R.string.msg_select_one_option : R.string.msg_select_one_or_more_options);
            component.InitialAnswer = initialAnswerFallback;
            responses = null;
        }
    }

    @Override
    public List<SubmissionDTO> getResponse() {
        // Returns null rather than an empty list when nothing is chosen.
        if (responses != null && responses.size() > 0) {
            SubmissionDTO dto = new SubmissionDTO();
            dto.FormComponentId = component.Id;
            dto.componentType = component.Type;
            dto.SubmissionValues = responses;
            return Arrays.asList(dto);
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

    private boolean isYesOrNoQuestion() {
        return Enums.FormSelectType.YES_NO_QUESTION.equals(component.SelectType);
    }

    private boolean isSimpleSelect() {
        // LIST and RADIO both count as single choice. isMultipleSelect tests Type instead of
        // SelectType, so one component can pass both tests.
        List<Object> types = new ArrayList<Object>();
        types.add(Enums.FormSelectType.LIST);
        types.add(Enums.FormSelectType.RADIO);
        return types.contains(component.SelectType);
    }

    private boolean isMultipleSelect() {
        return Enums.TypeField.MULTIPLE_SELECT.equals(component.Type);
    }

    private void buildYesOrNoQuestion() {
        llYesOrNoQuestion.setVisibility(View.VISIBLE);
        llYesOrNoQuestion.setEnabled(!isReadOnly());
        rbYes.setEnabled(!isReadOnly());
        rbNo.setEnabled(!isReadOnly());
    }

    private void buildSelect() {
        rlSelectContainer.setVisibility(View.VISIBLE);
        rlSelectContainer.setEnabled(!isReadOnly());

        // Defaults apply only while showOptionsDefaultChecked holds and at least one option is
        // marked Checked; otherwise responses is left as it was.
        if (showOptionsDefaultChecked) {
            List<SubmissionValueDTO> optionsCheckedByDefault = getOptionsCheckedByDefault();
            if (optionsCheckedByDefault.size() > 0) {
                responses = optionsCheckedByDefault;
                updateSelectResponse(responses);
            }
        }

        String initialAnswerFallback = getContext().getString(isSimpleSelect() ? R.string.msg_select_one_option : R.string.msg_select_one_or_more_options);
        // Shows InitialAnswer when one is set, else the placeholder chosen by select type.
        tvSelectedOptions.setText(hasInitialAnswer() ? component.InitialAnswer : initialAnswerFallback);
    }

    @Click(R.id.rbYes)
    public void onRbYesClick() {
        // Example: the first tap on Yes with wasCheckedYes false checks Yes and sets the flag
        // true. A second tap unchecks Yes and sets it false, so onCheckedChanged clears responses.
        rbNo.setChecked(false);
        rbYes.setChecked(!wasCheckedYes);
        wasCheckedYes = !wasCheckedYes;
        wasCheckedNo = false;
        onCheckedChanged(rbYes);
    }

    @Click(R.id.rbNo)
    public void onRbNoClick() {
        rbYes.setChecked(false);
        rbNo.setChecked(!wasCheckedNo);
        wasCheckedNo = !wasCheckedNo;
        wasCheckedYes = false;
        onCheckedChanged(rbNo);
    }

    /**
     * A checked button with label L yields a single SubmissionValueDTO(L, L). An unchecked one
     * leaves responses null, which counts as unanswered.
     */
    public void onCheckedChanged(RadioButton rb) {
        if (rb.isChecked()) {
            String text = rb.getText().toString();
            responses = Arrays.asList(new SubmissionValueDTO(text, text));
        } else {
            responses = null;
        }
        isAgent = true;
        controller.refreshComponents();
        setError(null);
    }

    @Click(R.id.rlSelectContainer)
    public void onSelectClick() {
        Intent intent = new Intent(getContext(), FormOptionListActivity_.class);
        // Each option's Checked flag is synced with the current responses before the component is
        // put into the intent, so the list screen opens with the current choices marked.
        checkOptions(component.Options);
        intent.putExtra("br.com.elnevio.vivo.gui.FormOptionListActivity.PARAM_FORM_COMPONENT", component);
        controller.makeAction(component.Id, intent);
    }

    private void checkOptions(List<OptionDTO> options) {
        for (OptionDTO option : options) {
            option.Checked = isOptionChecked(option);
        }
    }

    private boolean isOptionChecked(OptionDTO option) {
        // An option counts as chosen when its Text equals some response's Text. The match uses
        // Text, not Value, and is case-sensitive.
        boolean hasOptionChecked = (responses != null && responses.size() > 0) ? true : false;
        if (hasOptionChecked) {
            for (SubmissionValueDTO response : responses) {
                if (option.Text.equals(response.Text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onActionResult(SubmissionDTO... submissions) {
        // A null or empty result array is treated as no answer. setResponse then resets
        // InitialAnswer to the placeholder and clears responses.
        SubmissionDTO submission = (submissions != null && submissions.length > 0) ? submissions[0] : null;
        setResponse(submission);
        build();
        setError(null);
        isAgent = true;
        controller.refreshComponents();
    }

    private void updateSelectResponse(List<SubmissionValueDTO> responses) {
        // Example: responses with texts A, B and C give "A; B; C". A single response gives "A"
        // with no separator.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < responses.size(); i++) {
            sb.append(responses.get(i).Text);
            if (i < responses.size() - 1) {
                sb.append("; ");
            }
        }
        component.InitialAnswer = sb.toString();
    }

    private void updateRadioResponse(SubmissionValueDTO submissionValueDto) {
        // Yes is checked when its label equals the stored Value, ignoring case. Any other value
        // checks No, so a stored answer never leaves both unchecked.
        boolean checkedYes = rbYes.getText().toString().equalsIgnoreCase(submissionValueDto.Value);
        rbYes.setChecked(checkedYes);
        rbNo.setChecked(!checkedYes);
        wasCheckedYes = checkedYes;
        wasCheckedNo = !checkedYes;
    }

    private boolean validateSelect() {
        boolean hasOptionChecked = (responses != null && responses.size() > 0) ? true : false;
        // Fails and shows the required-field message only when hasToValidateRequiredBehavior holds
        // and nothing is chosen.
        if (hasToValidateRequiredBehavior() && !hasOptionChecked) {
            String msgErro = getContext().getString(R.string.msg_required_field);
            setError(msgErro);
            return false;
        }
        return true;
    }

    private boolean validateYesOrNoQuestion() {
        // Reads the live radio state rather than responses.
        boolean hasOptionChecked = (rbYes.isChecked() || rbNo.isChecked());
        if (hasToValidateRequiredBehavior() && !hasOptionChecked) {
            String msgError = getContext().getString(R.string.msg_required_field);
            setError(msgError);
            return false;
        }
        return true;
    }

    private List<SubmissionValueDTO> getOptionsCheckedByDefault() {
        List<SubmissionValueDTO> optionsCheckedByDefault = new ArrayList<SubmissionValueDTO>();
        for (OptionDTO option : component.Options) {
            if (option.Checked) {
                // Defaults keep the option's own Value, unlike radio answers, which repeat the
                // label as Value.
                optionsCheckedByDefault.add(new SubmissionValueDTO(option.Text, option.Value));
            }
        }
        return optionsCheckedByDefault;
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
    public String getValue() {
        return null;
    }

    @Override
    public void setValue(String value) {
    }
}
