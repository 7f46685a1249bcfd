/*
 * Subclass that supplies the wiring the parent's annotations describe. It injects app and util in
 * onCreate, inflates frag_detail_message_list, looks up the three views once the view exists and
 * then calls the parent's init. The order is fixed: onCreate registers this fragment with its own
 * notifier, onViewCreated fires that notifier, and onViewChanged binds the views before init uses
 * them. onDestroyView clears the view references, so they stay null until the next view is
 * created.
 */
package br.com.elnevio.vivo.gui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.elnevio.vivo.AppManager_;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.utils.VGEUtils_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DetalhamentoMensagensFragment_ extends DetalhamentoMensagensFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_, so that registerOnViewChangedListener
        // attaches this fragment to its own notifier. The previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, because no content view is
        // held then.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // When the parent returns no view, the layout is inflated here without being attached to
        // container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frag_detail_message_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references keeps the fragment from holding the destroyed view hierarchy.
        contentView_ = null;
        progress = null;
        empty = null;
        mListView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = AppManager_.getInstance();
        // getActivity is available here because onCreate runs after the fragment is attached.
        util = VGEUtils_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static DetalhamentoMensagensFragment_.FragmentBuilder_ builder() {
        return new DetalhamentoMensagensFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Ids are resolved against contentView_, so this must run after onCreateView. init is
        // called last because it uses all three views.
        progress = ((ProgressBar) hasViews.internalFindViewById(R.id.progress));
        empty = ((TextView) hasViews.internalFindViewById(R.id.empty));
        mListView = ((ListView) hasViews.internalFindViewById(R.id.mListView));
        init();
    }

    @Override
    protected void configureListView() {
        // Runs the parent's divider removal through UiThreadExecutor with zero delay, so it
        // executes on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DetalhamentoMensagensFragment_.super.configureListView();
            }
        }
        , 0);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<DetalhamentoMensagensFragment_.FragmentBuilder_, DetalhamentoMensagensFragment>
    {


        @Override
        public DetalhamentoMensagensFragment build() {
            DetalhamentoMensagensFragment_ fragment_ = new DetalhamentoMensagensFragment_();
            // args is the bundle the builder has collected; it becomes the new fragment's
            // arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
