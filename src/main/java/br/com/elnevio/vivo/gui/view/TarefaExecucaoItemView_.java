/*
 * Subclass that wires the comment row at run time. Each constructor first lets the superclass
 * store the optional comment, then registers the instance for view-changed callbacks and fetches
 * util. onFinishInflate inflates the layout once and fires the notifier. onViewChanged then
 * assigns the three text views and calls init, which binds the comment given to the constructor.
 * The build factories call onFinishInflate right away, so a view from build(context, dto) is
 * filled by the time it is returned.
 */
package br.com.elnevio.vivo.gui.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.models.ComentarioDTO;
import br.com.elnevio.vivo.utils.VGEUtils_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TarefaExecucaoItemView_ extends TarefaExecucaoItemView
	implements HasViews, OnViewChangedListener
{

	/**
	 * Stops a second inflate when onFinishInflate runs again after build has already called it.
	 */
	private boolean alreadyInflated_ = false;
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public TarefaExecucaoItemView_(Context context) {
		super(context);
		init_();
	}

	public TarefaExecucaoItemView_(Context context, ComentarioDTO comentarioDTO) {
		super(context, comentarioDTO);
		init_();
	}

	public static TarefaExecucaoItemView build(Context context, ComentarioDTO comentarioDTO) {
		TarefaExecucaoItemView_ instance = new TarefaExecucaoItemView_(context, comentarioDTO);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.item_execucao_tarefa, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	public static TarefaExecucaoItemView build(Context context) {
		TarefaExecucaoItemView_ instance = new TarefaExecucaoItemView_(context);
		instance.onFinishInflate();
		return instance;
	}

	private void init_() {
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
		text1 = (TextView) hasViews.internalFindViewById(R.id.text1);
		text2 = (TextView) hasViews.internalFindViewById(R.id.text2);
		text3 = (TextView) hasViews.internalFindViewById(R.id.text3);

		// init runs only after all three text views are assigned, because bind writes to each of
		// them.
		init();
	}
}
