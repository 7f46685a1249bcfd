/*
 * Subclass that wires the saved form list's views and beans at runtime. onCreate installs its own
 * notifier so init_ can register this fragment as a view listener and fetch the adapter and utils
 * instances, then it restores the previous notifier. After onCreateView supplies the layout,
 * onViewCreated fires onViewChanged, which looks up the three views by id and then calls init.
 * onDestroyView drops the view references, so they stay null until the next view is created.
 */
package br.com.elnevio.vivo.gui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.gui.adapter.SubmissionFormAdapter_;
import br.com.elnevio.vivo.utils.VGEUtils_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SavedFormListFragment_
    extends SavedFormListFragment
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
        // Returns null before a view exists or after it is destroyed.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated here only when the parent returns no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frag_saved_form_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        progress = null;
        empty = null;
        rvFormList = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both beans are fetched for the host activity before the parent's onCreate runs.
        formAdapter = SubmissionFormAdapter_.getInstance_(getActivity());
    utils = VGEUtils_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        progress = ((ProgressBar) hasViews.internalFindViewById(R.id.progress));
        empty = ((LinearLayout) hasViews.internalFindViewById(R.id.empty));
        rvFormList = ((RecyclerView) hasViews.internalFindViewById(R.id.rvFormList));
        // init runs only after all three views are assigned, because update uses progress,
        // rvFormList and empty.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SavedFormListFragment>
    {


        @Override
        public SavedFormListFragment build() {
            // build returns this subclass rather than the plain fragment, so the wiring above
            // takes effect. The builder's arguments are passed on.
            SavedFormListFragment_ fragment_ = new SavedFormListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
