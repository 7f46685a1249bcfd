/*
 * Text or number form field backed by a TextInputLayout. While it has focus, CPF, CEP and PHONE
 * fields hold raw digits capped by a length filter. When focus is lost the text is reformatted
 * with separators and the controller is asked to refresh. getResponse always submits the masked
 * form. validate checks, in order, the required rule, the numeric range for NUMBER fields, and an
 * optional regex rule on the unmasked text. The component is its own TextWatcher, clearing errors
 * on each edit, until setTextChangedListener replaces it.
 */
package br.com.elnevio.vivo.gui.view.component.form;

import android.content.Context;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.models.data.FormComponentDTO;
import br.com.elnevio.vivo.models.data.SubmissionDTO;
import br.com.elnevio.vivo.models.data.SubmissionValueDTO;
import br.com.elnevio.vivo.models.data.ValidationDTO;
import br.com.elnevio.vivo.utils.Enums.FormNumberType;
import br.com.elnevio.vivo.utils.Enums.FormTextType;
import br.com.elnevio.vivo.utils.Enums.TypeField;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.form_edittext)
public class EditTextComponent extends FormComponent implements TextWatcher, View.OnFocusChangeListener {
    /**
     * Digit caps, used both by setFilter while focused and by setMask when cutting extra digits.
     * PHONE masking reuses CPF_SIZE, which equals PHONE_SIZE.
     */
    private static final int CPF_SIZE = 11;
    private static final int PHONE_SIZE = 11;
    private static final int CEP_SIZE = 8;
    /**
     * Mirrors focus, so getResponse knows whether the text on screen is currently unmasked.
     */
    private boolean hasFocus;
    private boolean isShowingPassword;
    @ViewById
    protected TextInputLayout etValueWrapper;
    @ViewById
    protected TextView tvTitle;
    @ViewById
    protected TextView tvRequired;
    @ViewById
    protected EditText etValue;
    @ViewById
    protected TextView tvError;
    @ViewById
    protected TextView tvNumberOfCharacters;
    @ViewById
    protected ImageView ivShowPassword;
    /**
     * The watcher currently on etValue. build sets it to this component so setTextChangedListener
     * can remove it later.
     */
    TextWatcher listener;
    /**
     * Stored only for callers through its getter and setter; nothing in this class reads it.
     */
    private String expressaoCampoCalculado;

    public EditTextComponent(Context context, IFormController controller, FormComponentDTO formComponentDTO) {
        super(context, controller, formComponentDTO);
    }

    @Override
    public View build() {
        setGeneralSettings();
        etValue.setText(component.InitialAnswer);
        if (!TextUtils.isEmpty(component.Placeholder)) {
            // The " *" marker goes on the hint only when the field is required and has no title,
            // where the required marker would otherwise show.
            etValueWrapper.setHint(component.Placeholder+ ((hasToValidateRequiredBehavior() && !hasTitle()) ? " *" : ""));
        }
        etValue.setInputType(getInputType());
        etValue.setOnFocusChangeListener(this);
        etValue.addTextChangedListener(this);
        listener = this;
        if (isNumberType()) {
            configureNumberText();
        } else {
            configureFreeText();
        }

        return this;
    }

    @Override
    public void refresh() {
        isAgent = false;
    }

    @Override
    public boolean validate() {
        // Order matters. An empty required field fails first. The range check runs next, and it
        // skips empty text on its own. Empty optional text passes before the regex is tried, so a
        // regex never rejects an empty answer.
        boolean temTexto = !TextUtils.isEmpty(etValue.getText().toString());

        if (hasToValidateRequiredBehavior() && !temTexto) {
            setError(getContext().getString(R.string.msg_required_field));
            return false;
        }

        if(isNumberType() && !validateResponseForNumber()) {
            return false;
        }

        if (!temTexto) {
            return true;
        }

        return !hasRegex()  || validateRegex();

    }

    @Override
    public void setResponse(SubmissionDTO responseList) {
        if (hasAnswer(responseList)) {
            // Only stores the answer in InitialAnswer. It reaches the screen when build later
            // calls etValue.setText.
            component.InitialAnswer = responseList.SubmissionValues.get(0).Value;
        }
    }

