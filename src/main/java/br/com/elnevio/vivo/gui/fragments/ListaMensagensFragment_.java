/*
 * A final subclass that wires ListaMensagensFragment at run time. In onCreate it injects app and
 * registers itself for view-change events under its own notifier. ListFragment builds the view,
 * and once it exists onViewChanged calls init(), which sets up the list and loads it.
 * onDestroyView drops the stored view, and builder() creates instances of this subclass carrying
 * the given arguments.
 */
package br.com.elnevio.vivo.gui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.elnevio.vivo.AppManager_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ListaMensagensFragment_ extends ListaMensagensFragment
        implements HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // replaceNotifier makes this fragment's notifier current while init_ registers with it,
        // then restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
                .replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return contentView_ == null ? null : contentView_.<T> findViewById(id);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        // No layout is inflated here; the view comes from ListFragment's own onCreateView.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        // app is injected before super.onCreate, so it is ready before any view is built.
        app = AppManager_.getInstance();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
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
        // There are no views to bind; init() runs here because it needs getListView().
        init();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ListaMensagensFragment> {

        @Override
        public ListaMensagensFragment build() {
            // build() returns this subclass so that injection and the init() call take effect.
            ListaMensagensFragment_ fragment_ = new ListaMensagensFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
