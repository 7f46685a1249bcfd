/*
 * Lets the user pick options for one form component, received through the host activity's intent,
 * in either single-select or multiple-select mode. init reads the component, seeds the selection
 * from options already marked Checked, and builds a ListView adapter whose row holders get
 * increasing codes and are recorded in views. Row holders report changes through addOption, which
 * keeps the chosen options in options and, in multiple mode, shows their count in the activity
 * title. getResponse turns the selection into a SubmissionDTO, and validate accepts any state.
 */
package br.com.elnevio.vivo.gui.fragments;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.elnevio.framework.gui.ItemView;
import br.com.elnevio.framework.gui.adapters.GenericBaseAdapter;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.gui.FormOptionListActivity;
import br.com.elnevio.vivo.gui.view.cell.FormOptionViewHolder;
import br.com.elnevio.vivo.gui.view.cell.FormOptionViewHolder_;
import br.com.elnevio.vivo.models.data.FormComponentDTO;
import br.com.elnevio.vivo.models.data.OptionDTO;
import br.com.elnevio.vivo.models.data.SubmissionDTO;
import br.com.elnevio.vivo.models.data.SubmissionValueDTO;
import br.com.elnevio.vivo.utils.Enums;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frag_form_option_list)
public class FormOptionListFragment extends Fragment {

    @ViewById
    protected TextView tvFormTitle;

    @ViewById
    protected ListView mListView;

    private FormOptionListActivity activity;
    protected List<FormOptionViewHolder> views;
    protected GenericBaseAdapter<OptionDTO> adapter;
    protected FormComponentDTO formComponent;
    protected List<OptionDTO> options;
    private boolean isMultipleLine;
    private String titleDefault;

    @AfterViews
    public void init() {
        // The component comes from the activity's intent extra rather than from fragment
        // arguments, so the host must be a FormOptionListActivity started with this key.
        formComponent = (FormComponentDTO) getBaseActivity().getIntent().getSerializableExtra("br.com.elnevio.vivo.gui.FormOptionListActivity.PARAM_FORM_COMPONENT");
        fillOptions(formComponent.Options);
        isMultipleLine = Enums.TypeField.MULTIPLE_SELECT.equals(formComponent.Type);

        titleDefault = getBaseActivity().getDefaultTitle();
        getBaseActivity().setTitle(titleDefault);

        views = new ArrayList<>();
        adapter = new GenericBaseAdapter<OptionDTO>() {

            // Codes start at 1 and grow with each holder the adapter builds. addOption compares
            // these codes with its id to tell the chosen row from the others.
            int code = 1;
            @Override
            public ItemView<OptionDTO> buildItemView() {
                FormOptionViewHolder formOptionViewHolder = FormOptionViewHolder_.build(getBaseActivity(), isMultipleLine, code++);
                // Every holder built is kept here so that addOption can uncheck the other rows in
                // single-select mode.
                views.add(formOptionViewHolder);
                return formOptionViewHolder;
            }

            @Override
            public boolean hasStableIds() {
                return true;
            }

        };

        if (TextUtils.isEmpty(formComponent.Title)) {
            tvFormTitle.setVisibility(View.GONE);
        } else {
            tvFormTitle.setText(formComponent.Title);
            tvFormTitle.setVisibility(View.VISIBLE);
        }
        mListView.setDivider(null);
        // The adapter gets the full option list, while options holds only the checked subset.
        adapter.setList(formComponent.Options);
        mListView.setAdapter(adapter);

        // In multiple-select mode the title starts with the count of pre-checked options; for
        // example, 2 checked options give the plural text for 2.
        if (isMultipleLine) {
            updateTitle(options.size());
        }

    }

    private void fillOptions(List<OptionDTO> options) {
        this.options = new ArrayList<>();
        for (OptionDTO option : options) {
            if (option.Checked) {
                this.options.add(option);
            }
        }
    }

    /**
     * In single-select mode the selection is emptied and every holder whose code differs from id
     * is unchecked, so at most the option just checked remains, and unchecking the current row
     * leaves nothing selected. In multiple-select mode the option is added or removed, with
     * removal relying on OptionDTO equality, and the title count is refreshed.
     */
    public void addOption(int id, OptionDTO option, boolean checked) {
        if (!isMultipleLine) {
            options.clear();
            for (FormOptionViewHolder view : views) {
                if (view.getCode() != id) {
                    view.unCheck();
                }
            }
            if (checked) {
                options.add(option);
            }
        } else {
            if (checked) {
                options.add(option);
            } else {
                options.remove(option);
            }
            updateTitle(options.size());
        }
    }

    public void updateTitle() {
        updateTitle(options.size());
    }

    private void updateTitle(int n) {
        // The plural resource is chosen by n and also receives n as its format argument, and the
        // result is parsed as HTML. With nothing selected, or in single-select mode, the default
        // title is restored.
        CharSequence title = isMultipleLine && n > 0 ? Html.fromHtml(getResources().getQuantityString(br.com.elnevio.vivo.R.plurals.selected_formated, n, n)) : titleDefault;
        getBaseActivity().setTitle(title);
    }

    public boolean validate() {
        return true;
    }

    /**
     * Returns null when nothing is selected. Otherwise it holds one SubmissionValueDTO per
     * selected option, in the order the options entered the list.
     */
    public SubmissionDTO getResponse() {
        if (options != null && !options.isEmpty()) {
            SubmissionDTO response = new SubmissionDTO();
            response.FormComponentId = formComponent.Id;
            response.SubmissionValues = new ArrayList<>();
            for (OptionDTO option : options) {
                response.SubmissionValues.add(new SubmissionValueDTO(option.Text, option.Value));
            }
            return response;
        }
        return null;
    }

    private FormOptionListActivity getBaseActivity() {
        // Casts once and caches the result; a host that is not a FormOptionListActivity throws
        // ClassCastException here.
        if (activity == null) {
            activity = (FormOptionListActivity) getActivity();
        }
        return activity;
    }
}
