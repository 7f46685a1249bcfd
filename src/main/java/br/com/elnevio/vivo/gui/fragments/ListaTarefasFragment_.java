/*
 * Runs the task list fragment's lifecycle wiring through the AndroidAnnotations API. In onCreate
 * it injects the application object and registers itself as a view-change listener. Once the view
 * exists, onViewCreated fires the notifier, which calls init. Calls to setupListView and
 * setEmptyText are queued onto the main thread instead of running directly. The nested builder
 * creates this subclass with the builder's arguments.
 */
package br.com.elnevio.vivo.gui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.elnevio.vivo.AppManager_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ListaTarefasFragment_ extends ListaTarefasFragment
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
        // The view reference is null before onCreateView and after onDestroyView, so lookups in
        // those windows return null.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No layout is given, so the ListFragment's default view is kept as the content view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        app = AppManager_.getInstance();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after super.onViewCreated, so getListView is ready when onViewChanged runs init.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ListaTarefasFragment_.FragmentBuilder_ builder() {
        return new ListaTarefasFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        init();
    }

    @Override
    protected void setupListView() {
        // With delay 0 the parent's setupListView is posted to the main thread and runs later.
        // Code needing mListView must therefore run after it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ListaTarefasFragment_.super.setupListView();
            }

        }
        , 0);
    }

    @Override
    protected void setEmptyText(final int stringId) {
        // Queues the parent's setEmptyText on the main thread, where the message text is resolved
        // and applied.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ListaTarefasFragment_.super.setEmptyText(stringId);
            }

        }
        , 0);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ListaTarefasFragment_.FragmentBuilder_, ListaTarefasFragment>
    {


        @Override
        public ListaTarefasFragment build() {
            ListaTarefasFragment_ fragment_ = new ListaTarefasFragment_();
            // Carries over any arguments collected by the FragmentBuilder before returning the
            // instance.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
