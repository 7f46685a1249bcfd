/*
 * DisplacementSummaryViewHolder_ is a final subclass of DisplacementSummaryViewHolder that
 * inflates item_displacement_summary into itself and fills the five summary text views by id. The
 * constructor registers this object on its own notifier. build triggers onFinishInflate, which
 * inflates the layout and notifies, so onViewChanged assigns the fields before bind is used.
 */
package br.com.elnevio.vivo.gui.view.cell;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import br.com.elnevio.vivo.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DisplacementSummaryViewHolder_
    extends DisplacementSummaryViewHolder
    implements HasViews, OnViewChangedListener
{

    /**
     * This flag makes inflation happen only once, even if onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DisplacementSummaryViewHolder_(Context context) {
        super(context);
        init_();
    }

    /**
     * build returns an instance with its text views already looked up. An instance from the
     * constructor alone would hit null fields in bind.
     */
    public static DisplacementSummaryViewHolder build(Context context) {
        DisplacementSummaryViewHolder_ instance = new DisplacementSummaryViewHolder_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_displacement_summary, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static current notifier is swapped for this object's own notifier only while
        // registering, then restored. This keeps the listener tied to this instance.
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
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is null if the layout lacks that id, and bind would then fail when setting
        // text.
        tvSummaryDay = hasViews.internalFindViewById(R.id.tvSummaryDay);
        tvSummaryDistance = hasViews.internalFindViewById(R.id.tvSummaryDistance);
        tvSummaryRepayment = hasViews.internalFindViewById(R.id.tvSummaryRepayment);
        tvSummaryDate = hasViews.internalFindViewById(R.id.tvSummaryDate);
        tvSummaryMonth = hasViews.internalFindViewById(R.id.tvSummaryMonth);
    }

}
