/*
 * Extends DashBoardFragment to supply what its AndroidAnnotations annotations declare: the layout,
 * view fields, injected beans and main-thread dispatch. init_ runs before the base onCreate and
 * resolves the application, both adapters, utils and the login task, and it registers the fragment
 * with its own view notifier. After the view is created the notifier calls onViewChanged, which
 * binds the two RecyclerViews and two labels and then calls the base init(). The two card-update
 * methods are overridden so that each call is handed to the main thread, and onDestroyView clears
 * all view references.
 */
package br.com.elnevio.vivo.gui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.elnevio.vivo.AppManager_;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.gui.adapter.ConfigAdapter_;
import br.com.elnevio.vivo.gui.adapter.ModuleAdapter_;
import br.com.elnevio.vivo.tasks.LoginTask_;
import br.com.elnevio.vivo.utils.VGEUtils_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DashBoardFragment_
    extends DashBoardFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's own notifier is installed while init_ registers the listener, then the
        // previous one is put back. The registration therefore belongs to this instance only.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Lookups give null before the view exists and after it is destroyed.
        View view = contentView_ == null ? null : contentView_.findViewById(id);
        return ((T) view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The dashboard layout is inflated only if the base class supplies no view, and it is
            // not attached so that the framework can add it.
            contentView_ = inflater.inflate(R.layout.frag_dashboard, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        rvModuleList = null;
        rvConfigList = null;
        lblSystemInfo = null;
        lblTimeInfo = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The beans must be set before the base onCreate and before any view callback, because
        // init() and onResume use them.
        app = AppManager_.getInstance();
        moduleAdapter = ModuleAdapter_.getInstance_(getActivity());
        configAdapter = ConfigAdapter_.getInstance_(getActivity());
        utils = VGEUtils_.getInstance_(getActivity());
        task = LoginTask_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This call binds the view fields and runs init(), so the labels are filled before
        // onResume rebuilds the grids.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static DashBoardFragment_.FragmentBuilder_ builder() {
        return new DashBoardFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        rvModuleList = ((RecyclerView) hasViews.internalFindViewById(R.id.rvModuleList));
        rvConfigList = ((RecyclerView) hasViews.internalFindViewById(R.id.rvConfigList));
        lblSystemInfo = ((TextView) hasViews.internalFindViewById(R.id.lblSystemInfo));
        lblTimeInfo = ((TextView) hasViews.internalFindViewById(R.id.lblTimeInfo));
        // init() is called last because it writes to lblSystemInfo and lblTimeInfo, which are
        // bound just above.
        init();
    }

    @Override
    public void updateModuleCards() {
        // Passes the base implementation to UiThreadExecutor with an empty id and no delay, so
        // callers on any thread get the grid rebuilt on the main thread. The isAdded check in the
        // base method covers the case where the fragment detaches before the task runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DashBoardFragment_.super.updateModuleCards();
            }

        }
        , 0);
    }

    @Override
    public void updateInfoCards() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DashBoardFragment_.super.updateInfoCards();
            }

        }
        , 0);
    }

    public static class FragmentBuilder_
        extends org.androidannotations.api.builder.FragmentBuilder<DashBoardFragment_.FragmentBuilder_, DashBoardFragment>
    {


        @Override
        public DashBoardFragment build() {
            DashBoardFragment_ fragment_ = new DashBoardFragment_();
            // args holds whatever the builder's setters put in, and it becomes the fragment's
            // arguments bundle.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
