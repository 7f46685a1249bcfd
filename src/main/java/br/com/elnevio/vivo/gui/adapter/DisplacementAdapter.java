/*
 * RecyclerView adapter for a mixed list of DeslocamentoDTO rows and summary rows. getItemViewType
 * picks the type from each item's runtime class, onCreateItemView builds the matching view for
 * that type, and onBindViewHolder casts both the item and the view back to the concrete types
 * before binding.
 */
package br.com.elnevio.vivo.gui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import br.com.elnevio.vivo.gui.view.cell.DisplacementItemViewHolder;
import br.com.elnevio.vivo.gui.view.cell.DisplacementItemViewHolder_;
import br.com.elnevio.vivo.gui.view.cell.DisplacementSummaryViewHolder;
import br.com.elnevio.vivo.gui.view.cell.DisplacementSummaryViewHolder_;
import br.com.elnevio.vivo.gui.view.cell.ViewWrapper;
import br.com.elnevio.vivo.models.data.DeslocamentoDTO;

import java.util.Date;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class DisplacementAdapter extends RecyclerViewAdapterBase<DisplacementAdapter.DisplacementItem, View> {

    /**
     * Summary is type 0, so any item that is not a DeslocamentoDTO is treated as a summary row.
     */
    public static final int SUMMARY_VIEW_TYPE = 0;

    public static final int ITEM_VIEW_TYPE = 1;

    @RootContext
    protected Context context;

    @Override
    public View onCreateItemView(ViewGroup parent, int viewType) {
        if(viewType == SUMMARY_VIEW_TYPE) {
            return DisplacementSummaryViewHolder_.build(context);
        }
        return DisplacementItemViewHolder_.build(context);
    }

    @Override
    public void onBindViewHolder(ViewWrapper<View> holder, int position) {
        View view = holder.getView();
        // The type is recomputed from the item, giving the same value that built this holder's
        // view, so the view cast matches.
        if(getItemViewType(position) == ITEM_VIEW_TYPE) {
            DeslocamentoDTO dto = (DeslocamentoDTO) items.get(position);
            ((DisplacementItemViewHolder)view).bind(dto);
        } else {
            // Any item that is not a DeslocamentoDTO must be a DisplacementSummaryVO, or this cast
            // throws ClassCastException; only summary rows also receive their position.
            DisplacementSummaryViewHolder.DisplacementSummaryVO summaryVO = (DisplacementSummaryViewHolder.DisplacementSummaryVO) items.get(position);
            ((DisplacementSummaryViewHolder)view).bind(summaryVO, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(items.get(position) instanceof DeslocamentoDTO) {
            return ITEM_VIEW_TYPE;
        }
        return SUMMARY_VIEW_TYPE;
    }

    /**
     * Element type of the list; its methods are not called in this adapter.
     */
    public interface DisplacementItem {

        Date getDateTime();

        String getDate();

    }

}
