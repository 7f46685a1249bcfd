/*
 * Subclass that wires up the terms fragment. onCreate injects app and util, onCreateView inflates
 * frag_disclaimer, and once the view exists onViewChanged looks up the WebView and calls the
 * parent's init, which needs that view to start loading. onDestroyView clears the WebView
 * reference, so it is null until a new view is created. builder creates instances of this subclass
 * and passes along the builder's arguments.
 */
package br.com.elnevio.vivo.gui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import br.com.elnevio.vivo.AppManager_;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.utils.VGEUtils_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DisclaimerFragment_
    extends DisclaimerFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is made current only around init_, so the listener registration
        // attaches to it; the earlier notifier is then put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Yields null when there is no content view, before onCreateView or after onDestroyView.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflates frag_disclaimer only when the parent returns no view, and does not attach
            // it to container.
            contentView_ = inflater.inflate(R.layout.frag_disclaimer, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Nulling the field lets the destroyed WebView be released with its hierarchy.
        webView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = AppManager_.getInstance();
        // util is obtained from the activity, which the fragment is attached to by the time
        // onCreate runs.
        util = VGEUtils_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static DisclaimerFragment_.FragmentBuilder_ builder() {
        return new DisclaimerFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The lookup must come before init because init configures and loads this WebView at once.
        webView = ((WebView) hasViews.internalFindViewById(R.id.web_view));
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<DisclaimerFragment_.FragmentBuilder_, DisclaimerFragment>
    {


        @Override
        public DisclaimerFragment build() {
            DisclaimerFragment_ fragment_ = new DisclaimerFragment_();
            // The bundle gathered by the builder becomes the new fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
