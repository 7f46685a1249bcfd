/*
 * Subclass that wires the annotated view at run time. Each constructor registers the instance as a
 * view-changed listener and fetches util. onFinishInflate inflates the layout once and fires the
 * notifier, so onViewChanged finds the two child views and routes clicks on the icon to onClick.
 * The build factories call onFinishInflate at once, so the child views exist before the caller can
 * bind.
 */
package br.com.elnevio.vivo.gui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.utils.VGEUtils_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TarefaDetalheSubItemView_ extends TarefaDetalheSubItemView
	implements HasViews, OnViewChangedListener
{

	/**
	 * Keeps the layout from being inflated twice when onFinishInflate runs both from build and
	 * again from the framework.
	 */
	private boolean alreadyInflated_ = false;
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public TarefaDetalheSubItemView_(Context context) {
		super(context);
		init_();
	}

	public TarefaDetalheSubItemView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public static TarefaDetalheSubItemView build(Context context, AttributeSet attrs) {
		TarefaDetalheSubItemView_ instance = new TarefaDetalheSubItemView_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.subitem_tarefa_detalhe, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	public static TarefaDetalheSubItemView build(Context context) {
		TarefaDetalheSubItemView_ instance = new TarefaDetalheSubItemView_(context);
		instance.onFinishInflate();
		return instance;
	}

	private void init_() {
		// Swaps in this instance's notifier only while registering, then puts the previous one
		// back, so another view being built at the same time keeps its own notifier.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		util = VGEUtils_.getInstance_(getContext());
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}

	public void onViewChanged(HasViews hasViews) {
		valorItemTarefa = (TextView) hasViews.internalFindViewById(R.id.valorItemTarefa);
		acaoItemTarefa = (ImageView) hasViews.internalFindViewById(R.id.acaoItemTarefa);
		{
			View view = hasViews.internalFindViewById(R.id.acaoItemTarefa);
			// The click listener is attached only if the layout actually has a view with that id.
			if (view!= null)
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						TarefaDetalheSubItemView_.this.onClick();
					}
				});
		}

	}
}
