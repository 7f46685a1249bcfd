/*
 * FormViewHolder shows one form's title and description in a list and, when the row is tapped,
 * hands the bound FormDTO to the hosting FormsActivity.
 */
package br.com.elnevio.vivo.gui.view.cell;

import android.content.Context;
import android.widget.TextView;

import br.com.elnevio.framework.gui.ItemView;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.gui.FormsActivity;
import br.com.elnevio.vivo.models.data.FormDTO;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * Form Cell
 */
@EViewGroup(R.layout.item_form)
public class FormViewHolder extends ItemView<FormDTO> {

    /**
     * Views
     */
    @ViewById
    protected TextView tvFormTitle;
    @ViewById
    protected TextView tvFormSubTitle;

    private FormsActivity formsActivity;

    private FormDTO form;

    public FormViewHolder(Context context) {
        super(context);
    }

    @Override
    public void bind(FormDTO form, int position) {
        this.form = form;
        tvFormTitle.setText(form.Title);
        tvFormSubTitle.setText(form.Description);
    }

    @Click(R.id.itemForm)
    public void onClick() {
        getFormsActivity().onItemClicked(form);
    }

    /**
     * The context is cast once and cached. This throws ClassCastException if the cell's context is
     * not a FormsActivity.
     */
    public FormsActivity getFormsActivity() {

        if (formsActivity == null) {
            formsActivity = (FormsActivity) getContext();
        }

        return formsActivity;
    }

}
