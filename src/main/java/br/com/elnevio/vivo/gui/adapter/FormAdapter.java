/*
 * RecyclerView adapter that shows a list of FormDTO items, one FormViewHolder row each, built with
 * the root context and filled by position.
 */
package br.com.elnevio.vivo.gui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import br.com.elnevio.vivo.gui.view.cell.FormViewHolder;
import br.com.elnevio.vivo.gui.view.cell.FormViewHolder_;
import br.com.elnevio.vivo.gui.view.cell.ViewWrapper;
import br.com.elnevio.vivo.models.data.FormDTO;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class FormAdapter extends RecyclerViewAdapterBase<FormDTO, FormViewHolder> {

    @RootContext
    protected Context context;
    
    @Override
    public FormViewHolder onCreateItemView(ViewGroup parent, int viewType) {
        return FormViewHolder_.build(context);
    }

    @Override
    public void onBindViewHolder(ViewWrapper<FormViewHolder> holder, int position) {
        FormViewHolder view = holder.getView();
        FormDTO formDTO = items.get(position);
        // Every row is bound with the same second argument, -1, whatever its position.
        view.bind(formDTO, -1);
    }

}
