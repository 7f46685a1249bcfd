/*
 * Concrete popup view that inflates the map popup layout into itself, injects the app instance and
 * binds the three text views. Constructors register it as a view-changed listener.
 * onFinishInflate, called by a build method or by the framework, inflates once and notifies it.
 * onViewChanged then assigns the fields and calls init, so the background is applied only after
 * the views exist.
 */
package br.com.elnevio.vivo.gui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import br.com.elnevio.vivo.AppManager_;
import br.com.elnevio.vivo.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MapPopupView_
    extends MapPopupView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on first inflation so repeated onFinishInflate calls do not add the layout a second
     * time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MapPopupView_(Context context) {
        super(context);
        init_();
    }

    public MapPopupView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MapPopupView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Constructors do not inflate; build calls onFinishInflate, so bind can use the text views as
     * soon as the instance is returned.
     */
    public static MapPopupView build(Context context) {
        MapPopupView_ instance = new MapPopupView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.map_popup_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so the static registration targets it, then restores
        // the previous notifier so an enclosing view's registration is not disturbed.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = AppManager_.getInstance();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static MapPopupView build(Context context, AttributeSet attrs) {
        MapPopupView_ instance = new MapPopupView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MapPopupView build(Context context, AttributeSet attrs, int defStyle) {
        MapPopupView_ instance = new MapPopupView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        text1 = ((TextView) hasViews.internalFindViewById(R.id.text1));
        text2 = ((TextView) hasViews.internalFindViewById(R.id.text2));
        text3 = ((TextView) hasViews.internalFindViewById(R.id.text3));
        init();
    }

}
