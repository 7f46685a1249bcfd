/*
 * Subclass of TarefasActivity that fills its dependencies, restores saved state, finds its views
 * and handles its menu before and after the base class runs. onCreate installs its own
 * OnViewChangedNotifier and calls init_ to fill the fields and registered listener. It then calls
 * the base onCreate, puts the previous notifier back and sets the layout. Each setContentView
 * override fires onViewChanged, which looks up the task-list fragment and then calls baseInit and
 * init. Menu ids go to the base-class handlers, and the nested IntentBuilder_ starts this activity
 * from a Context or from either kind of Fragment.
 */
package br.com.elnevio.vivo.gui;

import android.app.Activity;
import android.app.Fragment;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import br.com.elnevio.vivo.AppManager_;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.gui.fragments.ListaTarefasFragment;
import br.com.elnevio.vivo.utils.VGEUtils_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TarefasActivity_
    extends TarefasActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; registerOnViewChangedListener only reaches it while it is
     * the installed notifier during onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this notifier first makes the listener registration inside init_ attach to
        // this activity; the previous notifier is restored right after super.onCreate so other
        // setups keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so notificationManager, app, utils and
        // fromScreenOrientationChange are already set when the base onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout calls notifyViewChanged and so onViewChanged; fragListaTarefas,
        // baseInit and init therefore run only once the layout exists.
        setContentView(R.layout.actv_tarefas);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets the view-change machinery resolve ids through the activity's own findViewById.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        notificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
        app = AppManager_.getInstance();
        utils = VGEUtils_.getInstance_(this);
        // Runs last; on a fresh start the bundle is null and the flag keeps its default.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies after the base call, so onViewChanged, including
        // baseInit and init, runs again every time the content is replaced.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Launch entry points; each returns a builder aimed at this activity class.
     */
    public static TarefasActivity_.IntentBuilder_ intent(Context context) {
        return new TarefasActivity_.IntentBuilder_(context);
    }

    public static TarefasActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new TarefasActivity_.IntentBuilder_(fragment);
    }

    public static TarefasActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new TarefasActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Looked up through the support FragmentManager; the result is null if nothing is attached
        // at that id, and the cast throws ClassCastException if a different fragment type is
        // there.
        fragListaTarefas = ((ListaTarefasFragment) findSupportFragmentById(R.id.frag_lista_tarefas));
        // baseInit runs before init, after the fragment field is set.
        baseInit();
        init();
    }

    private androidx.fragment.app.Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_tarefas, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled id returns true to consume the event; the sort and finished-task entries
        // pass the MenuItem to their handler, while home, sync and menu_order_by do not, and
        // unknown ids fall through to super.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackClick();
            return true;
        }
        if (id == R.id.menu_sinc) {
            menuSinc();
            return true;
        }
        if (id == R.id.menu_order_by) {
            menuOrderBy();
            return true;
        }
        if (id == R.id.menu_order_by_titulo) {
            menuOrderByTitulo(item);
            return true;
        }
        if (id == R.id.menu_order_by_prioridade) {
            menuOrderByPrioridade(item);
            return true;
        }
        if (id == R.id.menu_order_by_cliente) {
            menuOrderByCliente(item);
            return true;
        }
        if (id == R.id.menu_order_by_distancia) {
            menuOrderByDistancia(item);
            return true;
        }
        if (id == R.id.menu_order_by_prazo) {
            menuOrderByPrazo(item);
            return true;
        }
        if (id == R.id.menu_exibir_tarefas_finalizadas) {
            menuExibirTarefasFinalizadas(item);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Written under the same key that restoreSavedInstanceState_ reads back on recreation.
        savedInstanceState.putBoolean("fromScreenOrientationChange", fromScreenOrientationChange);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // getBoolean yields false if the key is absent.
        fromScreenOrientationChange = savedInstanceState.getBoolean("fromScreenOrientationChange");
    }

    /**
     * Builder that starts TarefasActivity_ from a Context, a platform Fragment or a support
     * Fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<TarefasActivity_.IntentBuilder_>
    {

        /**
         * At most one of these is set, chosen by the constructor used; both stay null for the
         * Context constructor.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TarefasActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity is the builder's context, so the fragment must be attached
            // when the builder is made.
            super(fragment.getActivity(), TarefasActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), TarefasActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter is bound to the builder's context.
            return new PostActivityStarter(context);
        }

    }

}