    @Override
    public List<SubmissionDTO> getResponse() {
        String value = etValue.getText().toString();
        if (!TextUtils.isEmpty(value)) {
            // Masked types show raw digits while focused, so the mask is applied here to keep
            // submissions in the same format as after blur. For example, CPF 12345678901 becomes
            // 123.456.789-01.
            if (hasFocus && isTypeToSetMask(component.TextType)) {
                value = setMask(value);
            }
            SubmissionDTO s = new SubmissionDTO();
            s.FormComponentId = component.Id;
            s.componentType = component.Type;
            // Returns null rather than an empty list for empty text, so nothing is submitted for
            // this field.
            s.SubmissionValues = Arrays.asList(new SubmissionValueDTO("", value));
            return Arrays.asList(s);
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
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //Faz nada
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //Faz nada
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any edit clears the shown error and, when a max length is set, refreshes the counter.
        zerarErros();
    }

    public void zerarErros() {
        setError(null);
        if (hasMaxLength()) {
            updateNumberOfCharacters();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        // On focus only the show-password toggle appears. On blur a password field goes back to
        // hidden input, and the toggle is hidden and reset.
        if (hasFocus && isPasswordType()) {
            ivShowPassword.setVisibility(isPasswordType() ? View.VISIBLE : View.GONE);
        } else if (isPasswordType()) {
            etValue.setInputType(129);
            ivShowPassword.setVisibility(View.GONE);
            ivShowPassword.setImageResource(R.drawable.ico_show_password);
            isShowingPassword = false;
        }

        // Gaining focus caps length and strips separators so the user edits raw digits. Losing
        // focus drops the filter, re-applies the mask and marks this component with isAgent before
        // refreshComponents.
        if (hasFocus) {
            setFilter(etValue);
            removeMask(etValue);
        } else {
            // Number fields that aren't mask types keep their filters, so the length filter from
            // configureNumberText survives blur.
            if (!isNumberType() || isTypeToSetMask(component.TextType)) {
                removeFilter(etValue);
            }
            setMask(etValue);
            isAgent = true;
            controller.refreshComponents();
        }
    }

    private void configureFreeText() {
        if (allowMultipleLine()) {
            this.etValue.setSingleLine(false);
            this.etValue.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        }
    }

    private boolean isPasswordType() {
        return FormTextType.PASSWORD.equals(component.TextType);
    }

    private boolean isNumberType() {
        return TypeField.NUMBER.equals(component.Type);
    }

    private void configureNumberText() {
        // Padrão
        int width = (int) getContext().getResources().getDimension(R.dimen.form_field_number_width);

        // Tamanho do hint
        if (hasPlaceholder()) {
            // Width comes from the longer of the hint and the initial answer, plus five spaces of
            // margin. Without a placeholder, the dimension resource width is used.
            String hint = this.etValueWrapper.getHint().toString();

            // Hint ou resposta?
            if(hasInitialAnswer() && component.InitialAnswer.length() > hint.length()) {
                hint = component.InitialAnswer;
            }

            Paint textPaint = this.etValue.getPaint();
            width = (int) textPaint.measureText(hint + "     "/*Margem de 5 entre os números*/);
        }

        android.view.ViewGroup.LayoutParams params = this.etValue.getLayoutParams();
        params.width = width;

        if (component.EndRange != null && component.EndRange > 0) {
            double maxValue = (component.EndRange != null && component.EndRange > 0) ? component.EndRange : Double.MAX_VALUE;
            // The limit is the character count of the double's string form. For example, EndRange
            // 100 gives "100.0", so the filter allows 5 characters.
            String maxLength = String.valueOf(maxValue);
            int length = maxLength.length();
            InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = new InputFilter.LengthFilter(length);
            etValue.setFilters(filterArray);
        }
    }

    private void updateNumberOfCharacters() {
        // Shows the current length against the limit, for example "7/50".
        String string = etValue.getText().length() + "/" + component.MaxLength;
        tvNumberOfCharacters.setText(string);
    }

    private int getInputType() {
        Map<FormTextType, Integer> inputsText = new HashMap<>();
        inputsText.put(FormTextType.FREE_TEXT, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        inputsText.put(FormTextType.EMAIL, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        inputsText.put(FormTextType.PASSWORD, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        inputsText.put(FormTextType.PHONE, InputType.TYPE_CLASS_NUMBER);
        inputsText.put(FormTextType.CEP, InputType.TYPE_CLASS_NUMBER);
        inputsText.put(FormTextType.CPF, InputType.TYPE_CLASS_NUMBER);
        inputsText.put(FormTextType.CAPTALIZE, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        inputsText.put(FormTextType.URL, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);

        Map<FormNumberType, Integer> inputsNumber = new HashMap<>();
        inputsNumber.put(FormNumberType.INTEGER, InputType.TYPE_CLASS_NUMBER);
        inputsNumber.put(FormNumberType.DECIMAL, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        // The maps are rebuilt on each call. FREE_TEXT fields pick by TextType and NUMBER fields
        // by NumberType. Any other type, or a subtype with no mapping, falls back to plain text.
        if (TypeField.FREE_TEXT.equals(component.Type) && inputsText.containsKey(component.TextType)) {
            return inputsText.get(component.TextType);
        } else if (TypeField.NUMBER.equals(component.Type) && inputsNumber.containsKey(component.NumberType)) {
            return inputsNumber.get(component.NumberType);
        } else {
            return InputType.TYPE_CLASS_TEXT;
        }
    }

    private boolean validateResponseForNumber() {
        boolean hasMinNumber = component.InitialRange != null;
        boolean hasMaxNumber = component.EndRange != null;

        if (!TextUtils.isEmpty(etValue.getText().toString()) && (hasMinNumber || hasMaxNumber)) {
            Double value;
            try {
                // A comma is turned into a dot so "3,5" parses as 3.5.
                value = Double.valueOf(etValue.getText().toString().replace(",", "."));
            } catch (NumberFormatException e) {
                // Unparsable text compares false against any limit, so it is reported as out of range.
                value = Double.NaN;
            }

            boolean isInTheRange = true;

            if (hasMinNumber) {
                isInTheRange &= value >= component.InitialRange;
            }

            if (hasMaxNumber) {
                isInTheRange &= value <= component.EndRange;
            }

            if (!isInTheRange) {
                // Limits are shown with a decimal comma. The message names both bounds, only the
                // minimum, or only the maximum, depending on which are set.
                String minNumberLabel = hasMinNumber ? String.valueOf(component.InitialRange).replace(".", ",") : "";
                String maxNumberLabel = hasMaxNumber ? String.valueOf(component.EndRange).replace(".", ",") : "";

                String errorMessage = ((hasMinNumber && hasMaxNumber) ? getContext().getString(R.string.msg_field_out_of_range, minNumberLabel, maxNumberLabel) :
                        (hasMinNumber ) ? getContext().getString(R.string.msg_field_out_of_range_min, minNumberLabel) : getContext().getString(R.string.msg_field_out_of_range_max, maxNumberLabel));

                setError(errorMessage);
            }

            return isInTheRange;
        }

        return true;
    }

    private void setMask(EditText editText) {
        if (!isTypeToSetMask(component.TextType)) {
            return;
        }

        String value = editText.getText().toString();
        editText.setText(setMask(value));
    }

    private String setMask(String value) {
        if (!isTypeToSetMask(component.TextType)) {
            return null;
        }
        // Starts at CPF_SIZE, which CPF and PHONE keep and only CEP overrides. The map gives the
        // digit index before which each separator goes.
        int size = CPF_SIZE;
        Map<Integer, String> indexes = new HashMap<>();

        if (FormTextType.CEP.equals(component.TextType)) {
            indexes.put(2, ".");
            indexes.put(5, "-");
            size = CEP_SIZE;
        } else if (FormTextType.CPF.equals(component.TextType)) {
            indexes.put(3, ".");
            indexes.put(6, ".");
            indexes.put(9, "-");
        } else if (FormTextType.PHONE.equals(component.TextType)) {
            indexes.put(0, "(");
            indexes.put(2, ")");
            indexes.put(7, "-");
        }

        // Traces: CEP 12345678 gives 12.345-678, and PHONE 11987654321 gives (11)98765-4321.
        return applyMask(value, indexes, size);
    }

    private String applyMask(String value, Map<Integer, String> indexes, int size) {
        // Re-masking first strips old separators, so applying a mask twice does not double them.
        // Extra digits beyond size are dropped.
        String cpf = removeMask(value);
        if (cpf.length() > size) {
            cpf = cpf.substring(0, size);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cpf.length(); i++) {
            if (indexes.containsKey(i)) {
                sb.append(indexes.get(i));
            }
            sb.append(cpf.charAt(i));
        }
        return sb.toString();
    }

    private void removeMask(EditText editText) {
        if (!isTypeToSetMask(component.TextType)) {
            return;
        }
        String value = editText.getText().toString();
        editText.setText(removeMask(value));
    }

    private String removeMask(String value) {
        // Deletes every character that isn't an ASCII digit.
        return value.replaceAll("[^0-9]*", "");
    }

    @Click(R.id.ivShowPassword)
    public void onClickPassword () {
        // Flips between the two fixed input types and their icons. The cursor is then moved to the
        // end of the text and the flag is toggled.
        if (this.isShowingPassword) {
            this.etValue.setInputType(129);
            this.ivShowPassword.setImageResource(R.drawable.ico_show_password);
        } else {
            this.etValue.setInputType(145);
            this.ivShowPassword.setImageResource(R.drawable.ico_hidden_password);
        }
        this.etValue.setSelection(this.etValue.getText().length());
        this.isShowingPassword = !this.isShowingPassword;
    }

    private boolean validateRegex() {
        try {
            String value = etValue.getText().toString().trim();
            // Mask types are matched as bare digits, so the regex must not expect separators.
            if (this.isTypeToSetMask(this.component.TextType))
                value = removeMask(value);

            ValidationDTO rule = component.RuleConfig.ValidationRuleSet;
            Pattern p = Pattern.compile(rule.RegularExpression);
            Matcher m = p.matcher(value);
            if (!m.matches()) {
                setError(rule.ValidationMessage);
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }


    private boolean hasRegex() {
        // A rule applies only when both the expression and its message are non-empty.
        return (component.RuleConfig.ValidationRuleSet != null && !TextUtils.isEmpty(component.RuleConfig.ValidationRuleSet.RegularExpression) && !TextUtils.isEmpty(component.RuleConfig.ValidationRuleSet.ValidationMessage));
    }

    private boolean isTypeToSetMask(FormTextType textType) {
        List<FormTextType> types = new ArrayList<>();
        types.add(FormTextType.CEP);
        types.add(FormTextType.CPF);
        types.add(FormTextType.PHONE);
        return types.contains(textType);
    }

    public void setFilter(EditText editText) {
        if (isTypeToSetMask(component.TextType)) {
            Map<FormTextType, Integer> types = new HashMap<>();
            types.put(FormTextType.CPF, CPF_SIZE);
            types.put(FormTextType.CEP, CEP_SIZE);
            types.put(FormTextType.PHONE, PHONE_SIZE);
            // Safe to unbox only because the isTypeToSetMask branch limits TextType to the three
            // keys put in the map.
            int size = types.get(component.TextType);
            InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = new InputFilter.LengthFilter(size);
            // This replaces any existing filters, including the range filter from
            // configureNumberText.
            editText.setFilters(filterArray);
            tvNumberOfCharacters.setVisibility(View.GONE);
        } else if (hasMaxLength()) {
            InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = new InputFilter.LengthFilter(component.MaxLength);
            editText.setFilters(filterArray);
            updateNumberOfCharacters();
            tvNumberOfCharacters.setVisibility(View.VISIBLE);
        } else {
            tvNumberOfCharacters.setVisibility(View.GONE);
        }
    }

    private void removeFilter(EditText editText) {
        // An empty array lifts every length limit.
        InputFilter[] filterArray = new InputFilter[0];
        editText.setFilters(filterArray);
    }

    @Override
    public void setEnabled(boolean enabled) {
        etValue.setEnabled(enabled);
    }

    @Override
    public String getValue() {
        return etValue.getText().toString();
    }

    @Override
    public void setValue(String value) {
        etValue.setText(value);
    }

    @Override
    public String getComponentTitle() {
        return tvTitle.getText().toString();
    }

    public void setTextChangedListener(TextWatcher watcher) {
        // Removing the old watcher, which is this component at first, also stops the automatic
        // error clearing in afterTextChanged.
        if (listener != null) {
            etValue.removeTextChangedListener(listener);
        }
        this.listener = watcher;
        etValue.addTextChangedListener(watcher);
    }

    public void setExpressaoCampoCalculado(String expressionCampoCalculado) {
        this.expressaoCampoCalculado = expressionCampoCalculado;
    }

    public String getExpressaoCampoCalculado() {
        return this.expressaoCampoCalculado;
    }

    @Override
    public String getIdentifier() {
        return super.getIdentifier();
    }
}
