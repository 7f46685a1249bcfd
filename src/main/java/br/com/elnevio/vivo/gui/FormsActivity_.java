/*
 * Subclass that wires FormsActivity at runtime. In onCreate it injects the notification manager
 * and the app and utils singletons before super runs. Once the content view is set it binds pager
 * and tabs, then calls baseInit and init. It also inflates menu_form, dispatches the home and sync
 * items, saves and restores fromScreenOrientationChange, and offers IntentBuilder_ to start the
 * activity from a context or from either kind of fragment.
 */
package br.com.elnevio.vivo.gui;

import android.app.Activity;
import android.app.Fragment;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import br.com.elnevio.vivo.AppManager_;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.utils.VGEUtils_;

import com.google.android.material.tabs.TabLayout;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FormsActivity_
		extends FormsActivity
		implements HasViews, OnViewChangedListener {

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// While super.onCreate runs, view-change callbacks go to this instance's notifier; the
		// previous notifier is put back afterwards.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// The layout is set only after base onCreate finishes, so view binding and init() run
		// after base setup; every setContentView overload ends in onViewChanged.
		setContentView(R.layout.activity_forms);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return findViewById(id);
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		// Injected before super.onCreate, so these fields are already set when base onCreate and
		// init use them.
		notificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
		app = AppManager_.getInstance();
		utils = VGEUtils_.getInstance_(this);
		// On a first launch the bundle is null and fromScreenOrientationChange keeps its default.
		restoreSavedInstanceState_(savedInstanceState);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static IntentBuilder_ intent(Context context) {
		return new IntentBuilder_(context);
	}

	public static IntentBuilder_ intent(Fragment fragment) {
		return new IntentBuilder_(fragment);
	}

	public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
		return new IntentBuilder_(supportFragment);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// If the layout lacks pager or tabs the field stays null, and init fails at
		// pager.setAdapter.
		pager = ((ViewPager) hasViews.internalFindViewById(R.id.pager));
		tabs = ((TabLayout) hasViews.internalFindViewById(R.id.tabs));
		// baseInit runs first, so base setup is complete before FormsActivity.init builds the
		// tabs.
		baseInit();
		init();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflating before calling super is required: FormsActivity.onCreateOptionsMenu looks up
		// menu_search in this inflated menu.
		getMenuInflater().inflate(R.menu.menu_form, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Home goes to onBackClick, menu_sinc to menuSinc, and any other id falls through to
			// super.
			case android.R.id.home:
				onBackClick();
				return true;
			case R.id.menu_sinc:
				menuSinc();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only fromScreenOrientationChange is persisted; restoreSavedInstanceState_ reads it back
		// on recreation.
		outState.putBoolean("fromScreenOrientationChange", fromScreenOrientationChange);
	}


	private void restoreSavedInstanceState_(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			return;
		}
		fromScreenOrientationChange = savedInstanceState.getBoolean("fromScreenOrientationChange");
	}

	public static class IntentBuilder_
			extends ActivityIntentBuilder<IntentBuilder_> {

		private Fragment fragment_;
		private androidx.fragment.app.Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, FormsActivity_.class);
		}

		public IntentBuilder_(Fragment fragment) {
			super(fragment.getActivity(), FormsActivity_.class);
			fragment_ = fragment;
		}

		public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
			super(fragment.getActivity(), FormsActivity_.class);
			fragmentSupport_ = fragment;
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
			// Launch target, in order: support fragment, then platform fragment, then an Activity
			// context; a plain context starts the activity without a result, because nothing there
			// can receive one.
			if (fragmentSupport_!= null) {
				fragmentSupport_.startActivityForResult(intent, requestCode);
			} else {
				if (fragment_ != null) {
					fragment_.startActivityForResult(intent, requestCode, lastOptions);
				} else {
					if (context instanceof Activity) {
						ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
					} else {
						context.startActivity(intent, lastOptions);
					}
				}
			}
			return new PostActivityStarter(context);
		}

	}

}
