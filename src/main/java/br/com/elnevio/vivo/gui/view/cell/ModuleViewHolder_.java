/*
 * Subclass that inflates item_module into ModuleViewHolder, looks up its views and routes clicks
 * on item_module to onClick. During construction, init_ also sets app from
 * AppManager_.getInstance(), before any bind or click can read it. build constructs the tile and
 * calls onFinishInflate so a tile made in code is ready at once.
 */
package br.com.elnevio.vivo.gui.view.cell;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.elnevio.vivo.AppManager_;
import br.com.elnevio.vivo.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ModuleViewHolder_ extends ModuleViewHolder
        implements HasViews, OnViewChangedListener {

    /**
     * Ensures the layout is inflated only once, however many times onFinishInflate is called.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ModuleViewHolder_(Context context) {
        super(context);
        init_();
    }

    public static ModuleViewHolder build(Context context) {
        ModuleViewHolder_ instance = new ModuleViewHolder_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_module, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to this instance's notifier while it is temporarily current; the
        // previous notifier is restored afterwards so other views are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = AppManager_.getInstance();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Used by onViewChanged through HasViews to find children of the inflated layout.
     */
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    /**
     * Runs after inflation; views missing from the layout stay null. The click listener is
     * attached only when item_module exists, so a layout without it gets no click handling.
     */
    public void onViewChanged(HasViews hasViews) {
        itemIcon = (ImageView) hasViews.internalFindViewById(R.id.itemIcon);
        icoPlay = (ImageView) hasViews.internalFindViewById(R.id.icoPlay);
        txtItemCount = (TextView) hasViews.internalFindViewById(R.id.txtItemCount);
        itemLabel = (TextView) hasViews.internalFindViewById(R.id.itemLabel);
        txtComingSoon = (TextView) hasViews.internalFindViewById(R.id.txtComingSoon);
        itemModule = (FrameLayout) hasViews.internalFindViewById(R.id.item_module);
        if (itemModule != null) {
            itemModule.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ModuleViewHolder_.this.onClick();
                }
            });
        }
    }

}
