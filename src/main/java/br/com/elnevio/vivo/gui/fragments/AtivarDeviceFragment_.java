/*
 * Subclass that carries out AtivarDeviceFragment's annotations. onCreate injects AppManager,
 * LoginTask and VGEUtils, and onCreateView inflates frag_ativar_device when the parent supplies no
 * view. onViewCreated then binds the two EditTexts and the WebView and calls init. A per-instance
 * OnViewChangedNotifier links these steps: this fragment registers as listener during onCreate and
 * is notified from onViewCreated. builder() gives a FragmentBuilder_ that creates this subclass
 * with the collected arguments.
 */
package br.com.elnevio.vivo.gui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import br.com.elnevio.vivo.AppManager_;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.tasks.LoginTask_;
import br.com.elnevio.vivo.utils.VGEUtils_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AtivarDeviceFragment_
    extends AtivarDeviceFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current so that the registration in init_ lands on it.
        // The previous notifier is restored afterwards so later registrations elsewhere are not
        // redirected here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the injected fields are set before any base-class
        // lifecycle code can use them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView there is no view, so lookups return null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // When super provides no view, the annotated layout is inflated without attaching it,
        // because the fragment manager attaches it to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frag_ativar_device, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops references into the destroyed view hierarchy; they are bound again on the next
        // onViewCreated.
        contentView_ = null;
        tvLogin = null;
        tvLicenca = null;
        webView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = AppManager_.getInstance();
        task = LoginTask_.getInstance_(getActivity());
        util = VGEUtils_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AtivarDeviceFragment_.FragmentBuilder_ builder() {
        return new AtivarDeviceFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvLogin = ((EditText) hasViews.internalFindViewById(R.id.Login_TxtLogin));
        tvLicenca = ((EditText) hasViews.internalFindViewById(R.id.Login_TxtPass));
        webView = ((WebView) hasViews.internalFindViewById(R.id.web_view));
        // init runs only after all three views are bound, because it writes to each of them.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<AtivarDeviceFragment_.FragmentBuilder_, AtivarDeviceFragment>
    {


        @Override
        public AtivarDeviceFragment build() {
            AtivarDeviceFragment_ fragment_ = new AtivarDeviceFragment_();
            // Arguments collected by the builder become the fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
