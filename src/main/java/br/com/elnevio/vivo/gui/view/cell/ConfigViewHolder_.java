/*
 * Subclass of ConfigViewHolder that inflates item_config into itself, sets the icon, label and
 * description fields and sends taps on the item_config view to onClick. The constructor registers
 * this object with its own notifier; build then calls onFinishInflate, which inflates once and has
 * that notifier call onViewChanged.
 */
package br.com.elnevio.vivo.gui.view.cell;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.elnevio.vivo.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ConfigViewHolder_ extends ConfigViewHolder
    implements HasViews, OnViewChangedListener {

    /**
     * Guards against a second inflation when onFinishInflate runs more than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ConfigViewHolder_(Context context) {
        super(context);
        init_();
    }

    public static ConfigViewHolder build(Context context) {
        ConfigViewHolder_ instance_ = new ConfigViewHolder_(context);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_config, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier only while registering, then restores the previous
        // one, so the registration goes to this view alone.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        itemIcon = hasViews.internalFindViewById(R.id.itemIcon);
        itemDescription = hasViews.internalFindViewById(R.id.itemDescription);
        itemLabel = hasViews.internalFindViewById(R.id.itemLabel);
        // The row container is found by id only to attach the click listener; if it is absent,
        // taps do nothing.
        View view_item_config = hasViews.internalFindViewById(R.id.item_config);
        if (view_item_config!= null) {
            view_item_config.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    // Qualified so the call reaches ConfigViewHolder.onClick and not the
                    // listener's own onClick.
                    ConfigViewHolder_.this.onClick();
                }
            }
            );
        }
    }

}
