/*
 * Extends ExecutarTarefaActivity with the setup the base class relies on: it fills the app and
 * utils fields, restores the orientation-change flag, inflates the screen layout and then runs
 * baseInit and init once views exist. A private OnViewChangedNotifier links setContentView to
 * onViewChanged. The nested IntentBuilder_ builds intents that open this screen from a context or
 * from either fragment type. Menu clicks on home and save are sent to onBackClick and menuSalvar.
 */
package br.com.elnevio.vivo.gui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import br.com.elnevio.vivo.AppManager_;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.utils.VGEUtils_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExecutarTarefaActivity_ extends ExecutarTarefaActivity implements HasViews, OnViewChangedListener {
    /**
     * Per-instance notifier; each setContentView overload fires it, and that is what calls
     * onViewChanged on this activity.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one while init_ and the base onCreate run, so
        // the registerOnViewChangedListener call inside init_ attaches to it; the previous
        // notifier is put back afterwards so other objects are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate so app, utils and the restored flag are already set
        // when the base class's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout last fires the notifier, so baseInit and init only run after the
        // setup above is done.
        setContentView(R.layout.actv_executar_tarefa);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        app = AppManager_.getInstance();
        utils = VGEUtils_.getInstance_(this);
        restoreSavedInstanceState_(savedInstanceState);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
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

    /**
     * Entry points for opening this screen; the overload picked decides which object
     * startForResult sends the request through.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_atualizar_tarefa, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks the item as handled; any other id falls through to the superclass's
        // default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackClick();
                return true;
            case R.id.menu_salvar:
                menuSalvar();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that restoreSavedInstanceState_ reads, so the flag survives
        // recreation of the activity.
        outState.putBoolean("fromScreenOrientationChange", fromScreenOrientationChange);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // A null bundle means a fresh start, so the field keeps whatever value the superclass
        // gives it.
        if (savedInstanceState == null) {
            return;
        }
        fromScreenOrientationChange = savedInstanceState.getBoolean("fromScreenOrientationChange");
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs once the layout is set, with baseInit always before init.
        baseInit();
        init();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {
        private androidx.fragment.app.Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, ExecutarTarefaActivity_.class);
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ExecutarTarefaActivity_.class);
            fragmentSupport_ = fragment;
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), ExecutarTarefaActivity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Delivery order: a support fragment gets the request without the launch options, a
            // platform fragment gets it with them, and an activity context goes through
            // ActivityCompat. Any other context just starts the screen, so requestCode is ignored
            // and no result comes back.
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
