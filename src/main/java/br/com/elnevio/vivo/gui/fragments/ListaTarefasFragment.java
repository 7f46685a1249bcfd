/*
 * Shows the task list from the local database and keeps it in the chosen order. Tasks are ordered
 * by a column, or sorted in memory when the order is "KM". They can be filtered by a text query
 * and can include or leave out finished tasks. Callers set the order and the finished-tasks flag
 * first, then call update, which is where those settings take effect. To keep the scroll position
 * across a reload, call calculateYForScroll before update(true).
 */
package br.com.elnevio.vivo.gui.fragments;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.ListFragment;

import br.com.elnevio.framework.gui.ItemView;
import br.com.elnevio.framework.gui.adapters.GenericBaseAdapter;
import br.com.elnevio.vivo.AppManager;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.conn.database.TarefaDBConnection;
import br.com.elnevio.vivo.gui.view.TarefaItemView_;
import br.com.elnevio.vivo.models.TarefaDTO;

import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;

@EFragment
public class ListaTarefasFragment extends ListFragment {

    @App
    AppManager app;

    /**
     * Passed to the database as the ordering column. The exception is "KM" (in any letter case),
     * which makes update sort the list in memory instead.
     */
    private String orderBy = "Titulo"; // ordenacao default
    private boolean ascending = true
            ;
    GenericBaseAdapter<TarefaDTO> adapter;
    boolean exibirTarefasFinalizadas = false;
    private ListView mListView;
    /**
     * Index of the first visible row and its pixel offset from the list's padded top.
     * calculateYForScroll saves them and update(true) restores them.
     */
    private int yForScroll = 0, indexForScroll = 0;

    /**
     * Atualizar lista quando o fragment for inflado
     */
    @AfterViews
    public void init() {

        // setup do adapter
        adapter = new GenericBaseAdapter<TarefaDTO>() {
            @Override
            public ItemView<TarefaDTO> buildItemView() {
                // Each row view is built against the hosting activity, so this needs the fragment
                // to be attached.
                return TarefaItemView_.build(getActivity());
            }
        };

        // config customizadas do listview
        setupListView();

        // atualiza lista
        update(false);

    }

    @UiThread
    protected void setupListView() {

        mListView = this.getListView();
        mListView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.grey87));

        // custom divider line
        ColorDrawable colorDrawableSeparadorLinha = new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.color_divider_task));
        mListView.setDivider(colorDrawableSeparadorLinha);
        // The divider is 1 pixel high, drawn in the task divider colour.
        mListView.setDividerHeight(1);

    }

    @UiThread
    protected void setEmptyText(int stringId) {
        // Turns the resource id into text, then passes it to ListFragment's own
        // setEmptyText(CharSequence).
        setEmptyText(getString(stringId));
    }

    /**
     * Mostra a mensagem para lista vazia e atualiza o adapter da lista
     *
     * @param preserve Se true irá tentar restaurar a posicao de scroll da lista
     */
    public void update(boolean preserve) {

        // Set before loading, so an empty result shows the "no tasks assigned" message.
        setEmptyText(R.string.msg_sem_tarefas_atribuidas);

        TarefaDBConnection db = TarefaDBConnection.getInstance(getActivity());

        try {

            boolean orderByKm = orderBy.equalsIgnoreCase("KM");

            // A null column means the query applies no ordering when sorting by KM. The direction
            // and the finished-tasks flag are still passed.
            List<TarefaDTO> list = db.getTarefas(orderByKm ? null : orderBy, ascending, exibirTarefasFinalizadas);

            // ordenacao por KM feita em memoria
            if (orderByKm) {
                // Uses TarefaDTO's natural ordering. The descending order comes from reversing the
                // ascending result.
                Collections.sort(list);
                if (!ascending) {
                    Collections.reverse(list);
                }
            }

            adapter.setList(list);
            this.setListAdapter(adapter);

            // Restores only with rows present and preserve true. For example, index 7 with y 12
            // puts row 7 twelve pixels below the top.
            if (adapter.getCount() > 0 && preserve) {
                mListView.setSelectionFromTop(indexForScroll, yForScroll);
            }

        } catch (Exception e) {
            // On any failure the exception is printed and the adapter keeps its previous list. The
            // connection is still closed in finally.
            e.printStackTrace();
        } finally {
            db.close();
        }

    }

    /**
     * Atualiza a lista com os resultados de uma query filtrada
     */
    public void update(String query) {

        // sem query, retorna TODOS itens
        if (query == null || query.length() == 0) {
            // A null or empty query shows the full list and its default empty message.
            update(false);
            return;
        }

        setEmptyText(R.string.msg_nenhuma_tarefa_no_filtro);

        TarefaDBConnection db = TarefaDBConnection.getInstance(getActivity());

        try {

            boolean orderByKm = orderBy.equalsIgnoreCase("KM");
            // Matches the query against task name or address, with the same ordering rules as the
            // unfiltered path.
            List<TarefaDTO> list = db.getTarefasByNameOrAddress(query, orderByKm ? null : orderBy, ascending, exibirTarefasFinalizadas);
            // ordenacao por KM feita em memoria
            if (orderByKm) {
                Collections.sort(list);
                if (!ascending) {
                    Collections.reverse(list);
                }
            }
            adapter.setList(list);
            // Unlike update(boolean), this path does not restore the scroll position.
            this.setListAdapter(adapter);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }

    }

    /**
     * Only stored here; the list reorders on the next update call.
     */
    public void setOrderBy(String orderBy, boolean ascending) {
        this.orderBy = orderBy;
        this.ascending = ascending;
    }

    public void calculateYForScroll() {
        final int INDEX_FIRST_VISIBLE = 0;
        View view = mListView.getChildAt(INDEX_FIRST_VISIBLE);
        indexForScroll = mListView.getFirstVisiblePosition();
        // Example: first visible position 7, child top 20, padding top 8 gives index 7 and y 12.
        // If no child exists, y is 0.
        yForScroll = (view == null ? 0 : (view.getTop() - mListView.getPaddingTop()));
    }

    public void setExibirTarefasFinalizadas(boolean exibirTarefasFinalizadas) {
        this.exibirTarefasFinalizadas = exibirTarefasFinalizadas;
    }

    public boolean getExibirTarefasFinalizadas() {
        return exibirTarefasFinalizadas;
    }

}
