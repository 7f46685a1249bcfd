/*
 * Subclass of DisplacementDetailActivity that fills its injected fields, binds its fragment after
 * the layout is set and builds intents that launch it. onCreate makes this instance's notifier the
 * current one so that init_ registers the activity on it, sets app and utils and restores saved
 * state before the parent's onCreate runs. The layout is set only after that. Each setContentView
 * overload then fires onViewChanged, which looks up fragDisplacement and runs baseInit. The
 * fromScreenOrientationChange flag is carried across recreation through the saved-state Bundle.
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
import br.com.elnevio.vivo.gui.fragments.DisplacementDetailFragment;
import br.com.elnevio.vivo.utils.VGEUtils_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DisplacementDetailActivity_ extends DisplacementDetailActivity
    implements HasViews, OnViewChangedListener {

  /**
   * Owned by this instance; setContentView notifies it directly, so it reaches the listener
   * registered in init_ whatever notifier is current by then.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Registration in init_ goes to whichever notifier is current, so this one is swapped in first
    // and the previous one is put back at the next step but one, which keeps unrelated objects
    // from registering here.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Runs after the parent's onCreate so that app and utils are already set when onViewChanged
    // triggers baseInit.
    setContentView(R.layout.actv_displacement_detail);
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
    // Yields null if no fragment with this id is in the support fragment manager; casting null
    // does not throw.
    fragDisplacement = (DisplacementDetailFragment) findSupportFragmentById(R.id.frag_displacement);
    baseInit();
  }

  private androidx.fragment.app.Fragment findSupportFragmentById(int id) {
    return getSupportFragmentManager().findFragmentById(id);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The action-bar home button is handled by onBackClick and the event is consumed, so the
    // parent never sees it.
    if (item.getItemId()==android.R.id.home) {
      onBackClick();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Same key that restoreSavedInstanceState_ reads.
    outState.putBoolean("fromScreenOrientationChange", fromScreenOrientationChange);
  }

  private void restoreSavedInstanceState_(Bundle savedInstanceState) {
    if (savedInstanceState== null) {
      return ;
    }
    // getBoolean gives false when the key is absent.
    fromScreenOrientationChange = ((boolean) savedInstanceState.getBoolean("fromScreenOrientationChange"));
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<IntentBuilder_> {

    private Fragment fragment_;

    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, DisplacementDetailActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), DisplacementDetailActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), DisplacementDetailActivity_.class);
      fragmentSupport_ = fragment;
    }

    /**
     * Chooses the launcher in a fixed order: the support fragment first (started without
     * lastOptions), then the framework fragment, then the context if it is an Activity. A context
     * that is not an Activity cannot receive a result, so it is started plainly and requestCode is
     * dropped.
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
            context.startActivity(intent, lastOptions);
          }
        }
      }
      return new PostActivityStarter(context);
    }

  }

}
