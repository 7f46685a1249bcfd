/*
 * Shows the comments of one task as a list, with an empty-state text, and lets the user add a
 * comment while the task status allows it. The task comes from the hosting activity's intent under
 * "paramTarefa". The add button opens ExecutarTarefaActivity_ for a result. On RESULT_OK with the
 * comment request code, saveComentario stamps a new execution record with the current time,
 * location, login and device id, and marks both task and record as pending. It writes them through
 * TarefaDBConnection and starts the sync service. update() then reloads the list from the task and
 * scrolls to its last row.
 */
package br.com.elnevio.vivo.gui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.elnevio.framework.gui.ItemView;
import br.com.elnevio.framework.gui.adapters.GenericBaseAdapter;
import br.com.elnevio.vivo.AppManager;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.conn.database.TarefaDBConnection;
import br.com.elnevio.vivo.gui.ExecutarTarefaActivity_;
import br.com.elnevio.vivo.gui.MapActivity;
import br.com.elnevio.vivo.gui.TarefasActivity;
import br.com.elnevio.vivo.gui.view.TarefaExecucaoItemView_;
import br.com.elnevio.vivo.models.ComentarioDTO;
import br.com.elnevio.vivo.models.TarefaDTO;
import br.com.elnevio.vivo.models.TarefaExecucaoDTO;
import br.com.elnevio.vivo.service.TaskSyncService_;
import br.com.elnevio.vivo.utils.Enums;
import br.com.elnevio.vivo.utils.VGEUtils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frag_comentarios_tarefa)
public class ListaExecucaoTarefaFragment extends Fragment {

    @App
    AppManager app;

    @ViewById
    ListView comentariosList;
    @ViewById
    TextView empty;
    @ViewById
    FloatingActionButton btnComentar;

    @Bean
    VGEUtils utils;

    GenericBaseAdapter<ComentarioDTO> adapter;

    /**
     * Both DtDispositivo and DtInformada are formatted with this pattern from the same instant, so
     * they always hold equal strings.
     */
    final SimpleDateFormat sdf = new SimpleDateFormat(TarefaDTO.DATE_FORMATS[1]);

    private TarefaDTO tarefa;

    @SuppressLint("RestrictedApi")
    @AfterViews
    public void init() {

        tarefa = (TarefaDTO) getActivity().getIntent().getSerializableExtra("paramTarefa");

        adapter = new GenericBaseAdapter<ComentarioDTO>() {

            @Override
            public ItemView<ComentarioDTO> buildItemView() {

                return TarefaExecucaoItemView_.build(getActivity());
            }
        };

        setDivider();

        update();

        // Only these four statuses show the button. Any other status hides it, and so does a null
        // CodSituacaoTarefa, because contains(null) finds no match.
        boolean isEditable = new ArrayList<Enums.StatusTarefa>() {{
            add(Enums.StatusTarefa.ABERTA);
            add(Enums.StatusTarefa.INICIADA);
            add(Enums.StatusTarefa.IMPEDIDA);
            add(Enums.StatusTarefa.INTERROMPIDA);
        }}.contains(tarefa.CodSituacaoTarefa);

        btnComentar.setVisibility(isEditable ? View.VISIBLE : View.GONE);
    }

    @UiThread
    protected void setDivider() {
        // The call is queued to the UI thread, and the view may be destroyed before it runs, which
        // leaves this field null.
        if (comentariosList != null)
            comentariosList.setDivider(null);
    }

    /**
     * Each call re-reads the comments through the task, resets the adapter and switches between
     * the list and the empty text. With 3 comments it selects position 2, the last row.
     */
    public void update() {

        List<ComentarioDTO> list = this.tarefa.getComentarios(getActivity());
        this.adapter.setList(list);
        this.comentariosList.setAdapter(adapter);

        boolean hasComments = this.adapter.getCount() > 0;
        this.comentariosList.setVisibility(hasComments ? View.VISIBLE : View.GONE);
        this.empty.setVisibility(hasComments ? View.GONE : View.VISIBLE);

        if (hasComments) {
            this.comentariosList.setSelection(this.adapter.getCount() - 1);
        }
    }

    @Click(R.id.btnComentar)
    public void comentar() {
        Intent it = new Intent(getActivity(), ExecutarTarefaActivity_.class);
        it.putExtra("paramTarefa", this.tarefa);
        // The request code goes both in the extras, so the launched activity knows which action it
        // serves, and as the result code it sends back here.
        it.putExtra("requestCode", TarefasActivity.ACTION_COMENTAR_TAREFA);
        startActivityForResult(it, TarefasActivity.ACTION_COMENTAR_TAREFA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Activity activity = getActivity();

        // Any result other than OK returns before update(), so the list is not reloaded on cancel.
        if (resultCode != Activity.RESULT_OK) return;

        TarefaDTO tWithData = (TarefaDTO) data.getSerializableExtra("paramTarefa");
        String obs = data.getStringExtra("paramTarefaObservacao");

        // Only the comment request code saves; any other OK result still refreshes the list.
        if (requestCode == TarefasActivity.ACTION_COMENTAR_TAREFA)
            saveComentario(tWithData, obs);

        update();
    }

    /**
     * The tarefa parameter shadows the field; it is the copy returned by the launched activity,
     * and that copy is the one persisted.
     */
    protected void saveComentario(TarefaDTO tarefa, String obs){

        TarefaDBConnection dao = TarefaDBConnection.getInstance(this.getActivity());
        Date current = Calendar.getInstance().getTime();

        String currentStr = sdf.format(current);
        TarefaExecucaoDTO exec = new TarefaExecucaoDTO();

        exec.Observacao = obs;
        exec.Coordenada = MapActivity.getMyLocation();
        exec.NomeUsuario = this.app.getUserPrefs().login().getOr("");
        exec.DtDispositivo = currentStr;
        exec.Pin = this.app.getDeviceID();
        exec.DtInformada = currentStr;
        exec.CodSituacaoTarefa = tarefa.CodSituacaoTarefa;

        tarefa.StatusEnvio = Enums.StatusEnvio.ENVIO_PENDENTE;
        exec.tarefa = tarefa;
        exec.StatusEnvio = Enums.StatusEnvio.ENVIO_PENDENTE;

        try {

            dao.updateElement(tarefa);
            dao.insertElement(exec);
            // Id is derived from IdBanco only after the insert, and a second update stores it;
            // IdBanco 7 gives Id -7.
            exec.Id = exec.IdBanco * -1L;
            dao.updateElement(exec);
            this.utils.showToast(getString(R.string.msg_comentario_sucesso), true);

            Intent iService = new Intent(getActivity(), TaskSyncService_.class);
            // The sync service is started with showNotification set to false.
            iService.putExtra("showNotification", false);
            getActivity().startService(iService);

        } catch (Exception e) {
            // Any failure skips the success toast and the sync-service start, and the error is
            // shown to the user.
            e.printStackTrace();
            this.utils.showToast(getString(R.string.msg_erro_requisicao), true);
        } finally {
            // The connection is closed on both the success and the failure path.
            dao.close();
        }

    }
}
