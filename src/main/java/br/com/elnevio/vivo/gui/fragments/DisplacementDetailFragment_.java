/*
 * Subclass of DisplacementDetailFragment that performs the wiring its annotations declare.
 * onCreate injects the AppManager and the adapter and registers the fragment for view
 * notifications, and onCreateView inflates frag_displacement_detail. onViewCreated then triggers
 * onViewChanged, which looks up rvDisplacementItens and calls init. onDestroyView drops the view
 * references so that the next view creation binds them again.
 */
package br.com.elnevio.vivo.gui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import br.com.elnevio.vivo.AppManager_;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.gui.adapter.DisplacementDetailAdapter_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DisplacementDetailFragment_
    extends DisplacementDetailFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is made current only while init_ registers the listener, and
        // the previous notifier is restored afterwards. The registration therefore lands on this
        // fragment's own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView, or after onDestroyView, every lookup yields null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated here only when the superclass returns no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frag_displacement_detail, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these references keeps the destroyed view from being held until the next
        // onCreateView.
        contentView_ = null;
        rvDisplacementItens = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = AppManager_.getInstance();
        // init_ runs before super.onCreate, so app and adapter are already set by the time any
        // lifecycle code runs.
        adapter = DisplacementDetailAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This calls onViewChanged, so init runs once for every created view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static DisplacementDetailFragment_.FragmentBuilder_ builder() {
        return new DisplacementDetailFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The RecyclerView must be looked up before init, because init goes on to updateScreen,
        // which uses it.
        rvDisplacementItens = ((RecyclerView) hasViews.internalFindViewById(R.id.rvDisplacementItens));
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<DisplacementDetailFragment_.FragmentBuilder_, DisplacementDetailFragment>
    {


        @Override
        public DisplacementDetailFragment build() {
            // build creates the subclass rather than the base class, so the injection and view
            // binding above take effect.
            DisplacementDetailFragment_ fragment_ = new DisplacementDetailFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
