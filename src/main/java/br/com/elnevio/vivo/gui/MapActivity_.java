/*
 * Subclass that the annotation framework pairs with MapActivity. onCreate injects app, utils and
 * gpsStatusListener and restores saved state, then setContentView notifies onViewChanged, which
 * binds the views and the map fragment and runs baseInit and then init. IntentBuilder_ starts this
 * screen from a context or from either kind of fragment.
 */
package br.com.elnevio.vivo.gui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.app.ActivityCompat;

import br.com.elnevio.vivo.AppManager_;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.models.listener.GpsStatusListener_;
import br.com.elnevio.vivo.utils.VGEUtils_;

import com.google.android.gms.maps.SupportMapFragment;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MapActivity_
    extends MapActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is installed while init_ and super.onCreate run, so the
        // registration in init_ lands on it; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after super.onCreate; the override below notifies listeners, so onViewChanged, and
        // with it init, runs from here.
        setContentView(R.layout.actv_map);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // These fields are set before super.onCreate runs.
        app = AppManager_.getInstance();
        utils = VGEUtils_.getInstance_(this);
        gpsStatusListener = GpsStatusListener_.getInstance_(this);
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

    public static IntentBuilder_ intent(android.app. Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app. Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        textStatusGps = ((TextView) hasViews.internalFindViewById(R.id.text_status_gps));
        imgFollow = ((ToggleButton) hasViews.internalFindViewById(R.id.img_follow));
        fragMapa = ((SupportMapFragment) findSupportFragmentById(R.id.frag_mapa));
        // baseInit runs before init, once views and the map fragment are bound.
        baseInit();
        init();
    }

    private androidx.fragment.app. Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow is handled by onBackClick and consumed by returning true.
        if (item.getItemId() == android.R.id.home) {
            onBackClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saved here and read back by restoreSavedInstanceState_ when the activity is recreated.
        savedInstanceState.putBoolean("fromScreenOrientationChange", fromScreenOrientationChange);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            // With no saved bundle the field keeps its current value.
            return ;
        }
        fromScreenOrientationChange = savedInstanceState.getBoolean("fromScreenOrientationChange");
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private android.app. Fragment fragment_;
        private androidx.fragment.app. Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MapActivity_.class);
        }

        public IntentBuilder_(android.app. Fragment fragment) {
            super(fragment.getActivity(), MapActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app. Fragment fragment) {
            super(fragment.getActivity(), MapActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Starts through the support fragment first, then the platform fragment, then the context;
         * a context that is not an Activity falls back to a plain start that returns no result.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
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
