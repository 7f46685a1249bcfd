/*
 * Builds a confirmation form for an action on a task. init reads the task from the "paramTarefa"
 * extra and the action code from "requestCode", which defaults to the comment action. It looks up
 * that action's TarefaAction in actionMap and adapts the title, message, finished/unfinished radio
 * group and comment hint to it. The host calls validate and, when it passes, getData, which packs
 * the task, the trimmed comment and a closing code into an Intent. Both of those depend on init
 * having set tarefaAction.
 */
package br.com.elnevio.vivo.gui.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.elnevio.vivo.AppManager;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.conn.database.TarefaDBConnection;
import br.com.elnevio.vivo.gui.TarefasActivity;
import br.com.elnevio.vivo.models.TarefaDTO;
import br.com.elnevio.vivo.utils.Enums;
import br.com.elnevio.vivo.utils.VGEUtils;

import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frag_executar_tarefa)
public class ExecutarTarefaFragment extends Fragment {

    @Bean
    VGEUtils utils;

    @App
    AppManager app;

    /**
     * Holds the title and message string resources for one action and whether it requires a
     * comment. Id is not set by the constructor; init fills it in.
     */
    class TarefaAction {

        int Id;

        int ResTitulo;

        int ResMensagem;

        boolean IsComentarioObrigatorio;

        public TarefaAction(int titulo, int mensagem, boolean comentarioObrigatorio) {
            this.ResTitulo = titulo;
            this.ResMensagem = mensagem;
            this.IsComentarioObrigatorio = comentarioObrigatorio;
        }
    }

    /**
     * Has six entries, and only the impediment and comment actions require a comment. The comment
     * action has ResMensagem -1 because its message view is hidden, so that resource is never
     * looked up.
     */
    Map<Integer, TarefaAction> actionMap = new HashMap<Integer, TarefaAction>() {
        {
            put(TarefasActivity.ACTION_INICIAR_TAREFA, new TarefaAction(R.string.rotulo_iniciar_tarefa, R.string.tarefa_confirmar_inicio, false));
            put(TarefasActivity.ACTION_INTERROMPER_TAREFA, new TarefaAction(R.string.rotulo_interromper_tarefa, R.string.tarefa_confirmar_interrupcao, false));
            put(TarefasActivity.ACTION_REINICIAR_TAREFA, new TarefaAction(R.string.rotulo_reiniciar_tarefa, R.string.tarefa_confirmar_reinicio, false));
            put(TarefasActivity.ACTION_REGISTRAR_IMPEDIMENTO_TAREFA, new TarefaAction(R.string.rotulo_registrar_impedimento, R.string.tarefa_confirmar_impedimento, true));
            put(TarefasActivity.ACTION_FINALIZAR_TAREFA, new TarefaAction(R.string.rotulo_finalizar_tarefa, R.string.tarefa_confirmar_finalizacao, false));
            put(TarefasActivity.ACTION_COMENTAR_TAREFA, new TarefaAction(R.string.comentar_tarefa, -1, true));
        }
    };

    private TarefaAction tarefaAction;

    private TarefaDTO tarefaDTO;

    @ViewById
    TextView txtTitulo;

    @ViewById
    TextView txtMessage;

    @ViewById
    RadioGroup rgExecutar;

    @ViewById
    EditText editComentario;

    @ViewById
    protected TextInputLayout etCommentValueWrapper;

