/*
 * FormOptionViewHolder_ is a final subclass of FormOptionViewHolder that passes the choice mode
 * and question code through to the parent, inflates item_form_option into itself, looks up the
 * radio button, checkbox and label, and sends row taps to onClick. The constructor registers this
 * object on its own notifier. build then runs onFinishInflate, which inflates the layout and
 * notifies, so the fields are set before bind reads them.
 */
package br.com.elnevio.vivo.gui.view.cell;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import br.com.elnevio.vivo.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FormOptionViewHolder_
        extends FormOptionViewHolder
        implements HasViews, OnViewChangedListener {

    /**
     * This is set on the first inflation so that repeated onFinishInflate calls do not inflate
     * again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FormOptionViewHolder_(Context context, boolean isMultiple, int code) {
        super(context, isMultiple, code);
        init_();
    }

    /**
     * The isMultiple and code arguments are fixed for the life of the cell. bind cannot change the
     * choice mode.
     */
    public static FormOptionViewHolder build(Context context, boolean isMultiple,
            int code) {
        FormOptionViewHolder_ instance = new FormOptionViewHolder_(context, isMultiple, code);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_form_option, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static current notifier is swapped for this object's own notifier while registering,
        // then restored, so the listener belongs only to this instance.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        rbItem = hasViews.internalFindViewById(R.id.rbItem);
        cbItem = hasViews.internalFindViewById(R.id.cbItem);
        tvDescItem = hasViews.internalFindViewById(R.id.tvDescItem);
        // The row view with this id receives the tap handler. If the id is absent, taps do nothing
        // and the activity is never told.
        View view_onClick_ = hasViews.internalFindViewById(R.id.itemFormOption);
        if (view_onClick_ != null) {
            view_onClick_.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    FormOptionViewHolder_.this.onClick();
                }

            });
        }
    }

}
