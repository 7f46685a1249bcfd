package br.com.elnevio.vivo.gui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import br.com.elnevio.vivo.gui.view.cell.ViewWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the list given to setItems, the same instance, with one view per item from
 * onCreateItemView.
 */
public abstract class RecyclerViewAdapterBase<T, V extends View> extends RecyclerView.Adapter<ViewWrapper<V>> {

    protected List<T> items = new ArrayList<T>();

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewWrapper<V> onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewWrapper<V>(onCreateItemView(parent, viewType));
    }

    public abstract V onCreateItemView(ViewGroup parent, int viewType);
}
