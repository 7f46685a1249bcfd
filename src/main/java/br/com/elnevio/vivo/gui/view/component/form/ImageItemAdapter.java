/*
 * Adapter that binds ImageItemComponentVO entries to ImageItemViewHolder tiles and records the
 * bound holders for the image field. Each holder is built with the component passed to
 * setControler, so that call must come before the RecyclerView creates views.
 */
package br.com.elnevio.vivo.gui.view.component.form;

import android.content.Context;
import android.view.ViewGroup;

import br.com.elnevio.vivo.gui.adapter.RecyclerViewAdapterBase;
import br.com.elnevio.vivo.gui.view.cell.ViewWrapper;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class ImageItemAdapter extends RecyclerViewAdapterBase<ImageItemViewHolder.ImageItemComponentVO, ImageItemViewHolder> {

    @RootContext
    protected Context context;

    private ImageControllerComponent controler;
    /**
     * Grows on every bind of a non-add tile and is emptied only by callers, so rebinding the same
     * holder adds it again. getViewHolders returns this live list.
     */
    private List<ImageItemViewHolder> viewHolders = new ArrayList<>();

    @Override
    public ImageItemViewHolder onCreateItemView(ViewGroup parent, int viewType) {
        return ImageItemViewHolder_.build(context, controler);
    }

    @Override
    public void onBindViewHolder(ViewWrapper<ImageItemViewHolder> viewWrapper, int position) {
        ImageItemViewHolder view = viewWrapper.getView();
        ImageItemViewHolder.ImageItemComponentVO vo = items.get(position);
        view.bind(vo);
        // The add tile is never recorded, so it never contributes to the field's answer.
        if (!(vo instanceof ImageItemViewHolder.AddImageItemComponentVO))
            viewHolders.add(view);
    }

    public void setControler(ImageControllerComponent controler) {
        this.controler = controler;
    }

    public List<ImageItemViewHolder> getViewHolders() {
        return viewHolders;
    }
}
