/*
 * Handles view wiring for WelcomeFragment: it inflates frag_welcome, injects the AppManager
 * instance, binds the web_view widget to webView and then calls init. onCreate registers the
 * listener and sets app, onCreateView inflates, onViewCreated notifies, and onViewChanged binds
 * the widget and loads the page.
 */
package br.com.elnevio.vivo.gui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import br.com.elnevio.vivo.AppManager_;
import br.com.elnevio.vivo.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WelcomeFragment_
    extends WelcomeFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration happens while this fragment's notifier briefly occupies the static slot,
        // and the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((contentView_ == null)?null:((T) contentView_ .findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frag_welcome, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // webView stays null until the next onViewChanged binds a newly inflated view.
        webView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Set before super.onCreate, so app is already available when init runs.
        app = AppManager_.getInstance();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        webView = ((WebView) hasViews.internalFindViewById(R.id.web_view));
        init();
    }

    public static WelcomeFragment_ .FragmentBuilder_ builder() {
        return new WelcomeFragment_ .FragmentBuilder_();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<WelcomeFragment_ .FragmentBuilder_, WelcomeFragment>
    {


        @Override
        public WelcomeFragment build() {
            // Builds this subclass, not WelcomeFragment itself, and carries over any arguments set
            // on the builder, so the wiring above runs.
            WelcomeFragment_ fragment_ = new WelcomeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
