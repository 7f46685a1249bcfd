/*
 * Form field that holds a date, a time or a date-time as text in the pattern of the component's
 * DateTimeType. Taps on the row, the text field or the icon open a picker seeded from the current
 * text. Picking writes the formatted value back, clears any error, shows the remove button and
 * asks the controller to refresh all components; clearing through the remove button also triggers
 * that refresh. validate checks the required rule and then an optional min/max range, and
 * getResponse turns the text into a single submission. build must run first, because it creates
 * the formatter that the other methods parse with.
 */
package br.com.elnevio.vivo.gui.view.component.form;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.models.data.FormComponentDTO;
import br.com.elnevio.vivo.models.data.SubmissionDTO;
import br.com.elnevio.vivo.models.data.SubmissionValueDTO;
import br.com.elnevio.vivo.utils.Enums;
import br.com.elnevio.vivo.utils.VGEUtils;

import com.google.android.material.textfield.TextInputLayout;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.form_date)
public class DateComponent extends FormComponent {

	@ViewById
    protected TextView tvTitle, tvRequired, tvError;
	
	@ViewById
    protected TextInputLayout etDateWrapper;
	
	@ViewById
    protected EditText etDate;

	@ViewById
    protected LinearLayout llItemFormDate;
	
	@ViewById
    protected ImageView ivDate, ivRemove;

	/**
	 * Shared by both pickers: it starts at the current time, is overwritten from the field text
	 * before each dialog opens, and keeps the date chosen in the date picker while the time picker
	 * of a DATETIME field is showing.
	 */
	final Calendar calendar = Calendar.getInstance();
	private SimpleDateFormat dateFormater;

	public DateComponent(Context context, IFormController controller, FormComponentDTO component) {

		super(context, controller, component);
	}

	@Override
	public View build() {

		setGeneralSettings();
		
		etDateWrapper.setHint(component.Placeholder);

		// InitialAnswer is only read here, so a response passed to setResponse appears in the
		// field only if it arrives before build.
		etDate.setText(component.InitialAnswer);		
		
		ivDate.setImageResource(component.DateTimeType.resImage);

		dateFormater = new SimpleDateFormat(component.DateTimeType.pattern);
		
		ivRemove.setVisibility(TextUtils.isEmpty(component.InitialAnswer) ? View.GONE : View.VISIBLE);
	
		return this;
	}
	
	@Override
	public void setEnabled(boolean enabled){
		
		super.setEnabled(enabled);
		etDate.setEnabled(enabled);
		ivDate.setEnabled(enabled);
		llItemFormDate.setEnabled(enabled);
	}

	@Override
	public boolean validate() {

		// Campo preenchido
		boolean filled = !TextUtils.isEmpty(etDate.getText());

		// É requerido e não foi preenchido
		if (hasToValidateRequiredBehavior() && !filled) {

            setError(getContext().getString(R.string.msg_required_field));
			
			return false;
		}
		// Tem range configurado na definicao, e foi preenchido
		else {
			
			// Any one of the four bounds turns range checking on. An empty field skips it even
			// when bounds exist, so a non-required empty field passes.
			boolean hasRangeConfigured = !TextUtils.isEmpty(component.DtInitialRange) || !TextUtils.isEmpty(component.DtEndRange) || !TextUtils.isEmpty(component.HrInitialRange) || !TextUtils.isEmpty(component.HrEndRange); 
			
			if (hasRangeConfigured && filled) {

				return validateRange();
			}
			else {
				
				return true;
			}
		}
	}
	
	private boolean validateRange(){
		
		boolean valid = true;
		
		try{
			
			Date date = dateFormater.parse(etDate.getText().toString());
			
			boolean hasMinDate = !TextUtils.isEmpty(component.DtInitialRange);
			boolean hasMinTime = !TextUtils.isEmpty(component.HrInitialRange);
			boolean hasMaxDate = !TextUtils.isEmpty(component.DtEndRange);
			boolean hasMaxTime = !TextUtils.isEmpty(component.HrEndRange);
			
			// Bounds are put into the same shape as the field text: date and time joined by one
			// space when both are set, otherwise whichever one is present. They must match
			// dateFormater's pattern to parse.
			String min = "";
			min += hasMinDate ? component.DtInitialRange : "";
			min += (hasMinTime ? ((hasMinDate ? " " : "") + component.HrInitialRange) : "");
			
			String max = "";
			max += hasMaxDate ? component.DtEndRange : "";
			max += (hasMaxTime ? ((hasMaxDate ? " " : "") + component.HrEndRange) : "");
			
			boolean hasMin = !TextUtils.isEmpty(min);
			boolean hasMax = !TextUtils.isEmpty(max);
			
			// Both limits are inclusive: a value equal to min or max still passes.
			if(hasMin)
				valid &= date.compareTo(dateFormater.parse(min)) >= 0;
			
			if(hasMax)
				valid &= date.compareTo(dateFormater.parse(max)) <= 0;
			
			if(!valid){
				
				String translation;
				
				String textType = isTimeType() ? getContext().getString(R.string.label_a_time) : getContext().getString(R.string.label_a_date);
				
				// valid can only be false here if at least one bound was checked, so the final
				// branch always has a max to show.
				if(hasMin && hasMax){
					
					translation = getContext().getString(R.string.msg_date_out_of_range, textType, (hasMin ? min : ""), (hasMax ? max : ""));
				}
				else if(hasMin){
					
					translation = getContext().getString(R.string.msg_date_out_of_range_min, textType, (hasMin ? min : ""));
				}
				else{
					
					translation = getContext().getString(R.string.msg_date_out_of_range_max, textType, (hasMax ? max : ""));	
				}
				
				setError(translation);
			}
			
		}catch(Exception e){
			
			// A parse failure ends the checks without setting an error message, and the method
			// returns whatever valid held when the exception was thrown. Field text that cannot be
			// parsed therefore counts as valid.
			e.printStackTrace();
		}
		
		return valid;
	}

