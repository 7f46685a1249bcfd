/*
 * RecyclerView adapter for a list of SubmissionFormDTO rows, one SavedFormViewHolder each, that
 * also keeps a separate selection list. The selection is changed only through toggleSelection and
 * clearSelections, and neither call refreshes the list display.
 */
package br.com.elnevio.vivo.gui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import br.com.elnevio.vivo.gui.view.cell.SavedFormViewHolder;
import br.com.elnevio.vivo.gui.view.cell.SavedFormViewHolder_;
import br.com.elnevio.vivo.gui.view.cell.ViewWrapper;
import br.com.elnevio.vivo.models.data.SubmissionFormDTO;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class SubmissionFormAdapter extends RecyclerViewAdapterBase<SubmissionFormDTO, SavedFormViewHolder> {

    @RootContext
    protected Context context;
    
    /**
     * Selection held apart from items; contains and remove use SubmissionFormDTO.equals.
     */
    protected List<SubmissionFormDTO> checkedItens;

    public SubmissionFormAdapter(Context context) {
        this.context = context;
        checkedItens = new ArrayList<>();
    }

    @Override
    public SavedFormViewHolder onCreateItemView(ViewGroup parent, int viewType) {
        return SavedFormViewHolder_.build(context);
    }

    @Override
    public void onBindViewHolder(ViewWrapper<SavedFormViewHolder> holder, int position) {
        SavedFormViewHolder view = holder.getView();
        SubmissionFormDTO submissionFormDTO = items.get(position);
        // Every row is bound with the same second argument, -1, whatever its position.
        view.bind(submissionFormDTO, -1);
    }

    public void clearSelections() {
        checkedItens.clear();
    }

    public List<SubmissionFormDTO> getCheckedItems() {
        // Returns a copy, so callers cannot change the selection through it.
        return new ArrayList<>(checkedItens);
    }

    /**
     * Adds the item if absent and removes it if present; returns true only when the item ends up
     * selected.
     */
    public boolean toggleSelection(SubmissionFormDTO submissionFormDTO) {
        boolean selected = false;
        if(checkedItens.contains(submissionFormDTO)) {
            checkedItens.remove(submissionFormDTO);
        } else {
            checkedItens.add(submissionFormDTO);
            selected = true;
        }
        return selected;
    }

    public int getCheckedItemsCount() {
        return checkedItens.size();
    }

}
