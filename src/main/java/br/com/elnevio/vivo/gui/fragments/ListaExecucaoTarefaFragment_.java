/*
 * A final subclass that wires ListaExecucaoTarefaFragment at run time. In onCreate it injects app
 * and utils and registers itself for view-change events. Once the view exists, onViewChanged binds
 * the three views, attaches the button click to comentar() and only then calls init(). setDivider
 * is queued onto the UI thread, and onDestroyView clears every view reference. builder() creates
 * instances of this subclass carrying the given arguments.
 */
package br.com.elnevio.vivo.gui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import br.com.elnevio.vivo.AppManager_;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.utils.VGEUtils_;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ListaExecucaoTarefaFragment_ extends ListaExecucaoTarefaFragment
        implements HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // replaceNotifier makes this fragment's notifier the current one, so the registration in
        // init_ lands on it; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
                .replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before the view is created or after it is destroyed this returns null, and onViewChanged
        // then leaves the view fields null.
        return contentView_ == null ? null : contentView_.<T> findViewById(id);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // If the superclass supplies no view, the fragment's layout is inflated here without
        // attaching it to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frag_comentarios_tarefa, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the view fields cleared, a divider task still queued finds comentariosList null and
        // does nothing.
        contentView_ = null;
        comentariosList = null;
        empty = null;
        btnComentar = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = AppManager_.getInstance();
        // utils is built with the activity available during onCreate.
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
        comentariosList = (ListView) hasViews.internalFindViewById(R.id.comentariosList);
        empty = (TextView) hasViews.internalFindViewById(R.id.empty);
        btnComentar = (FloatingActionButton) hasViews.internalFindViewById(R.id.btnComentar);
        if (btnComentar != null) {
            btnComentar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ListaExecucaoTarefaFragment_.this.comentar();
                }
            });
        }
        // init() runs only after the views are bound, because it and update() use comentariosList,
        // empty and btnComentar.
        init();
    }

    @Override
    protected void setDivider() {
        // The base setDivider is queued on the main thread with no delay, so it runs after the
        // current main-thread work finishes.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ListaExecucaoTarefaFragment_.super.setDivider();
            }
        }, 0L);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ListaExecucaoTarefaFragment> {

        @Override
        public ListaExecucaoTarefaFragment build() {
            // build() returns this subclass, not the base class, so the injection and view binding
            // above take effect.
            ListaExecucaoTarefaFragment_ fragment_ = new ListaExecucaoTarefaFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
