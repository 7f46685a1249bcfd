/*
 * Subclass that inflates the image tile layout into ImageItemViewHolder and fills in its view
 * fields and click handlers. The constructor registers the instance as a view-change listener.
 * build then calls onFinishInflate, which inflates form_item_image once and notifies.
 * onViewChanged then looks up the views and connects them to onClick, onItemClick and
 * onRemoveClick. Instances should come from build, since a bare constructor leaves the views unset
 * until onFinishInflate runs.
 */
package br.com.elnevio.vivo.gui.view.component.form;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.elnevio.vivo.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ImageItemViewHolder_ extends ImageItemViewHolder implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Keeps the layout from being inflated twice when onFinishInflate runs from build and again
     * later.
     */
    private boolean alreadyInflated_ = false;

    public ImageItemViewHolder_(Context context, ImageControllerComponent imageController) {
        super(context, imageController);
        init_();
    }

    public static ImageItemViewHolder build(Context context, ImageControllerComponent imageController) {
        ImageItemViewHolder_ instance_ = new ImageItemViewHolder_(context, imageController);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.form_item_image, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static current notifier is swapped to this instance's own notifier just long enough
        // to register, then the previous one is restored, so the registration lands only on this
        // view.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // The unchecked cast lets callers assign the result to any View subtype; a wrong type
        // fails with ClassCastException at the assignment.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        ivItemIcon = (ImageView) hasViews.internalFindViewById(R.id.ivItemIcon);
        llRemove = (LinearLayout) hasViews.internalFindViewById(R.id.llRemove);
        ivRemove = (ImageView) hasViews.internalFindViewById(R.id.ivRemove);
        View view_llImageItem = hasViews.internalFindViewById(R.id.llImageItem);
        // A lookup returns null when the layout lacks the id, so listeners are attached only to
        // views that exist.
        if (view_llImageItem != null) {
            view_llImageItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImageItemViewHolder_.this.onClick();
                }
            });
        }
        if (llRemove != null) {
            llRemove.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick();
                }
            });
        }
        if (ivRemove != null) {
            ivRemove.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRemoveClick();
                }
            });
        }
    }

}
