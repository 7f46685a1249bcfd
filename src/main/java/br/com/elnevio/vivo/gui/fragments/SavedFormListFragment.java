/*
 * Lists saved form submissions grouped into category sections, and lets the user select and delete
 * them through a contextual action mode with an undo snackbar. update reads forms from the
 * database, drops any still pending deletion, and hands them to loadRecyclerView, which sorts
 * them, fills the item adapter and wraps it in a fresh section adapter. A long click starts the
 * action mode and marks the first form, and later clicks toggle marks while the mode is active.
 * Deleting copies the marked forms into deletedItens, which keeps them out of every refresh until
 * the snackbar closes and either restores or deletes them.
 */
package br.com.elnevio.vivo.gui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.view.ActionMode;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.conn.database.FormularioDBConnection;
import br.com.elnevio.vivo.gui.BaseActivity;
import br.com.elnevio.vivo.gui.adapter.SimpleSectionedRecyclerViewAdapter;
import br.com.elnevio.vivo.gui.adapter.SubmissionFormAdapter;
import br.com.elnevio.vivo.gui.view.cell.SimpleSectionViewHolder;
import br.com.elnevio.vivo.gui.view.component.DividerItemDecoration;
import br.com.elnevio.vivo.models.data.SubmissionFormDTO;
import br.com.elnevio.vivo.utils.Enums;
import br.com.elnevio.vivo.utils.VGEUtils;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frag_saved_form_list)
public class SavedFormListFragment extends Fragment implements ActionMode.Callback {

    public BaseActivity activity;

    @ViewById
    protected LinearLayout empty;

    @ViewById
    protected RecyclerView rvFormList;

    @ViewById
    protected ProgressBar progress;

    @Bean
    protected SubmissionFormAdapter formAdapter;

    @Bean
    protected VGEUtils utils;

    protected SimpleSectionedRecyclerViewAdapter sectionAdapter;
    
    protected ActionMode mActionMode;
    
    
    protected List<SubmissionFormDTO> responses;

    protected SubmissionFormDTO lastAccessedElement;
    
    /**
     * Forms waiting for the undo snackbar to close. They stay hidden from the list until then, and
     * the field is null or empty when no delete is pending.
     */
    protected List<SubmissionFormDTO> deletedItens;

    /**
     * Runs once the views are bound. The isAdded check skips loading when the fragment is not
     * currently added to an activity.
     */
    @AfterViews
    public void init() {
        if (isAdded()) {
            update("");
        }
    }

    /**
     * A null or empty filter loads all forms with the ALL status, and any other text searches by
     * form name. On an error the stack trace is printed and the progress bar is hidden, leaving
     * the list as it was. The connection is closed in every case.
     */
    public void update(String pFilter) {
        progress.setVisibility(View.VISIBLE);
        FormularioDBConnection connection = null;
        try {
            connection = FormularioDBConnection.getInstance(getBaseActivity());
            if (TextUtils.isEmpty(pFilter))
                responses = connection.getSubmissionFormsByStatus(false, true, Enums.StatusFormResponse.ALL);
            else
                responses = connection.getSubmissionFormsByFormName(pFilter);
            
            // Forms waiting on the undo snackbar stay out of the list whether the refresh comes
            // from a search, from closing the action mode or from undo.
            if(deletedItens != null && deletedItens.size() > 0) {
                responses.removeAll(deletedItens);
            }
            
            loadRecyclerView(responses);
            progress.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            progress.setVisibility(View.GONE);
        } finally {
            if (connection != null)
                connection.close();
        }
    }


