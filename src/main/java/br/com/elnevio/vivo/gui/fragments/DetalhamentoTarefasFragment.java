/*
 * Shows the details of one task. init reads a TarefaDTO from the host activity's intent extra
 * "paramTarefa", update fills in its category from the local database, and bind adds one row view
 * per task item and one per metadata entry. The category lookup runs before the rows are built. A
 * failed lookup is only logged, so the screen still renders.
 */
package br.com.elnevio.vivo.gui.fragments;

import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import br.com.elnevio.vivo.AppManager;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.conn.database.TarefaDBConnection;
import br.com.elnevio.vivo.gui.view.MetadadoItemView;
import br.com.elnevio.vivo.gui.view.MetadadoItemView_;
import br.com.elnevio.vivo.gui.view.TarefaDetalheItemView;
import br.com.elnevio.vivo.gui.view.TarefaDetalheItemView_;
import br.com.elnevio.vivo.models.TarefaDTO;
import br.com.elnevio.vivo.models.TarefaMetaDadoDTO;
import br.com.elnevio.vivo.utils.VGEUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frag_detalhamento_tarefa)
public class DetalhamentoTarefasFragment extends Fragment {
    @App
    AppManager app;

    @Bean
    VGEUtils util;

    @ViewById
    LinearLayout tarefaItens;

    @ViewById
    LinearLayout llMetadados;

    TarefaDTO tarefa;

    @AfterViews
    public void init() {
        tarefa = (TarefaDTO) getActivity().getIntent().getSerializableExtra("paramTarefa");

        update();

        bind();
    }

    public void bind() {
        // Rows are appended to tarefaItens; children it already holds are not removed.
        for (TarefaDTO.ItemDTO item : tarefa.getItens()) {
            TarefaDetalheItemView itemView = TarefaDetalheItemView_.build(getActivity());
            itemView.bind(item);
            tarefaItens.addView(itemView);
        }

        // The metadata section is made visible only when the array is non-null and non-empty.
        // Otherwise it keeps the visibility the layout gives it.
        if (tarefa.Metadados != null && tarefa.Metadados.length > 0) {
            llMetadados.setVisibility(View.VISIBLE);

            for (int i = 0; i < tarefa.Metadados.length; i++) {
                TarefaMetaDadoDTO metaDado = tarefa.Metadados[i];
                MetadadoItemView metaDadoItem = MetadadoItemView_.build(getContext());
                // Each entry is passed its array index, starting at 0.
                metaDadoItem.bind(metaDado, i);
                llMetadados.addView(metaDadoItem);
            }
        }
    }

    public void update() {
        TarefaDBConnection conn = null;
        try {
            // conn stays null if getInstance throws, which is why the close below is guarded.
            conn = TarefaDBConnection.getInstance(getActivity());
            tarefa.Categoria = conn.getCategoryByTask(tarefa);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(conn != null) {
                conn.close();
            }
        }
    }
}
