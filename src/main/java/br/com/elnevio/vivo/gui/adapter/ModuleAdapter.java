/*
 * RecyclerView adapter that shows ModuleViewHolder.ItemModuleVO items, one ModuleViewHolder row
 * each, built with the root context and filled by position.
 */
package br.com.elnevio.vivo.gui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import br.com.elnevio.vivo.gui.view.cell.ModuleViewHolder;
import br.com.elnevio.vivo.gui.view.cell.ModuleViewHolder_;
import br.com.elnevio.vivo.gui.view.cell.ViewWrapper;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class ModuleAdapter extends RecyclerViewAdapterBase<ModuleViewHolder.ItemModuleVO, ModuleViewHolder> {

    @RootContext
    protected Context context;

    @Override
    public ModuleViewHolder onCreateItemView(ViewGroup parent, int viewType) {
        // parent and viewType are ignored; every row uses the same view class.
        return ModuleViewHolder_.build(context);
    }

    @Override
    public void onBindViewHolder(ViewWrapper<ModuleViewHolder> holder, int position) {
        ModuleViewHolder view = holder.getView();
        ModuleViewHolder.ItemModuleVO itemModuleVO = items.get(position);
        view.bind(itemModuleVO);
    }

}
