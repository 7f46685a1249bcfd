/*
 * Binds one SubFormComponent row to the form_subform layout. The static build creates the row and
 * calls onFinishInflate, which inflates the layout a single time and then runs onViewChanged. That
 * method sets tvResponse and ivRemove and attaches click handlers. A tap on the container goes to
 * onClick and a tap on the remove icon goes to onRemoveClick. As in the controller, init_
 * registers the row with its own notifier by swapping the static current notifier and restoring it
 * afterwards.
 */
package br.com.elnevio.vivo.gui.view.component.form;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.elnevio.vivo.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SubFormComponent_ extends SubFormComponent implements HasViews, OnViewChangedListener {
	/**
	 * Keeps a repeated onFinishInflate from inflating the layout twice.
	 */
	private boolean alreadyInflated_ = false;
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public SubFormComponent_(Context context, SubFormComponentController controller) {
		super(context, controller);
		init_();
	}

	public static SubFormComponent build(Context context, SubFormComponentController controller) {
		SubFormComponent_ instance_ = new SubFormComponent_(context, controller);
		// The row's views are set only after this call, so callers get a row ready for setResponse
		// and build.
		instance_.onFinishInflate();
		return instance_;
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.form_subform, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		tvResponse = (TextView) hasViews.internalFindViewById(R.id.tvResponse);
		ivRemove = (ImageView) hasViews.internalFindViewById(R.id.ivRemove);
		View view_rlSubFormContainer = hasViews.internalFindViewById(R.id.rlSubFormContainer);
		// A listener is attached only when its view is found in the inflated layout.
		if (view_rlSubFormContainer != null) {
			view_rlSubFormContainer.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					SubFormComponent_.this.onClick();
				}
			});
		}
		if (ivRemove != null) {
			ivRemove.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					SubFormComponent_.this.onRemoveClick();
				}
			});
		}
	}

}
