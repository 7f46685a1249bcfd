/*
 * Loads forms from the local database, optionally filtered by name, and shows them in a
 * RecyclerView grouped under category headers. init calls update with an empty filter once the
 * views are bound. update opens a FormularioDBConnection, fetches the list and hands it to
 * loadRecyclerView, which sorts it, fills formAdapter, wraps it in a new
 * SimpleSectionedRecyclerViewAdapter with sections from getSections, and switches between the list
 * and the empty view. The progress bar is shown while the query runs and hidden on both success
 * and failure.
 */
package br.com.elnevio.vivo.gui.fragments;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.conn.database.FormularioDBConnection;
import br.com.elnevio.vivo.gui.BaseActivity;
import br.com.elnevio.vivo.gui.adapter.FormAdapter;
import br.com.elnevio.vivo.gui.adapter.SimpleSectionedRecyclerViewAdapter;
import br.com.elnevio.vivo.gui.view.cell.SimpleSectionViewHolder;
import br.com.elnevio.vivo.gui.view.component.DividerItemDecoration;
import br.com.elnevio.vivo.models.data.FormDTO;
import br.com.elnevio.vivo.utils.VGEUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frag_form_list)
public class FormListFragment extends Fragment {

    @Bean
    protected FormAdapter formAdapter;

    @ViewById
    protected ProgressBar progress;

    @ViewById
    protected LinearLayout empty;

    @ViewById
    protected RecyclerView rvFormList;

    public BaseActivity activity;

    protected SimpleSectionedRecyclerViewAdapter sectionAdapter;
    protected FormDTO lastAccessedElement;

    @AfterViews
    public void init() {
        // Skips loading when the fragment is not attached, since update needs getActivity for the
        // database connection and for the list background color.
        if (isAdded()) {
            update("");
        }
    }

    /**
     * An empty or null filter loads every form; any other text goes to getFormsByName with false
     * as its second argument. Any exception is printed and swallowed, so callers never see it, and
     * the connection is closed in finally whether or not the query succeeded.
     */
    public void update(String filter) {
        progress.setVisibility(View.VISIBLE);
        FormularioDBConnection formularioDBConnection = null;
        try {
            formularioDBConnection = FormularioDBConnection.getInstance(getActivity());
            List<FormDTO> formularios = TextUtils.isEmpty(filter) ? formularioDBConnection.getFormularios() : formularioDBConnection.getFormsByName(filter, false);
            loadRecyclerView(formularios);
            progress.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            progress.setVisibility(View.GONE);
        } finally {
            if (formularioDBConnection != null) {
                formularioDBConnection.close();
            }
        }
    }

    private void loadRecyclerView(List<FormDTO> formularios) {
        // Sorting must come before setItems and getSections so that section indices point at
        // positions in the same order the adapter shows.
        ordenateList(formularios);
        formAdapter.setItems(formularios);
        List<SimpleSectionedRecyclerViewAdapter.Section> sections = getSections(formularios);
        // A fresh section adapter is built on every update and replaces the previous one on the
        // RecyclerView.
        sectionAdapter = new SimpleSectionedRecyclerViewAdapter(getContext(), formAdapter);
        sectionAdapter.setItems(sections);

        rvFormList.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.grey87));
        rvFormList.setAdapter(sectionAdapter);
        rvFormList.setItemAnimator(new DefaultItemAnimator());
        rvFormList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The same RecyclerView is reused across update calls, so the divider is added only once;
        // without this check each refresh would stack another divider.
        if (rvFormList.getItemDecorationCount() == 0) {
            rvFormList.addItemDecoration(new DividerItemDecoration(getContext()));
        }

        // Emptiness is judged from the section adapter's count, so the empty layout appears only
        // when that count is zero.
        boolean hasData = sectionAdapter.getItemCount() > 0;
        rvFormList.setVisibility(hasData ? View.VISIBLE : View.GONE);
        empty.setVisibility(hasData ? View.GONE : View.VISIBLE);
    }

    private List<SimpleSectionedRecyclerViewAdapter.Section> getSections(List<FormDTO> formularios) {
        List<SimpleSectionedRecyclerViewAdapter.Section> sections = new ArrayList<>();
        for (int i = 0; i < formularios.size(); i++) {
            FormDTO form = formularios.get(i);
            // Each section records i, the form's position in the sorted list, plus its category
            // name and icon. It is kept only when no equal section is already in the list, as
            // decided by FormSection's equals.
            SimpleSectionViewHolder.FormSection formSection = new SimpleSectionViewHolder.FormSection(i, form.Category.Name, form.Category.Icone);
            if (!sections.contains(formSection)) {
                sections.add(formSection);
            }
        }
        return sections;
    }

    // Sorts by category name, then by last update, newest first
    private void ordenateList(List<FormDTO> formularios) {
        // Category names compare with String.compareTo, which is case-sensitive, so "Beta" sorts
        // before "alpha". Within one category, dateRhs.compareTo(dateLhs) reverses the date order,
        // so a form updated a day later sorts ahead of the earlier one.
        Collections.sort(formularios, new Comparator<FormDTO>() {
            @Override
            public int compare(FormDTO lhs, FormDTO rhs) {
                int result = lhs.Category.Name.compareTo(rhs.Category.Name);
                Date dateLhs = VGEUtils.stringToDate(lhs.DtLastUpdate, "dd/MM/yyyy HH:mm:ss");
                Date dateRhs = VGEUtils.stringToDate(rhs.DtLastUpdate, "dd/MM/yyyy HH:mm:ss");
                int dateResult = dateRhs.compareTo(dateLhs);
                return result != 0 ? result : dateResult;
            }
        });
    }
}
