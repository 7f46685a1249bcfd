/*
 * Base LinearLayout for one form field, holding the controller and the field's FormComponentDTO.
 * Subclasses supply the title, required and error TextViews. setGeneralSettings and setError then
 * drive those views from the DTO's title and RuleConfig behaviors. The has/is predicates treat
 * null, empty or non-positive DTO values as absent. The varargs setResponse forwards only the
 * first element to the single-response overload that subclasses implement.
 */
package br.com.elnevio.vivo.gui.view.component.form;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.models.data.FormComponentDTO;
import br.com.elnevio.vivo.models.data.SubmissionDTO;
import br.com.elnevio.vivo.utils.Enums;

public abstract class FormComponent extends LinearLayout implements IFormComponent {

    protected IFormController controller;
    protected FormComponentDTO component;
    protected boolean isAgent;

    public FormComponent(Context context, IFormController controller, FormComponentDTO component) {
        super(context);
        // Both arguments are mandatory; a null for either throws IllegalArgumentException before
        // any field is assigned.
        if (controller == null || component == null)
            throw new IllegalArgumentException();
        this.controller = controller;
        this.component = component;
    }

    protected void setGeneralSettings() {
        // Needs the subclass views to exist, since getTitle and getRequired are dereferenced
        // below. The field is disabled only when ReadOnlyBehavior is ALWAYS.
        setEnabled(!isReadOnly());
        // The field is shown only when VisibleBehavior is ALWAYS; a null RuleConfig or any other
        // behavior hides it with GONE.
        setVisibility(isVisible() ? View.VISIBLE : View.GONE);

        TextView tvTitle = getTitle();
        tvTitle.setText(component.Title);
        tvTitle.setVisibility(hasTitle() ? View.VISIBLE : View.GONE);
        // Required marker needs both conditions: a field required ALWAYS but with an empty title
        // keeps the marker hidden.
        getRequired().setVisibility(hasToValidateRequiredBehavior() && hasTitle() ? View.VISIBLE : View.GONE);
    }

    protected boolean hasTitle() {
        return component.Title != null && component.Title.length() > 0;
    }

    protected boolean hasMaxLength() {
        return component.MaxLength != null && component.MaxLength > 0;
    }

    protected boolean allowMultipleLine() {
        return component.AllowMultipleLine != null && component.AllowMultipleLine;
    }

    protected boolean hasPlaceholder() {
        return component.Placeholder != null && component.Placeholder.length() > 0;
    }

    protected boolean hasInitialAnswer() {
        return component.InitialAnswer != null && component.InitialAnswer.length() > 0;
    }

    protected boolean isReadOnly() {
        return component.RuleConfig != null && Enums.Behavior.ALWAYS.equals(component.RuleConfig.ReadOnlyBehavior);
    }

    protected boolean isVisible() {
        return component.RuleConfig != null && Enums.Behavior.ALWAYS.equals(component.RuleConfig.VisibleBehavior);
    }

    protected boolean hasToValidateRequiredBehavior() {
        return component.RuleConfig != null && Enums.Behavior.ALWAYS.equals(component.RuleConfig.RequiredBehavior);
    }

    /**
     * A SubmissionDTO with an empty SubmissionValues list counts as unanswered, the same as null.
     */
    protected boolean hasAnswer(SubmissionDTO response) {
        return response != null && response.SubmissionValues != null && response.SubmissionValues.size() > 0;
    }

    @Override
    public String getComponentId() {
        return component.Id;
    }

    protected void setError(String errorMessage) {
        // A null or empty message clears the error: tvError is hidden and the title goes back to
        // black_88. Any other text shows tvError and turns the title rosso_corsa.
        boolean hasError = !TextUtils.isEmpty(errorMessage);
        TextView tvTitle = getTitle();
        TextView tvError = getError();
        tvTitle.setTextColor(ContextCompat.getColor(getContext(), hasError ? R.color.rosso_corsa : R.color.black_88));
        tvError.setText(errorMessage);
        tvError.setVisibility(hasError ? View.VISIBLE : View.GONE);
    }

    protected abstract TextView getTitle();
    protected abstract TextView getRequired();
    protected abstract TextView getError();


    @Override
    public Enums.TypeField getType() {
        return component.Type;
    }

    @Override
    public void setResponse(SubmissionDTO... response) {
        // A null or empty array is ignored, and elements after the first are dropped.
        boolean hasResponse = response != null && response.length > 0;
        if (hasResponse)
            setResponse(response[0]);
    }

    @Override
    public void onActionResult(SubmissionDTO... response) {

    }

    @Override
    public String getIdentifier() {
        return component.Identifier;
    }
}
