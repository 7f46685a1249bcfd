/*
 * Form field that records a position as a SubmissionDTO holding latitude and longitude values, and
 * possibly a place name. When manual change is allowed, a tap asks the controller to open the map
 * picker, and the result comes back through onActionResult. Otherwise a tap reads the current GPS
 * position at once. Both paths end in setResponse, which writes a summary into the label and swaps
 * the left icon for the remove button. They then set isAgent and ask the controller to refresh the
 * components; refresh clears isAgent again.
 */
package br.com.elnevio.vivo.gui.view.component.form;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.gui.PickerLocationActivity;
import br.com.elnevio.vivo.models.data.FormComponentDTO;
import br.com.elnevio.vivo.models.data.SubmissionDTO;
import br.com.elnevio.vivo.models.data.SubmissionValueDTO;
import br.com.elnevio.vivo.models.listener.GpsStatusListener;
import br.com.elnevio.vivo.utils.VGEUtils;

import com.google.android.gms.maps.model.LatLng;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.form_location)
public class LocationComponent extends FormComponent {
    /**
     * Keys matched against SubmissionValueDTO.Text; a PLACE_NAME entry replaces the coordinate
     * text in the label.
     */
    public static final String PLACE_NAME = "placeName";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";

    @ViewById
    protected TextView tvTitle;
    @ViewById
    protected TextView tvRequired;
    @ViewById
    protected TextView tvError;

    @ViewById
    protected RelativeLayout rlSelectContainer;
    @ViewById
    protected TextView tvLabel;
    @ViewById
    protected ImageView ivLeft;
    @ViewById
    protected ImageView ivRemove;

    /**
     * The held answer; null means nothing is selected, which validate treats as missing.
     */
    protected SubmissionDTO response;

    public LocationComponent(Context context, IFormController controller, FormComponentDTO component) {
        super(context, controller, component);
    }

    @Override
    public View build() {
        setGeneralSettings();

        // When an answer is already held, setResponse has set the label, and it is kept.
        if (!hasAnswer(response)) {
            tvLabel.setText(getLabelRes());
            ivLeft.setImageResource(getIconRes());
        }

        return this;
    }

    protected int getLabelRes() {
        return isAbleToSelectLocation() ? R.string.label_select_point_on_map : R.string.label_send_current_location;
    }

    protected int getIconRes() {
        return isAbleToSelectLocation() ? R.drawable.ico_map_marker : R.drawable.ico_form_gps;
    }

    /**
     * A null AllowManualChange counts as false, so the field falls back to sending the current
     * location.
     */
    protected boolean isAbleToSelectLocation() {
        return component.AllowManualChange != null && component.AllowManualChange;
    }

    @Override
    public boolean validate() {
        // Only the held response is checked; the label text plays no part.
        if (hasToValidateRequiredBehavior() && response == null) {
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
    protected boolean hasAnswer(SubmissionDTO response) {
        // At least two values are required, matching the latitude and longitude pair.
        return super.hasAnswer(response) && response.SubmissionValues.size() >= 2;
    }

    @Override
    public void setResponse(SubmissionDTO response) {
        if (hasAnswer(response)) {
            this.response = response;

            String address = "";
            boolean ok = false;
            // Values are joined with ", " in list order until a placeName entry appears; that
            // entry replaces all text gathered so far and ends the loop.
            for (SubmissionValueDTO submissionValue : response.SubmissionValues) {
                if (submissionValue.Text.equals(PLACE_NAME)) {
                    address = submissionValue.Value;
                    ok = true;
                    break;
                }

                address += submissionValue.Value + ", ";
            }

            // Example: values "-23.5" and "-46.6" build "-23.5, -46.6, ", which is trimmed to
            // "-23.5, -46.6". At least two values were appended, so the two removed characters
            // always exist.
            if (!ok) {
                // no place name: drop the trailing separator
                address = address.substring(0, address.length() - 2);
            }

            tvLabel.setText(address);
            ivRemove.setVisibility(VISIBLE);
            ivLeft.setVisibility(GONE);

            setError(null);
        }
    }

    @Override
    public List<SubmissionDTO> getResponse() {
        if (response != null) {
            // Id and type are stamped on each call, so a response from the picker is tagged with
            // this component before it leaves.
            response.FormComponentId = getComponentId();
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
    public void onActionResult(SubmissionDTO... response) {
        SubmissionDTO aux = null;
        // Only the first result is used; a missing or incomplete result keeps the previous answer,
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
    public void onselectLocation() {
        if (isAbleToSelectLocation()) {
            Intent intent = new Intent(getContext(), PickerLocationActivity.class);
            controller.makeAction(getComponentId(), intent);
        } else {
            LatLng latLng = GpsStatusListener.getMyLatLng();

            SubmissionDTO response = new SubmissionDTO();
            response.FormComponentId = getComponentId();
            response.componentType = getType();
            // Latitude comes first and longitude second, and no place name is added, so the label
            // shows the two coordinates.
            response.SubmissionValues = Arrays.asList(
                    new SubmissionValueDTO(LocationComponent.LATITUDE, String.valueOf(latLng.latitude)),
                    new SubmissionValueDTO(LocationComponent.LONGITUDE, String.valueOf(latLng.longitude)));

            setResponse(response);

            isAgent = true;
            controller.refreshComponents();
        }
    }

    @Click(R.id.ivRemove)
    public void onRemove() {
        Context context = getContext();
        String msg = context.getString(R.string.msg_confirm_delete_location);
        String title = context.getString(R.string.app_name);
        String txtOk = context.getString(android.R.string.ok);
        String txtCancel = context.getString(android.R.string.cancel);
        VGEUtils.showConfirm(context, title, msg, txtOk, (DialogInterface.OnClickListener) (dialog, which) -> {
            // A confirmed removal restores the label and icon of the current mode, as build does.
            LocationComponent.this.response = null;
            LocationComponent.this.tvLabel.setText(LocationComponent.this.getLabelRes());
            LocationComponent.this.ivRemove.setVisibility(GONE);
            LocationComponent.this.ivLeft.setVisibility(VISIBLE);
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
     * The answer moves only through getResponse and setResponse, so the string value accessors do
     * nothing.
     */
    @Override
    public String getValue() {
        return null;
    }

    @Override
    public void setValue(String value) {
    }

}
