/*
 * Binds SubFormComponentController to its layout. The static build creates an instance and calls
 * onFinishInflate, which inflates form_subform_controller into the view once and then has
 * onViewChanged fill the title, required, error and fields views. init_ registers the instance
 * with its own notifier, so views are only set once inflation runs.
 */
package br.com.elnevio.vivo.gui.view.component.form;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.models.data.FormComponentDTO;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SubFormComponentController_ extends SubFormComponentController implements HasViews,
		OnViewChangedListener {
	/**
	 * Keeps a second onFinishInflate call from inflating the layout again.
	 */
	private boolean alreadyInflated_ = false;
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public SubFormComponentController_(Context context, IFormController controller, FormComponentDTO component) {
		super(context, controller, component);
		init_();
	}

	public static SubFormComponentController build(Context context, IFormController controller,
			FormComponentDTO component) {
		SubFormComponentController_ instance_ = new SubFormComponentController_(context, controller, component);
		// View fields stay null until this runs, so the controller's build() needs it first.
		instance_.onFinishInflate();
		return instance_;
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.form_subform_controller, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		// Registration goes to the current static notifier, so this instance's notifier is put in
		// place and the previous one restored afterwards.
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
		tvTitle = (TextView) hasViews.internalFindViewById(R.id.tvTitle);
		tvRequired = (TextView) hasViews.internalFindViewById(R.id.tvRequired);
		tvError = (TextView) hasViews.internalFindViewById(R.id.tvError);
		llFormFields = (LinearLayout) hasViews.internalFindViewById(R.id.llFormFields);
	}

}
