/*
 * Runs the login fragment's injection and view binding through the AndroidAnnotations API. In
 * onCreate it injects the application object, LoginTask and VGEUtils, and registers for view
 * changes. After the view is created, onViewChanged binds the four views, attaches the click
 * handler to the login button, and calls init. The view references are cleared when the view is
 * destroyed. showDialogLoginFail is queued onto the main thread, and doLoginBackground runs on a
 * background executor.
 */
package br.com.elnevio.vivo.gui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import br.com.elnevio.vivo.AppManager_;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.tasks.LoginTask_;
import br.com.elnevio.vivo.utils.VGEUtils_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginFragment_ extends LoginFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no content view, so lookups return
        // null.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The parent Fragment has no layout of its own, so frag_login is inflated here without
        // attaching it to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frag_login, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clears the bound views so they are not used after the layout is gone. They are bound
        // again on the next onViewChanged.
        tvLogin = null;
        tvSenha = null;
        Login_BtLogin = null;
        cbSavePassword = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = AppManager_.getInstance();
        // The task and utils beans are obtained with the activity, so this needs the fragment to
        // be attached when onCreate runs.
        task = LoginTask_.getInstance_(getActivity());
        utils = VGEUtils_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after super.onViewCreated, so onViewChanged can look up views in the inflated
        // layout.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static LoginFragment_.FragmentBuilder_ builder() {
        return new LoginFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvLogin = ((TextView) hasViews.internalFindViewById(R.id.Login_TxtLogin));
        tvSenha = ((EditText) hasViews.internalFindViewById(R.id.Login_TxtPass));
        Login_BtLogin = ((Button) hasViews.internalFindViewById(R.id.Login_BtLogin));
        cbSavePassword = ((CheckBox) hasViews.internalFindViewById(R.id.cb_save_password));
        // A layout without the button gets no click handler. Clicks go to onClickListener, which
        // validates the fields before logging in.
        if (Login_BtLogin != null) {
            Login_BtLogin.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginFragment_.this.onClickListener(view);
                }

            }
            );
        }
        // Runs only after all four views are looked up, because init uses the checkbox, button and
        // login text.
        init();
    }

    @Override
    public void showDialogLoginFail() {
        // With delay 0 the parent's alert is posted to the main thread. This lets onNoConnection
        // call it from any thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LoginFragment_.super.showDialogLoginFail();
            }

        }
        , 0);
    }

    @Override
    public void doLoginBackground() {
        // Runs the delay and login off the main thread under an empty id and serial key with no
        // delay.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LoginFragment_.super.doLoginBackground();
                } catch (Throwable e) {
                    // Throwables from the background run go to the default uncaught-exception
                    // handler instead of being lost in the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<LoginFragment_.FragmentBuilder_, LoginFragment>
    {


        @Override
        public LoginFragment build() {
            LoginFragment_ fragment_ = new LoginFragment_();
            // Carries over any arguments collected by the FragmentBuilder before returning the
            // instance.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
