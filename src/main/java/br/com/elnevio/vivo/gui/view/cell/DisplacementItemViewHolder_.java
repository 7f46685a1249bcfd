/*
 * DisplacementItemViewHolder_ is a final subclass of DisplacementItemViewHolder that inflates the
 * item_displacement layout into itself, looks up the row's text views by id and routes a tap on
 * the row to the parent's onClick. The constructor registers this object as a listener on its own
 * OnViewChangedNotifier. build then calls onFinishInflate, which inflates the layout and fires
 * that notifier, so onViewChanged fills the view fields. Until that happens the fields stay null,
 * so callers should obtain instances through build.
 */
package br.com.elnevio.vivo.gui.view.cell;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import br.com.elnevio.vivo.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DisplacementItemViewHolder_
    extends DisplacementItemViewHolder
    implements HasViews, OnViewChangedListener
{

    /**
     * This is set on the first onFinishInflate call. A later call, such as one from a layout
     * inflater, then skips inflating and so does not add the layout's children twice.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DisplacementItemViewHolder_(Context context) {
        super(context);
        init_();
    }

    /**
     * The constructor alone leaves every view field null. Calling onFinishInflate here makes the
     * returned object ready for binding.
     */
    public static DisplacementItemViewHolder build(Context context) {
        DisplacementItemViewHolder_ instance = new DisplacementItemViewHolder_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_displacement, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // registerOnViewChangedListener adds the listener to whichever notifier currently sits in
        // the static slot. So this object's notifier is swapped in, the listener is registered,
        // and the previous notifier is restored for any other view being built.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    }
    )
    public<T extends View> T internalFindViewById(int id) {
        // This is an unchecked cast. A wrong target type only fails with ClassCastException at the
        // caller's assignment.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvDistance = hasViews.internalFindViewById(R.id.tvDistance);
        tvStartTime = hasViews.internalFindViewById(R.id.tvStartTime);
        tvDuration = hasViews.internalFindViewById(R.id.tvDuration);
        tvPayment = hasViews.internalFindViewById(R.id.tvPayment);
        tvEndTime = hasViews.internalFindViewById(R.id.tvEndTime);
        View view_onClick_ = hasViews.internalFindViewById(R.id.item_displacement);
        // The click handler is attached only when the layout contains a view with this id.
        // Otherwise, taps on the row do nothing.
        if (view_onClick_!= null) {
            view_onClick_.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    DisplacementItemViewHolder_.this.onClick();
                }

            }
            );
        }
    }

}
