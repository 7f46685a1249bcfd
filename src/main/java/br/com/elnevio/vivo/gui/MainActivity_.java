/*
 * Subclass of MainActivity that wires its annotated fields and callbacks. onCreate fills prefs,
 * notificationManager, app, utils, gpsStatusListener and task, and restores saved state, before
 * super.onCreate; it then sets the actv_main layout. Setting the layout fires onViewChanged, which
 * looks up the dashboard fragment and then calls baseInit and init. The class also maps menu item
 * ids to the handler methods and keeps fromScreenOrientationChange across recreation.
 * IntentBuilder_ starts the screen from a context or from either kind of fragment.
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

import br.com.elnevio.vivo.AppManager_;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.gui.fragments.DashBoardFragment;
import br.com.elnevio.vivo.models.listener.GpsStatusListener_;
import br.com.elnevio.vivo.models.prefs.UserPrefs_;
import br.com.elnevio.vivo.tasks.LoginTask_;
import br.com.elnevio.vivo.utils.VGEUtils_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainActivity_
extends MainActivity
implements HasViews, OnViewChangedListener
{

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The shared current notifier is swapped for this instance's own one only while init_ and
		// super.onCreate run. That makes registerOnViewChangedListener in init_ attach to
		// onViewChangedNotifier_. The previous notifier is put back afterwards.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// The layout is set last, after every field is filled, because setting it triggers
		// onViewChanged and therefore init.
		setContentView(R.layout.actv_main);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}

	private void init_(Bundle savedInstanceState) {
		prefs = new UserPrefs_(this);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		notificationManager = ((NotificationManager) getSystemService("notification"));
		app = AppManager_.getInstance();
		utils = VGEUtils_.getInstance_(this);
		gpsStatusListener = GpsStatusListener_.getInstance_(this);
		task = LoginTask_.getInstance_(this);
		// Restoring happens inside init_, so fromScreenOrientationChange already holds its saved
		// value when init is reached.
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
		// The fragment is resolved before init, so fragDashBoard is set for init and for later
		// callers such as broadcastReceived.
		fragDashBoard = ((DashBoardFragment) findSupportFragmentById(R.id.fragDashBoard));
		baseInit();
		init();
	}

	private androidx.fragment.app.Fragment findSupportFragmentById(int id) {
		return getSupportFragmentManager().findFragmentById(id);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// A handled id returns true and stops further dispatch; any other id goes to the
		// superclass.
		switch (item.getItemId()) {
			case 16908332:
				onBackClick();
				return true;
			case R.id.menu_sobre:
				menuSobre();
				return true;
			case R.id.menu_change_pass:
				menuChangePass();
				return true;
			case R.id.menu_disclaimer:
				menuDisclaimer();
				return true;
			case R.id.menu_sair:
				menuSair();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only fromScreenOrientationChange is saved. On a first launch the bundle is null and the
		// field keeps its default.
		outState.putBoolean("fromScreenOrientationChange", fromScreenOrientationChange);
	}

	private void restoreSavedInstanceState_(Bundle savedInstanceState) {
		if (null == savedInstanceState) {
			return;
		}
		fromScreenOrientationChange = savedInstanceState.getBoolean("fromScreenOrientationChange");
	}

	public static class IntentBuilder_
			extends ActivityIntentBuilder<IntentBuilder_>
	{

		private Fragment fragment_;
		private androidx.fragment.app.Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, MainActivity_.class);
		}

		public IntentBuilder_(Fragment fragment) {
			// The fragment's activity is used as the context, and the fragment is kept so that a
			// result can be delivered to it.
			super(fragment.getActivity(), MainActivity_.class);
			fragment_ = fragment;
		}

		public IntentBuilder_(androidx.fragment.app.Fragment supportFragment) {
			super(supportFragment.getActivity(), MainActivity_.class);
			fragmentSupport_ = supportFragment;
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
			// The intent starts from the most specific caller: a support fragment first, then a
			// platform fragment, then an Activity context. A plain Context cannot receive a
			// result, so it only starts the activity and requestCode is dropped. The
			// support-fragment path does not pass lastOptions.
			if (fragmentSupport_ != null) {
				fragmentSupport_.startActivityForResult(intent, requestCode);
			} else {
				if (fragment_ != null) {
					fragment_.startActivityForResult(intent, requestCode, lastOptions);
				} else {
					if ((context instanceof Activity)) {
						ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
					} else {
						context.startActivity(intent, lastOptions);
					}
				}
			}
			return new PostActivityStarter(context);
		}
	}

}