	@Override
	public void refresh() {

        // Clears the flag that updateDateTime and the remove confirmation raise before they ask
        // the controller to refresh.
        isAgent = false;
	}

	@Override
	public void setResponse(SubmissionDTO res) {
		
		// Only the first submission value is taken, and it goes into the DTO rather than into the
		// text field.
		if (hasAnswer(res))
            component.InitialAnswer = res.SubmissionValues.get(0).Value;
	}

	@Override
	public List<SubmissionDTO> getResponse() {

		String value = etDate.getText().toString();
		
		if (!TextUtils.isEmpty(value)) {

			SubmissionDTO submission = new SubmissionDTO();
            submission.FormComponentId = component.Id;
			submission.componentType = component.Type;
			// One value per submission, built with an empty first argument and the raw field text
			// as the second.
			submission.SubmissionValues = Arrays.asList(new SubmissionValueDTO("", value));

			return Arrays.asList(submission);
		}

		// An empty field yields null rather than an empty list.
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
	
	@Click(R.id.llItemFormDate)
	public void onClick(){
		
		showDialog();
	}
	
	@Click(R.id.etDate)
	public void onDateClick(){
		
		showDialog();
	}
	
	@Click(R.id.ivDate)
	public void onIconClick(){
		
		showDialog();
	}
	
	@Click(R.id.ivRemove)
	public void onRemoveClick() {

		Context c = getContext();

		String msg = c.getString(R.string.msg_confirm_delete_response);
		String title = c.getString(R.string.app_name);
		String labelConfirm = c.getString(android.R.string.ok);
		String labelCancel = c.getString(android.R.string.cancel);

		VGEUtils.showConfirm(c, title, msg, labelConfirm, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// Emptying the text removes the answer, so the next getResponse returns null and
				// validate reports a required field as missing.
				etDate.setText("");
				ivRemove.setVisibility(View.GONE);
				
				DateComponent.this.isAgent = true;
				DateComponent.this.controller.refreshComponents();
			}
		}, labelCancel, null);
	}
	
	private boolean isDateTimeType(){
		
		return Enums.FormDateTimeType.DATETIME.equals(component.DateTimeType);
	}
	
	private boolean isTimeType(){
		
		return Enums.FormDateTimeType.TIME.equals(component.DateTimeType);
	}
	
	final DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

	    @Override
	    public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
	    	
	        calendar.set(Calendar.YEAR, selectedYear);
	        calendar.set(Calendar.MONTH, selectedMonth);
	        calendar.set(Calendar.DAY_OF_MONTH, selectedDay);
	        
	        // For DATETIME the text is written only after the time picker returns. Cancelling that
	        // picker leaves the field unchanged, even though calendar already holds the new date.
	        if(isDateTimeType()){
	        	
	        	// The final true shows the clock in 24-hour mode. The buttons exist only once
	        	// show() has created the dialog, so the recoloring comes after it.
	        	TimePickerDialog d = new TimePickerDialog(getContext(), timePickerListener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
	    		d.show();
	        	d.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.cor_principal));
	            d.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.cor_principal));
	        }
	        else{
	        	
	        	updateDateTime(calendar);
	        }
	    }
	};

	final TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {

	    @Override
	    public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
	    	
	        calendar.set(Calendar.HOUR_OF_DAY, selectedHour);
	        calendar.set(Calendar.MINUTE, selectedMinute);
	        
	        updateDateTime(calendar);
	    }
	};
	
	private void showDialog(){
		
		// Loading the field text first makes the picker open at the current answer; with empty or
		// unparsable text it opens at whatever calendar last held.
		updateCalendar();

		if (isTimeType()) {
			
			TimePickerDialog d = new TimePickerDialog(getContext(), timePickerListener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
			d.show();
        	d.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.cor_principal));
            d.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.cor_principal));
        }
        else{
        	
        	// Calendar months are zero-based, as DatePickerDialog expects, so MONTH is passed
        	// through unchanged.
        	DatePickerDialog d = new DatePickerDialog(getContext(), datePickerListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        	d.show();
        	d.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.cor_principal));
            d.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.cor_principal));
		}
	}
	
	private void updateCalendar(){
		
		String txt = etDate.getText().toString();
		
		if(!TextUtils.isEmpty(txt)){
			
			try {
				
				Date date = dateFormater.parse(txt);
				calendar.setTime(date);
				
			} catch (Exception e) {
				
				e.printStackTrace();
			}
		}
	}
	
	private void updateDateTime(Calendar c){
		
		// Formatting with the DateTimeType pattern keeps the text parsable by validateRange and
		// updateCalendar.
		String date = dateFormater.format(c.getTime());
    	etDate.setText(date);
        setError(null);
        ivRemove.setVisibility(View.VISIBLE);
        DateComponent.this.isAgent = true;
        controller.refreshComponents();     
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
