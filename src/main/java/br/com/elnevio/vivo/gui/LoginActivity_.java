/*
 * Wires LoginActivity at run time. In onCreate it fills the injected fields (notification manager,
 * app, utils, task), restores saved state and then sets the layout, which triggers onViewChanged
 * to look up the login fragment and call baseInit and init. Options-menu clicks are dispatched by
 * item id to the annotated handlers, and four UI methods are reposted to the main thread.
 * IntentBuilder_ builds intents for this activity from a Context or from either kind of Fragment,
 * and starts it through whichever launcher it was built with.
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
import br.com.elnevio.vivo.gui.fragments.LoginFragment;
import br.com.elnevio.vivo.tasks.LoginTask_;
import br.com.elnevio.vivo.utils.VGEUtils_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginActivity_ extends LoginActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; views set through any setContentView overload are announced
     * through it to onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is swapped in only around init_ and super.onCreate, so listeners
        // registered during them attach to it, and then the previous notifier is restored.
        // setContentView comes last, so the fields are already set when onViewChanged runs init.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.actv_login);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * The fields that init uses (app, task, notificationManager) must be assigned here, before
     * setContentView leads to init.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        notificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
        app = AppManager_.getInstance();
        utils = VGEUtils_.getInstance_(this);
        task = LoginTask_.getInstance_(this);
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

    /**
     * Entry points for IntentBuilder_; for example, intent(context).startForResult(code) starts
     * the login screen from any Context.
     */
    public static LoginActivity_.IntentBuilder_ intent(Context context) {
        return new LoginActivity_.IntentBuilder_(context);
    }

    public static LoginActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new LoginActivity_.IntentBuilder_(fragment);
    }

    public static LoginActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new LoginActivity_.IntentBuilder_(fragment);
    }

    /**
     * Runs after each setContentView: the fragment is looked up first, then baseInit, then init.
     * Since onCreate calls setContentView once, init runs once per creation.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        fragLogin = ((LoginFragment) findSupportFragmentById(R.id.frag_login));
        baseInit();
        init();
    }

    private androidx.fragment.app.Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_login, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Home goes to onBackClick, the three menu entries go to their handlers, and any other id
     * falls back to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackClick();
                return true;

            case R.id.menu_sobre:
                menuSobre();
                return true;

            case R.id.menu_sair:
                menuSair();
                return true;

            case R.id.menu_redefinir_senha:
                menuRedefinirSenha();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Only the fromScreenOrientationChange flag is saved and restored; on a fresh start (null
     * bundle) it keeps its default.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("fromScreenOrientationChange", fromScreenOrientationChange);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        fromScreenOrientationChange = savedInstanceState.getBoolean("fromScreenOrientationChange");
    }

    /**
     * Each of these overrides posts the matching LoginActivity method to the main thread with zero
     * delay and an empty id, so callers on any thread get UI-thread execution.
     */
    @Override
    public void showDialogForaEscalaTrabalho() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LoginActivity_.super.showDialogForaEscalaTrabalho();
            }
        }
        , 0L);
    }

    @Override
    public void showDialogLicensaExpirada() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LoginActivity_.super.showDialogLicensaExpirada();
            }
        }
        , 0L);
    }

    @Override
    public void showDialogLoginFail() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LoginActivity_.super.showDialogLoginFail();
            }
        }
        , 0L);
    }

    @Override
    public void updateScreen() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LoginActivity_.super.updateScreen();
            }
        }
        , 0L);
    }

    /**
     * Keeps the fragment it was created from, so that startForResult can launch through that
     * fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<LoginActivity_.IntentBuilder_>
    {

        private Fragment fragment;
        private androidx.fragment.app.Fragment fragmentSupport;

        public IntentBuilder_(android.content.Context context) {
            super(context, LoginActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), LoginActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), LoginActivity_.class);
            fragmentSupport = fragment;
        }

        /**
         * Picks the launcher in this order: support fragment, framework fragment, then Activity
         * context. A non-Activity Context cannot receive results, so it uses startActivity and the
         * request code is dropped. The support-fragment path does not pass lastOptions.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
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
