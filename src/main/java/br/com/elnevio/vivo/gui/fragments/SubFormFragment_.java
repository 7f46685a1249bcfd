/*
 * Inflates frag_form_render, binds the three annotated views and then calls init, so
 * SubFormFragment's fields are set before its setup code reads them. onCreate registers this
 * fragment with its own OnViewChangedNotifier. onViewCreated fires that notifier, and
 * onViewChanged binds svFields, tvFormTitle and llFormFields and then runs init. onDestroyView
 * clears every view reference, and the builder produces instances of this subclass so the wiring
 * is present.
 */
package br.com.elnevio.vivo.gui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import br.com.elnevio.vivo.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SubFormFragment_
    extends SubFormFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier sits in a static slot. Putting this fragment's notifier there while init_
        // runs makes the registration land on it, and putting the previous one back leaves any
        // outer registration as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null before the view is created and after it is destroyed, so lookups outside
        // that window give null views.
        return ((contentView_ == null)?null:((T) contentView_ .findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Used when the base class returns no view of its own.
            contentView_ = inflater.inflate(R.layout.frag_form_render, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        tvFormTitle = null;
        svFields = null;
        llFormFields = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Leads to onViewChanged, so the fields are rebound and init runs again every time a new
        // view is created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvFormTitle = ((TextView) hasViews.internalFindViewById(R.id.tvFormTitle));
        svFields = ((ScrollView) hasViews.internalFindViewById(R.id.svFields));
        llFormFields = ((LinearLayout) hasViews.internalFindViewById(R.id.llFormFields));
        init();
    }

    public static SubFormFragment_ .FragmentBuilder_ builder() {
        return new SubFormFragment_ .FragmentBuilder_();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SubFormFragment_ .FragmentBuilder_, SubFormFragment>
    {


        @Override
        public SubFormFragment build() {
            SubFormFragment_ fragment_ = new SubFormFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
