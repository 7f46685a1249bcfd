/*
 * Concrete task detail section that inflates its layout into itself and binds the title text view
 * and the sub-item container. Constructors register it as a view-changed listener.
 * onFinishInflate, called by a build method or by the framework, inflates once and notifies
 * onViewChanged, which assigns both fields so bind and addItemView can use them.
 */
package br.com.elnevio.vivo.gui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.elnevio.vivo.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TarefaDetalheItemView_
    extends TarefaDetalheItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures the layout is inflated at most once per instance even when onFinishInflate runs
     * again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TarefaDetalheItemView_(Context context) {
        super(context);
        init_();
    }

    public TarefaDetalheItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Constructors alone leave the fields null; build inflates first, so bind can be called on the
     * returned instance right away.
     */
    public static TarefaDetalheItemView build(Context context) {
        TarefaDetalheItemView_ instance = new TarefaDetalheItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_tarefa_detalhe, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static registration goes to the current notifier, so this instance's notifier is
        // swapped in and the previous one restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static TarefaDetalheItemView build(Context context, AttributeSet attrs) {
        TarefaDetalheItemView_ instance = new TarefaDetalheItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tituloItemTarefa = ((TextView) hasViews.internalFindViewById(R.id.tituloItemTarefa));
        llItemValues = ((LinearLayout) hasViews.internalFindViewById(R.id.llItemValues));
    }

}
