/*
 * FormViewHolder_ is a final subclass of FormViewHolder that inflates item_form into itself, looks
 * up the title and subtitle views and sends row taps to onClick. The constructor registers this
 * object on its own notifier. build triggers onFinishInflate, which inflates the layout and
 * notifies, so onViewChanged fills the fields before bind uses them.
 */
package br.com.elnevio.vivo.gui.view.cell;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import br.com.elnevio.vivo.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FormViewHolder_
        extends FormViewHolder
        implements HasViews, OnViewChangedListener {

    /**
     * This guard makes inflation and the field lookup run only on the first onFinishInflate call.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FormViewHolder_(Context context) {
        super(context);
        init_();
    }

    /**
     * build returns a cell with its views already looked up. The constructor alone leaves the
     * fields null.
     */
    public static FormViewHolder build(Context context) {
        FormViewHolder_ instance = new FormViewHolder_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_form, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration targets the static current notifier, so this object's notifier is installed
        // just for that call and the previous notifier is restored afterwards.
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
        tvFormTitle = hasViews.internalFindViewById(R.id.tvFormTitle);
        tvFormSubTitle = hasViews.internalFindViewById(R.id.tvFormSubTitle);
        // Taps on the view with this id reach onClick, which forwards the last bound form.
        View view_onClick_ = hasViews.internalFindViewById(R.id.itemForm);
        if (view_onClick_ != null) {
            view_onClick_.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    FormViewHolder_.this.onClick();
                }

            });
        }
    }

}
