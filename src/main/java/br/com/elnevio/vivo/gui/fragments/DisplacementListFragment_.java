/*
 * Subclass of DisplacementListFragment that performs the wiring its annotations declare. onCreate
 * injects the AppManager and the adapter and registers the fragment for view notifications, and
 * onCreateView inflates frag_displacement_list. onViewCreated then triggers onViewChanged, which
 * looks up the six views, attaches the click handlers and calls init. onDestroyView drops every
 * view reference so that the next view creation binds them again.
 */
package br.com.elnevio.vivo.gui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.elnevio.vivo.AppManager_;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.gui.adapter.DisplacementAdapter_;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DisplacementListFragment_
    extends DisplacementListFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current only during init_, so the listener registration goes
        // to this instance's notifier, and the previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups yield null outside the window between onCreateView and onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when the superclass supplies no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frag_displacement_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Every bound view is cleared, so none of them outlives the view it belongs to.
        super.onDestroyView();
        contentView_ = null;
        empty = null;
        rvDisplacementList = null;
        fbAddDisplacement = null;
        cvCurrentDisplacement = null;
        tvCurrentDistance = null;
        tvCurrentTime = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = AppManager_.getInstance();
        // The adapter is obtained with the host activity as its context before super.onCreate
        // runs.
        adapter = DisplacementAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This calls onViewChanged, which binds the views and then runs init.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static DisplacementListFragment_.FragmentBuilder_ builder() {
        return new DisplacementListFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        empty = ((LinearLayout) hasViews.internalFindViewById(R.id.empty));
        rvDisplacementList = ((RecyclerView) hasViews.internalFindViewById(R.id.rvDisplacementList));
        fbAddDisplacement = ((FloatingActionButton) hasViews.internalFindViewById(R.id.fbAddDisplacement));
        cvCurrentDisplacement = ((CardView) hasViews.internalFindViewById(R.id.cvCurrentDisplacement));
        tvCurrentDistance = ((TextView) hasViews.internalFindViewById(R.id.tvCurrentDistance));
        tvCurrentTime = ((TextView) hasViews.internalFindViewById(R.id.tvCurrentTime));
        // The finish action is looked up inside this fragment's view; when it is present, a click
        // calls finishDisplacement.
        View view_finish = (hasViews.internalFindViewById(R.id.actionFinish));
        // The handler is attached only when the view exists in the inflated layout; otherwise no
        // click is handled.
        if (fbAddDisplacement!= null) {
            fbAddDisplacement.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    initDisplacement();
                }

            }
            );
        }
        if ((view_finish) != null) {
            view_finish.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    finishDisplacement();
                }
            });
        }

        // init runs last, because updateScreen uses every view bound above.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<DisplacementListFragment_.FragmentBuilder_, DisplacementListFragment>
    {


        @Override
        public DisplacementListFragment build() {
            // build creates the subclass, so the fragment it returns gets the injection and the
            // click wiring shown above.
            DisplacementListFragment_ fragment_ = new DisplacementListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
