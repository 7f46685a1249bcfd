/*
 * Concrete action bar view that inflates its layout into itself, looks up the title text view and
 * the back icon, and injects the app and utility instances. Each constructor registers this object
 * as a view-changed listener. Inflation then notifies it, so onViewChanged can assign the field
 * and attach the click handler. Inflation happens either through a build method or when the
 * framework calls onFinishInflate after XML inflation.
 */
package br.com.elnevio.vivo.gui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import br.com.elnevio.vivo.AppManager_;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.utils.VGEUtils_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CustomActionBarView_
    extends CustomActionBarView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first inflation so a repeated onFinishInflate call does not add a second copy of
     * the layout.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CustomActionBarView_(Context context) {
        super(context);
        init_();
    }

    public CustomActionBarView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CustomActionBarView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * The constructors alone do not inflate the layout; build calls onFinishInflate, so the fields
     * are bound before the instance is returned.
     */
    public static CustomActionBarView build(Context context) {
        CustomActionBarView_ instance = new CustomActionBarView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.custom_action_bar_2, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // registerOnViewChangedListener attaches to whichever notifier is current. This instance's
        // notifier is swapped in first, then the previous one is restored, so any enclosing view's
        // registration is left alone.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = AppManager_.getInstance();
        util = VGEUtils_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static CustomActionBarView build(Context context, AttributeSet attrs) {
        CustomActionBarView_ instance = new CustomActionBarView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static CustomActionBarView build(Context context, AttributeSet attrs, int defStyle) {
        CustomActionBarView_ instance = new CustomActionBarView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs after inflation. The back icon is looked up by id, and if the layout has no such
        // view, no click handler is attached.
        tv_title_custom_actionbar = ((TextView) hasViews.internalFindViewById(R.id.tv_title_custom_actionbar));
        View view_back_home = hasViews.internalFindViewById(R.id.iv_back_home);
        if (view_back_home!= null) {
            view_back_home.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    CustomActionBarView_.this.click();
                }

            });

        }
    }

}
