/*
 * RecyclerView adapter that shows a list of ConfigViewHolder.ItemConfigVO items, one
 * ConfigViewHolder row each, built with the root context and filled by position.
 */
package br.com.elnevio.vivo.gui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import br.com.elnevio.vivo.gui.view.cell.ConfigViewHolder;
import br.com.elnevio.vivo.gui.view.cell.ConfigViewHolder_;
import br.com.elnevio.vivo.gui.view.cell.ViewWrapper;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class ConfigAdapter extends RecyclerViewAdapterBase<ConfigViewHolder.ItemConfigVO, ConfigViewHolder> {

    @RootContext
    protected Context context;

    @Override
    public ConfigViewHolder onCreateItemView(ViewGroup parent, int viewType) {
        // parent and viewType are ignored; every row uses the same view class.
        return ConfigViewHolder_.build(context);
    }

    @Override
    public void onBindViewHolder(ViewWrapper<ConfigViewHolder> holder, int position) {
        ConfigViewHolder view = holder.getView();
        // items comes from RecyclerViewAdapterBase; position must lie within it.
        ConfigViewHolder.ItemConfigVO itemConfigVO = items.get(position);
        view.bind(itemConfigVO);
    }

}
