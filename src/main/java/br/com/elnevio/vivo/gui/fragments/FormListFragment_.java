/*
 * Subclass that supplies FormListFragment's view wiring. In onCreate, this fragment's own notifier
 * is put in place while init_ registers the fragment as its listener and fetches the FormAdapter
 * instance; the previous notifier is then restored. onCreateView inflates frag_form_list when the
 * superclass returns no view. onViewCreated fires the notifier, and its callback onViewChanged
 * looks up progress, empty and rvFormList and then calls init. onDestroyView clears those
 * references so the destroyed view hierarchy is not held.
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
import br.com.elnevio.vivo.gui.adapter.FormAdapter_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FormListFragment_
    extends FormListFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static FormListFragment_.FragmentBuilder_ builder() {
        return new FormListFragment_.FragmentBuilder_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, so any view looked up at those
        // times is null.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass's view is used first. Only a null result falls back to inflating the
        // layout with attachToRoot false, which leaves attaching the view to the fragment manager.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frag_form_list, container, false);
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
        // formAdapter is set here, before any view exists, so it is ready when init reaches
        // loadRecyclerView.
        formAdapter = FormAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All three views must be assigned before init runs, because init calls update, which uses
        // progress, empty and rvFormList straight away.
        progress = ((ProgressBar) hasViews.internalFindViewById(R.id.progress));
        empty = ((LinearLayout) hasViews.internalFindViewById(R.id.empty));
        rvFormList = ((RecyclerView) hasViews.internalFindViewById(R.id.rvFormList));
        init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes registerOnViewChangedListener in init_ attach this fragment to
        // onViewChangedNotifier_, the notifier onViewCreated later fires. Restoring the previous
        // notifier afterwards keeps the swap local to this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FormListFragment_.FragmentBuilder_, FormListFragment>
    {


        /**
         * Builds the subclass rather than the base type, so the view wiring above is present, and
         * passes on the arguments gathered by the builder.
         */
        @Override
        public FormListFragment build() {
            FormListFragment_ fragment_ = new FormListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
