/*
 * Subclass that gives FormOptionListFragment its view wiring. onCreate swaps in this fragment's
 * notifier so that init_ registers the fragment on it, then restores the previous notifier.
 * onCreateView inflates frag_form_option_list when the superclass supplies no view. onViewCreated
 * fires the notifier, and onViewChanged binds tvFormTitle and mListView before calling init.
 * onDestroyView drops the view references, and builder returns a FragmentBuilder_ that creates
 * this subclass with its arguments.
 */
package br.com.elnevio.vivo.gui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import br.com.elnevio.vivo.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FormOptionListFragment_
    extends FormOptionListFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static FormOptionListFragment_.FragmentBuilder_ builder() {
        return new FormOptionListFragment_.FragmentBuilder_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null whenever no content view is held, that is, before onCreateView or after
        // onDestroyView.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frag_form_option_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Once these are cleared, code that runs after the view is destroyed sees null rather than
        // a detached widget.
        tvFormTitle = null;
        mListView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both views are bound before init, which sets the title text and the list adapter on them
        // straight away.
        tvFormTitle = ((TextView) hasViews.internalFindViewById(R.id.tvFormTitle));
        mListView = ((ListView) hasViews.internalFindViewById(R.id.mListView));
        init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the listener registered by init_ land on onViewChangedNotifier_, the
        // notifier that onViewCreated later fires.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FormOptionListFragment_.FragmentBuilder_, FormOptionListFragment>
    {


        @Override
        public FormOptionListFragment build() {
            // Creates the subclass so the view binding applies, then attaches the builder's
            // arguments.
            FormOptionListFragment_ fragment_ = new FormOptionListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
