/*
 * Row for a saved form submission. bind shows the title, description, status text and color, a
 * last-update line, and an old-version marker for deprecated forms. Clicks and long clicks are
 * passed to the hosting FormsActivity, whose boolean answer sets the row's activated state. The
 * row's context must be a FormsActivity, because getFormsActivity casts it.
 */
package br.com.elnevio.vivo.gui.view.cell;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.elnevio.framework.gui.ItemView;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.gui.FormsActivity;
import br.com.elnevio.vivo.models.data.SubmissionFormDTO;
import br.com.elnevio.vivo.utils.VGEUtils;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.LongClick;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_form_response)
public class SavedFormViewHolder extends ItemView<SubmissionFormDTO> {

    @ViewById
    protected TextView tvFormTitle;

    @ViewById
    protected TextView tvFormSubTitle;

    @ViewById
    protected TextView tvResponseStatus;

    @ViewById
    protected TextView tvResponseLastUpdate;

    @ViewById
    protected TextView oldVersion;

    /**
     * Bound submission; the click handlers pass it to the activity, so bind must run before a
     * click.
     */
    private SubmissionFormDTO response;

    private FormsActivity formsActivity;

    public SavedFormViewHolder(Context context) {
        super(context);
    }

    @Override
    public void bind(SubmissionFormDTO response, int position) {
        this.response = response;
        tvFormTitle.setText(response.form.Title);
        tvFormSubTitle.setText(response.form.Description);
        tvResponseStatus.setText(response.status.strResource);
        tvResponseStatus.setTextColor(ContextCompat.getColor(getContext(), response.status.colorResource));
        tvResponseLastUpdate.setText(getResponseLastUpdate());
        oldVersion.setVisibility(response.form.deprecated ? View.VISIBLE : View.GONE);
    }

    /**
     * Joins a status word with the formatted lastUpdate, for example the sent label, a space, then
     * the date. For any status outside the three cases the label is empty, so the result starts
     * with a space.
     */
    private String getResponseLastUpdate() {

        String dtUltimaAtualizacao = VGEUtils.getUtils().formatDateToForms(VGEUtils.stringToDate(response.lastUpdate, "yyyy-MM-dd HH:mm"));

        String label = "";

        switch (response.status) {
            case DRAFT:
                label = getContext().getString(R.string.label_saved_one);
                break;
            case NOT_SENT:
                label = getContext().getString(R.string.label_filled);
                break;
            case SENT:
                label = getContext().getString(R.string.label_sent);
                break;
        }

        return label + " " + dtUltimaAtualizacao;
    }

    @Click(R.id.itemForm)
    public void onClick() {
        // The activity's return value becomes the activated flag, so the host decides whether the
        // row appears selected.
        setActivated(getFormsActivity().onItemClicked(response));
    }

    @LongClick(R.id.itemForm)
    public void onLongClick() {
        setActivated(getFormsActivity().onLongItemClicked(response));
    }

    /**
     * Casts the context once and caches it for later clicks.
     */
    public FormsActivity getFormsActivity() {
        if (formsActivity == null) {
            formsActivity = (FormsActivity) getContext();
        }
        return formsActivity;
    }
}