    @AfterViews
    public void init() {

        // 1. Captura parametros
        tarefaDTO = (TarefaDTO) getActivity().getIntent().getSerializableExtra("paramTarefa");
        int action = getActivity().getIntent().getIntExtra("requestCode", TarefasActivity.ACTION_COMENTAR_TAREFA);

        // The requestCode must be one of the map's keys, because the result is used below without
        // a null check.
        tarefaAction = actionMap.get(action);
        // Storing the code lets validate and other later calls tell which action is being
        // confirmed.
        tarefaAction.Id = action;

        // 2. Ajusta UI conforme ação
        txtTitulo.setText(tarefaDTO.Titulo);
        // The margin goes on the wrapper: on the EditText inside a TextInputLayout (material 1.4) the
        // field would outgrow it on every layout pass.
        FrameLayout.LayoutParams layoutParams = ((FrameLayout.LayoutParams) etCommentValueWrapper.getLayoutParams());
        // Uses a 24 dp top margin by default and 10 dp for the comment action, where the message
        // line above is hidden.
        layoutParams.topMargin = VGEUtils.convertDpToPx(24, getActivity()); // default margin top

        txtMessage.setVisibility(View.VISIBLE);
        if (action == TarefasActivity.ACTION_COMENTAR_TAREFA) {
            txtMessage.setVisibility(View.GONE);
            layoutParams.topMargin = VGEUtils.convertDpToPx(10, getActivity());
        } else if (action == TarefasActivity.ACTION_INICIAR_TAREFA) {
            // Stays 0 if the query throws, in which case the normal start message is shown.
            int countIniciadaTasks = 0;
            try {
                countIniciadaTasks = TarefaDBConnection.getInstance(AppManager.getInstance()).getTarefasBySituacao(Enums.StatusTarefa.INICIADA).size();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // When one or more tasks are already INICIADA, starting shows a different confirmation
            // text instead of the action's usual message.
            if (countIniciadaTasks > 0)
                txtMessage.setText(Html.fromHtml(getString(R.string.tarefa_confirmar_inicio_com_tarefas_em_execucao)));
            else
                txtMessage.setText(Html.fromHtml(getString(tarefaAction.ResMensagem)));
        } else
            txtMessage.setText(Html.fromHtml(getString(tarefaAction.ResMensagem)));

        // The finished/unfinished choice is shown only when finalizing.
        if (action == TarefasActivity.ACTION_FINALIZAR_TAREFA)
            rgExecutar.setVisibility(View.VISIBLE);
        else
            rgExecutar.setVisibility(View.GONE);

        // The hint tells the user whether the comment is required or optional for this action.
        String comentarioRotulo = this.getString(tarefaAction.IsComentarioObrigatorio ? R.string.rotulo_comentario_obrigatorio : R.string.rotulo_comentario_opcional);
        etCommentValueWrapper.setHint(comentarioRotulo);
    }

    @SuppressLint("ResourceType")
    public boolean validate() {

        boolean result = true;

        String comment = this.editComentario.getText().toString().trim();

        // 1. validate
        if (tarefaAction.Id == TarefasActivity.ACTION_FINALIZAR_TAREFA && rgExecutar.getCheckedRadioButtonId() < 0) {
            this.utils.showToast(this.getActivity().getString(R.string.msg_sinalize_se_a_tarefa_foi_finalizada), true);
            result = false;
        } else if (tarefaAction.IsComentarioObrigatorio && (comment == null || comment.length() == 0)) {
            this.utils.showToast(this.getString(R.string.msg_comentario_tarefa_obrigatorio), true);
            result = false;
        }

        return result;
    }

    public Intent getData() {

        // 1. Tracker GA
        app.trackViewGA(tarefaAction.ResTitulo);

        // 2. Captura parametros
        String comment = this.editComentario.getText().toString().trim();
        // Any state other than rb_sim checked, including no choice or the hidden group of
        // non-finalize actions, yields CODE_TASK_UNFINISH.
        int codEncerramento = rgExecutar.getCheckedRadioButtonId() == R.id.rb_sim
                                ? TarefasActivity.CODE_TASK_FINISH : TarefasActivity.CODE_TASK_UNFINISH;

        // 3. Monta intent para retorno ao fragment
        Intent intent = new Intent();

        // The task goes back under the same key it arrived with, next to the comment and the
        // closing code.
        intent.putExtra("paramTarefa", this.tarefaDTO);
        intent.putExtra("paramTarefaObservacao", comment);
        intent.putExtra("paramTarefaCodEncerramento", codEncerramento);

        return intent;
    }
}