    /**
     * Sorting must come first because getSections pairs each category with an index into this same
     * list.
     */
    private void loadRecyclerView(List<SubmissionFormDTO> submissionForms) {
        ordenateList(submissionForms);

        formAdapter.setItems(submissionForms);
        List<SimpleSectionedRecyclerViewAdapter.Section> sections = getSections(submissionForms);

        // A new section adapter is built on every load, wrapping the same item adapter instance.
        sectionAdapter = new SimpleSectionedRecyclerViewAdapter(getContext(), formAdapter);
        sectionAdapter.setItems(sections);

        rvFormList.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.grey87));
        rvFormList.setAdapter(sectionAdapter);
        rvFormList.setItemAnimator(new DefaultItemAnimator());
        rvFormList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The divider is added only on the first load. Adding it on every refresh would stack one
        // more divider per call.
        if (rvFormList.getItemDecorationCount() == 0)
            rvFormList.addItemDecoration(new DividerItemDecoration(getContext()));


        
        // The count comes from the section adapter, so the empty view shows whenever it reports no
        // rows, for example after a filter that matches nothing.
        boolean show = sectionAdapter.getItemCount() > 0;
        rvFormList.setVisibility(show ? View.VISIBLE : View.GONE);
        empty.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    // ACTION MODE IMPLEMENTATION
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Inflates the delete menu into the action bar, and returning true lets the action mode
        // start.
        MenuInflater inflater = getBaseActivity().getMenuInflater();
        inflater.inflate(R.menu.menu_items_selected, menu);
        return true;
    }

    /**
     * Returns false because the menu is never changed after it is created.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) { return false; }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_apagar:
                // deleteItens must run before finishDeleteMode. Ending the mode reaches
                // onDestroyActionMode, which clears the adapter selection that deleteItens reads.
                deleteItens();
                finishDeleteMode();
                return true;
        }
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Called whenever the mode ends, including when the last mark is removed. The refresh then
        // hides forms that are now pending deletion.
        mActionMode = null;
        formAdapter.clearSelections();
        update("");
    }
    // ACTION MODE IMPLEMENTATION END


    private void deleteItens() {
        // The marked forms go into a list of their own, so this list does not depend on the
        // adapter's selection after that selection is cleared.
        final List<SubmissionFormDTO> itens = new ArrayList<>(formAdapter.getCheckedItems());
        if (deletedItens == null)
            deletedItens = new ArrayList<>();
        // Adding the forms here is what hides them: the update run when the action mode ends
        // filters them out.
        deletedItens.addAll(itens);
        
        // The activity is captured now and used for the broadcast when the snackbar later closes.
        final Activity activity = getBaseActivity();
        
        // The count is passed twice, once to pick the plural form and once as the format argument.
        // Three forms, for example, give the plural text with 3 in it.
        Snackbar.make(rvFormList, getResources().getQuantityString(R.plurals.deleted, 
                itens.size(), itens.size()), Snackbar.LENGTH_LONG)
            .setActionTextColor(ContextCompat.getColor(getBaseActivity(), R.color.blue_one))
            .setAction(R.string.label_undo, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Undo only takes these forms out of the pending list. Nothing was deleted
                    // yet, so the refresh brings them back.
                    deletedItens.removeAll(itens);
                    update("");
                }
        })
        .setCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                // A timeout, swipe or replacement commits the deletion. Only the undo action skips
                // it. After a successful delete these forms leave the pending list and a broadcast
                // goes out.
                if (event != DISMISS_EVENT_ACTION) {
                    FormularioDBConnection connection = null;
                    try {
                        connection = FormularioDBConnection.getInstance(getBaseActivity());
                        // If any delete call throws, the forms are not removed from deletedItens
                        // and no broadcast is sent, so they stay hidden from the list.
                        for (SubmissionFormDTO submissionForm : itens) {
                            connection.deleteSubmissionForm(submissionForm);
                        }                        
                        deletedItens.removeAll(itens);
                        sendBroadcast(activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (connection != null) {
                            connection.close();
                        }
                    }
                }
            }
        })
        .show();
    }

    /**
     * Announces the change with a fixed action string and the default category, for receivers
     * registered for that action.
     */
    private void sendBroadcast(Activity activity) {
        Intent it = new Intent();
        it.setAction("br.com.elnevio.intent.FORMULARIOS_SINCRONIZADOS");
        it.addCategory(Intent.CATEGORY_DEFAULT);
        activity.sendBroadcast(it);
    }
    
    private void initDeleteMode() {
        // Passing this fragment as the callback routes the menu and the end of the mode into the
        // methods above.
        mActionMode = getBaseActivity().startSupportActionMode(this);
    }
    
    public void finishDeleteMode() {
        // Does nothing when no mode is active.
        if (mActionMode != null) {
            mActionMode.finish();
        }
    }

    /**
     * Returns the adapter's toggle result, then refreshes the title, which may end the mode.
     */
    private boolean markItem(SubmissionFormDTO submissionForm) {
        boolean marked = formAdapter.toggleSelection(submissionForm);
        updateTitle();
        return marked;
    }

    private void updateTitle() {
        int markedItensCount = getMarkedItensCount();
        // While marks remain, the title shows the count as formatted HTML. When the last mark is
        // removed the mode finishes, which clears the selection and refreshes the list.
        // mActionMode is non-null here because markItem runs only in delete mode or right after
        // the mode starts.
        if (markedItensCount > 0) {
            String selected = getResources().getQuantityString(R.plurals.selected_formated, 
                markedItensCount, markedItensCount);
            mActionMode.setTitle(Html.fromHtml(selected));
        } else {
            mActionMode.finish();
        }
    }
    
    private int getMarkedItensCount() {
        return formAdapter.getCheckedItemsCount();
    }


    /**
     * Plain clicks toggle marks only while the delete mode is active. Otherwise this returns false
     * and marks nothing.
     */
    public boolean onItemClick(SubmissionFormDTO submissionForm) {
        if (isOnDelete() && isAbleToMark(submissionForm))
            return markItem(submissionForm);
        return false;
    }

    public boolean onItemLongClick(SubmissionFormDTO submissionForm) {
        // isAbleToMark is checked first, so a form being sent shows the toast even when a mode is
        // already active. A long click during an active mode returns false.
        if (isAbleToMark(submissionForm) && mActionMode == null) {
            initDeleteMode();
            return markItem(submissionForm);
        }
        return false;
    }
    
    /**
     * Casts the host activity, so the host must be a BaseActivity.
     */
    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    public boolean isOnDelete() {
        return mActionMode != null;
    }
    
    /**
     * Forms whose status is SENDING or SENDING_IMAGES can't be marked, and the user gets a toast
     * instead.
     */
    private boolean isAbleToMark(SubmissionFormDTO submissionForm) {
        if (Enums.StatusFormResponse.SENDING.equals(submissionForm.status) 
                || Enums.StatusFormResponse.SENDING_IMAGES.equals(submissionForm.status)) {
            utils.showToast(getString(R.string.msg_form_can_not_be_deleted), true);
            return false;
        }
        return true;
    }
    
    /**
     * Walks the sorted list and adds a section for each form unless an equal section is already
     * present. With categories A, A, B it tries sections at indexes 0, 1 and 2, and which ones are
     * kept depends on how FormSection defines equality.
     */
    private List<SimpleSectionedRecyclerViewAdapter.Section> getSections(List<SubmissionFormDTO> submissionForms) {
        List<SimpleSectionedRecyclerViewAdapter.Section> sections = new ArrayList<>();

        for (int i = 0; i < submissionForms.size(); i++) {
            SubmissionFormDTO submissionForm = submissionForms.get(i);
            SimpleSectionViewHolder.FormSection formSection = new SimpleSectionViewHolder.FormSection(i, submissionForm.form.Category.Name, submissionForm.form.Category.Icone);
            if (!sections.contains(formSection)) {
                sections.add(formSection);
            }
        }

        return sections;
    }

    /**
     * Sorts in place by category name, then by lastUpdate with the newest first, since the date
     * comparison is reversed (d2 against d1). Both dates are parsed with the pattern shown, for
     * every pair compared.
     */
    private void ordenateList(List<SubmissionFormDTO> submissionForms) {
        Collections.sort(submissionForms, new Comparator<SubmissionFormDTO>() {
            @Override
            public int compare(SubmissionFormDTO s1, SubmissionFormDTO s2) {
                int cat = s1.form.Category.Name.compareTo(s2.form.Category.Name);
                Date d1 = VGEUtils.stringToDate(s1.lastUpdate, "yyyy-MM-dd HH:mm:ss");
                Date d2 = VGEUtils.stringToDate(s2.lastUpdate, "yyyy-MM-dd HH:mm:ss");

                int data = d2.compareTo(d1);

                // Example: two forms in the same category compare by date, and the one updated
                // later sorts first. Forms of different categories keep name order regardless of
                // date.
                return cat != 0 ? cat : data;
            }
        });
    }
}
