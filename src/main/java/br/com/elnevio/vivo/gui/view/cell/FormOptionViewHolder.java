/*
 * FormOptionViewHolder renders one answer option of a form question as a checkbox or as a radio
 * button, chosen per instance by the isMultiple constructor flag. bind shows the matching control,
 * hides the other, and copies the option's checked state and text. A tap on the row flips that
 * control and reports the question code, the option and the new state to the hosting
 * FormOptionListActivity. unCheck lets a caller clear the control.
 */
package br.com.elnevio.vivo.gui.view.cell;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import br.com.elnevio.framework.gui.ItemView;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.gui.FormOptionListActivity;
import br.com.elnevio.vivo.models.data.OptionDTO;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * Form option cell
 */
@EViewGroup(R.layout.item_form_option)
public class FormOptionViewHolder extends ItemView<OptionDTO> {

    /**
     * Views
     */
    @ViewById
    protected RadioButton rbItem;
    @ViewById
    protected CheckBox cbItem;
    @ViewById
    protected TextView tvDescItem;

    /**
     * This is filled lazily by getActivity from the view's context.
     */
    private FormOptionListActivity activity;

    private OptionDTO option;

    /**
     * Define se é multiplas escolhas.
     */
    private boolean isMultiple;

    /**
     * Código da questão.
     */
    private int code;

    /**
     * Constructor
     *
     * @param context   Context
     * @param isMultiple é multiplas escolhas
     * @param code código da questão
     */
    public FormOptionViewHolder(Context context, boolean isMultiple, int code) {
        super(context);
        this.isMultiple = isMultiple;
        this.code = code;
    }

    @Override
    public void bind(OptionDTO option, int position) {

        this.option = option;

        cbItem.setVisibility(isMultiple ? View.VISIBLE : View.GONE);
        rbItem.setVisibility(isMultiple ? View.GONE : View.VISIBLE);

        // Only the visible control carries state; the hidden one is never read.
        CompoundButton item = isMultiple ? cbItem : rbItem;
        item.setChecked(option.Checked);

        tvDescItem.setText(option.Text);
    }

    @Click(R.id.itemFormOption)
    public void onClick() {

        CompoundButton item = isMultiple ? cbItem : rbItem;

        // The current state is flipped, so tapping an already checked radio button unchecks it as
        // well. The activity receives the new value.
        boolean isChecked = !item.isChecked();

        item.setChecked(isChecked);

        getActivity().onItemClicked(code, option, isChecked);
    }

    public FormOptionListActivity getActivity() {

        // The context is cast once and cached. This throws ClassCastException if the cell was
        // built with a context that is not a FormOptionListActivity.
        if (activity == null) {
            activity = (FormOptionListActivity) getContext();
        }

        return activity;
    }

    public int getCode() {
        return code;
    }

    /**
     * This clears only the control on screen; option.Checked is left as it was.
     */
    public void unCheck() {
        CompoundButton item = isMultiple ? cbItem : rbItem;
        item.setChecked(false);
    }
}
