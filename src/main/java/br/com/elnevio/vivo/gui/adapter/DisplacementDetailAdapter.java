/*
 * RecyclerView adapter for a list that mixes displacement detail rows and expense rows.
 * getItemViewType checks each item's runtime class, onCreateItemView builds the matching view, and
 * onBindViewHolder casts the item and view to the concrete types before binding.
 */
package br.com.elnevio.vivo.gui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import br.com.elnevio.vivo.gui.view.cell.DisplacementDetailItemViewHolder;
import br.com.elnevio.vivo.gui.view.cell.DisplacementDetailItemViewHolder_;
import br.com.elnevio.vivo.gui.view.cell.ExpenseDetailItemViewHolder;
import br.com.elnevio.vivo.gui.view.cell.ExpenseDetailItemViewHolder_;
import br.com.elnevio.vivo.gui.view.cell.ViewWrapper;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class DisplacementDetailAdapter extends RecyclerViewAdapterBase<DisplacementDetailAdapter.DisplacementDetailItem, View> {

    /**
     * Displacement details are type 0 and every other item is treated as an expense, the reverse
     * of DisplacementAdapter, where the DTO class is the non-default.
     */
    public static final int DISPLACEMENT_VIEW_TYPE = 0;

    public static final int EXPENSE_VIEW_TYPE = 1;

    @RootContext
    protected Context context;

    @Override
    public View onCreateItemView(ViewGroup parent, int viewType) {
        if(viewType == DISPLACEMENT_VIEW_TYPE) {
            return DisplacementDetailItemViewHolder_.build(context);
        }
        return ExpenseDetailItemViewHolder_.build(context);
    }

    @Override
    public void onBindViewHolder(ViewWrapper<View> holder, int position) {
        View view = holder.getView();
        // Recomputing the type from the item gives the value used to build this holder's view, so
        // the view casts agree.
        if(getItemViewType(position) == DISPLACEMENT_VIEW_TYPE) {
            DisplacementDetailItemViewHolder.DisplacementDetail displacementDetail = (DisplacementDetailItemViewHolder.DisplacementDetail) items.get(position);
            ((DisplacementDetailItemViewHolder)view).bind(displacementDetail, position);
        } else {
            // Any item that is not a DisplacementDetail must be an ExpenseDetail, or the cast
            // throws ClassCastException; only displacement rows are given their position.
            ExpenseDetailItemViewHolder.ExpenseDetail expenseDetail = (ExpenseDetailItemViewHolder.ExpenseDetail) items.get(position);
            ((ExpenseDetailItemViewHolder)view).bind(expenseDetail);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(items.get(position) instanceof DisplacementDetailItemViewHolder.DisplacementDetail) {
            return DISPLACEMENT_VIEW_TYPE;
        }
        return EXPENSE_VIEW_TYPE;
    }

    /**
     * Marker type for list elements; it declares no methods.
     */
    public interface DisplacementDetailItem {

    }

}
