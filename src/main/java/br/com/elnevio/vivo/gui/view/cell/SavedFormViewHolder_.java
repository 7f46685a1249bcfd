/*
 * Subclass that inflates item_form_response into SavedFormViewHolder, fills its view fields and
 * wires click and long-click on itemForm to the parent's handlers. The constructor registers this
 * instance with its own notifier. onFinishInflate then inflates the layout once and notifies,
 * which triggers the view lookup, before calling the parent. build does both so a row made in code
 * can be bound immediately.
 */
package br.com.elnevio.vivo.gui.view.cell;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import br.com.elnevio.vivo.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SavedFormViewHolder_ extends SavedFormViewHolder
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against a second inflation if onFinishInflate is called again after build.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SavedFormViewHolder_(Context context) {
        super(context);
        init_();
    }

    public static SavedFormViewHolder build(Context context) {
        SavedFormViewHolder_ instance = new SavedFormViewHolder_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_form_response, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Registers on this instance's notifier by making it current briefly, then restores the
     * previous one so other views being built are unaffected.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Used by onViewChanged through HasViews to find children of the inflated layout.
     */
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public void onViewChanged(HasViews hasViews) {
        tvFormTitle = (TextView) hasViews.internalFindViewById(R.id.tvFormTitle);
        tvFormSubTitle = (TextView) hasViews.internalFindViewById(R.id.tvFormSubTitle);
        tvResponseStatus = (TextView) hasViews.internalFindViewById(R.id.tvResponseStatus);
        tvResponseLastUpdate = (TextView) hasViews.internalFindViewById(R.id.tvResponseLastUpdate);
        oldVersion = (TextView) hasViews.internalFindViewById(R.id.oldVersion);
        // The same itemForm view gets both listeners; if the layout lacks it, the row stays
        // unclickable.
        View view_itemForm = hasViews.internalFindViewById(R.id.itemForm);
        if (view_itemForm != null) {
            view_itemForm.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    SavedFormViewHolder_.this.onClick();
                }
            });
        }
        if (view_itemForm != null) {
            view_itemForm.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    SavedFormViewHolder_.this.onLongClick();
                    // Returning true consumes the long press, so it does not also fire the normal
                    // click.
                    return true;
                }
            });
        }
    }

}
