/*
 * Concrete metadata row that inflates its layout into itself and binds the label and value views.
 * The constructor taking an item stores it in the base class before registering as a view-changed
 * listener. A build method then calls onFinishInflate, which inflates once and notifies
 * onViewChanged. onViewChanged assigns the fields and calls init, which binds the stored item.
 */
package br.com.elnevio.vivo.gui.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.models.TarefaMetaDadoDTO;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MetadadoItemView_
    extends MetadadoItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops a repeated onFinishInflate from inflating the layout a second time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MetadadoItemView_(Context context, TarefaMetaDadoDTO item) {
        super(context, item);
        init_();
    }

    public MetadadoItemView_(Context context) {
        super(context);
        init_();
    }

    public static MetadadoItemView build(Context context) {
        MetadadoItemView_ instance = new MetadadoItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.metadado_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration lands on the current notifier, so this instance's notifier is swapped in
        // and the previous one restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static MetadadoItemView build(Context context, TarefaMetaDadoDTO item) {
        MetadadoItemView_ instance = new MetadadoItemView_(context, item);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tv_label = ((TextView) hasViews.internalFindViewById(R.id.tv_label));
        tv_value = ((TextView) hasViews.internalFindViewById(R.id.tv_value));
        // Must come after both views are assigned, because init may bind the pending item into
        // them.
        init();
    }

}
