/*
 * Subclass of DrawerActivity that fills app and utils, restores saved state, binds fragDrawer and
 * provides intent builders for starting the screen. onCreate registers the activity on its own
 * notifier while that notifier is the current one. It then runs the parent's onCreate and puts the
 * previous notifier back before setting the layout. Setting the layout fires onViewChanged, which
 * binds the fragment and then runs baseInit and init in that order, so the intent extra is read
 * and permissions are checked only once views and fragment exist. IntentBuilder_ launches the
 * activity from a Context, a framework Fragment or a support Fragment, returning a result when the
 * launcher can receive one.
 */
package br.com.elnevio.vivo.gui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import br.com.elnevio.vivo.AppManager_;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.gui.fragments.DrawerFragment;
import br.com.elnevio.vivo.utils.VGEUtils_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DrawerActivity_ extends DrawerActivity
    implements HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // init_ registers against the current notifier, so this instance's one is made current for
    // that call and replaced again after the parent's onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Must follow init_ and the parent's onCreate: the notification it fires calls baseInit and
    // init, which use utils and the intent.
    setContentView(R.layout.actv_drawer);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    app = AppManager_.getInstance();
    utils = VGEUtils_.getInstance_(this);
    restoreSavedInstanceState_(savedInstanceState);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Firing here means every route that sets the layout binds fragDrawer and runs init.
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

  public static IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
    return new IntentBuilder_(fragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Null when no fragment with this id is present.
    fragDrawer = (DrawerFragment) findSupportFragmentById(R.id.frag_drawer);
    baseInit();
    // init comes after baseInit, so anything baseInit prepares is ready when init reads the extra
    // and checks permissions.
    init();
  }

  private androidx.fragment.app.Fragment findSupportFragmentById(int id) {
    return getSupportFragmentManager().findFragmentById(id);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The home button, shown as the close icon, goes to onBackClick and is consumed.
    if (item.getItemId()==android.R.id.home) {
      onBackClick();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Saved under the key that restoreSavedInstanceState_ reads back.
    outState.putBoolean("fromScreenOrientationChange", fromScreenOrientationChange);
  }

  private void restoreSavedInstanceState_(Bundle savedInstanceState) {
    if (savedInstanceState== null) {
      return ;
    }
    // A missing key gives false.
    fromScreenOrientationChange = ((boolean) savedInstanceState.getBoolean("fromScreenOrientationChange"));
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<IntentBuilder_> {

    private Fragment fragment_;

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, DrawerActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), DrawerActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), DrawerActivity_.class);
      fragmentSupport_ = fragment;
    }

    /**
     * The support fragment is tried first, then the framework fragment, then the context; only the
     * last two forward lastOptions.
     */
    @Override
    public PostActivityStarter startForResult(int requestCode) {
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else {
        if (fragment_ != null) {
          fragment_.startActivityForResult(intent, requestCode, lastOptions);
        } else {
          if (context instanceof Activity) {
            ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
          } else {
            // With a context that is not an Activity no result can come back, so requestCode is
            // ignored.
            context.startActivity(intent, lastOptions);
          }
        }
      }
      return new PostActivityStarter(context);
    }

  }

}
