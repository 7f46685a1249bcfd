/*
 * Concrete subclass that inflates the section layout into itself and fills tvCategory and ivColor.
 * build constructs the view and then calls onFinishInflate. That call inflates the layout once,
 * guarded by alreadyInflated_, and fires the notifier so onViewChanged looks up both child views
 * by id. Until that happens the inherited fields are null, so bind cannot be used.
 */
package br.com.elnevio.vivo.gui.view.cell;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import br.com.elnevio.vivo.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SimpleSectionViewHolder_
    extends SimpleSectionViewHolder
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SimpleSectionViewHolder_(Context context) {
        super(context);
        init_();
    }

    public final static SimpleSectionViewHolder build(Context context) {
        SimpleSectionViewHolder_ instance = new SimpleSectionViewHolder_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_list_section, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static current notifier is swapped for this instance's notifier, so
        // registerOnViewChangedListener attaches this view to it. The previous notifier is then
        // restored, so other views being built are not affected.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvCategory = hasViews.internalFindViewById(R.id.tvCategory);
        ivColor = hasViews.internalFindViewById(R.id.ivColor);
    }

}
