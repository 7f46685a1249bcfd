/*
 * Ties DetalhamentoMensagensActivity to its layout, menu and collaborators, and builds intents
 * that open it. onCreate installs a private notifier, injects app and utils, restores saved state,
 * runs the base onCreate, puts the previous notifier back and sets actv_msgs_detail. Setting the
 * content fires onViewChanged, which binds both fragments and then calls baseInit and init in that
 * order. The options menu is inflated here and its home and delete items are routed to the base
 * class methods.
 */
package br.com.elnevio.vivo.gui;

import android.app.Activity;
import android.app.Fragment;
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
import br.com.elnevio.vivo.gui.fragments.DetalhamentoMensagensFragment;
import br.com.elnevio.vivo.gui.fragments.EnvioMensagensFragment;
import br.com.elnevio.vivo.utils.VGEUtils_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DetalhamentoMensagensActivity_ extends DetalhamentoMensagensActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap keeps listeners registered during init_ and super.onCreate on this activity's
        // notifier, and the previous one comes back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last, so the fragment lookups and init run only after injection and
        // the state restore are done.
        setContentView(R.layout.actv_msgs_detail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // app and utils are set before super.onCreate, so they are ready for the base class
        // lifecycle and for init.
        this.app = AppManager_.getInstance();
        this.utils = VGEUtils_.getInstance_(this);
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each overload fires the notifier after the views exist, so onViewChanged can look up
        // both fragments.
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

    public static DetalhamentoMensagensActivity_.IntentBuilder_ intent(Context context) {
        return new DetalhamentoMensagensActivity_.IntentBuilder_(context);
    }

    public static DetalhamentoMensagensActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new DetalhamentoMensagensActivity_.IntentBuilder_(fragment);
    }

    public static DetalhamentoMensagensActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new DetalhamentoMensagensActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both fragments must be assigned before init, which writes to fragEnvioMensagem and,
        // through update, calls fragMensagens. Running init first would hit null fields.
        fragMensagens = (DetalhamentoMensagensFragment) findSupportFragmentById(R.id.frag_mensagens);
        fragEnvioMensagem = (EnvioMensagensFragment) findSupportFragmentById(R.id.frag_envio_mensagem);
        // baseInit runs before init, which keeps the same order as the other activities built on
        // BaseActivity.
        baseInit();
        init();
    }

    private androidx.fragment.app.Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The menu is inflated before super is called, so the delete item from menu_detail_message
        // is on the menu.
        inflater.inflate(R.menu.menu_detail_message, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Home goes to onBackClick and menu_apagar goes to menuApagar, both consumed by returning
        // true; every other item falls through to the superclass.
        if (itemId == android.R.id.home) {
            onBackClick();
            return true;
        }
        if (itemId == R.id.menu_apagar) {
            menuApagar();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This key must match the one read in restoreSavedInstanceState_.
        outState.putBoolean("fromScreenOrientationChange", fromScreenOrientationChange);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // On a fresh start there is no bundle, so the flag is left as it was.
        if (savedInstanceState == null) {
            return;
        }
        this.fromScreenOrientationChange = savedInstanceState.getBoolean("fromScreenOrientationChange");
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<DetalhamentoMensagensActivity_.IntentBuilder_> {

        private androidx.fragment.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, DetalhamentoMensagensActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment must be attached, because its activity becomes the intent's context.
            super(fragment.getActivity(), DetalhamentoMensagensActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), DetalhamentoMensagensActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Support fragment first, platform fragment second and an Activity context third
            // decide who receives the result. The support branch passes no options bundle.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_!= null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                // A context that is not an Activity cannot take a result, so requestCode is not
                // used.
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

    }

}
