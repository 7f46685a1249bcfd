/*
 * Screen where one task action is carried out, showing either a task-entry fragment or a form
 * fragment in the same container. init reads the task, loads its category from the database, sets
 * the title for the requested action and opens the form linked to the resulting task status if
 * that form is stored locally. Otherwise it opens the task fragment. menuSalvar moves through two
 * phases: the task fragment's data is validated and kept in result, and for a finishing action
 * with a linked local form the form is shown next. Saved form responses add the submission id to
 * result, start FormSyncService_ and close the screen. fragExecutar, fragFormRender, result and
 * isFinishing carry state between these steps.
 */
package br.com.elnevio.vivo.gui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.collection.ArrayMap;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.conn.database.FormularioDBConnection;
import br.com.elnevio.vivo.conn.database.TarefaDBConnection;
import br.com.elnevio.vivo.gui.fragments.ExecutarTarefaFragment;
import br.com.elnevio.vivo.gui.fragments.ExecutarTarefaFragment_;
import br.com.elnevio.vivo.gui.fragments.FormRenderFragment;
import br.com.elnevio.vivo.gui.fragments.FormRenderFragment_;
import br.com.elnevio.vivo.models.TarefaCategoriaDTO;
import br.com.elnevio.vivo.models.TarefaDTO;
import br.com.elnevio.vivo.models.data.FormDTO;
import br.com.elnevio.vivo.models.data.StatusTaskFormDTO;
import br.com.elnevio.vivo.models.data.SubmissionDTO;
import br.com.elnevio.vivo.models.data.SubmissionFormDTO;
import br.com.elnevio.vivo.service.FormSyncService_;
import br.com.elnevio.vivo.utils.Enums;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;

@EActivity(R.layout.actv_executar_tarefa)
@OptionsMenu(R.menu.menu_atualizar_tarefa)
public class ExecutarTarefaActivity extends BaseActivity {

    /**
     * Intent extra key holding the action code; when it is absent, init uses
     * ACTION_COMENTAR_TAREFA.
     */
    public static final String REQUEST_CODE = "requestCode";
    private ExecutarTarefaFragment fragExecutar;
    private FormRenderFragment fragFormRender;
    private TarefaDTO tarefaDTO;

    private boolean isFinishing;
    /**
     * Built by the task fragment in the first phase, or created in the form phase when that phase
     * came first; goBack returns it.
     */
    private Intent result;

    @AfterViews
    public void init() {
        // A TarefaDTO must be under "paramTarefa"; fillCategory writes into it.
        tarefaDTO = (TarefaDTO) getIntent().getSerializableExtra("paramTarefa");
        fillCategory(tarefaDTO);
        int requestCode = getIntent().getIntExtra(REQUEST_CODE, TarefasActivity.ACTION_COMENTAR_TAREFA);

        // Title of the screen for each task action request code
        HashMap<Integer, Integer> textosAcoes = new HashMap<Integer, Integer>() {{
            put(TarefasActivity.ACTION_INICIAR_TAREFA, R.string.rotulo_iniciar_tarefa);
            put(TarefasActivity.ACTION_INTERROMPER_TAREFA, R.string.rotulo_interromper_tarefa);
            put(TarefasActivity.ACTION_REINICIAR_TAREFA, R.string.rotulo_reiniciar_tarefa);
            put(TarefasActivity.ACTION_REGISTRAR_IMPEDIMENTO_TAREFA, R.string.rotulo_registrar_impedimento);
            put(TarefasActivity.ACTION_FINALIZAR_TAREFA, R.string.rotulo_finalizar_tarefa);
            put(TarefasActivity.ACTION_COMENTAR_TAREFA, R.string.comentar_tarefa);
        }};

        setTitle(textosAcoes.get(requestCode));

        // Only the finish action can open a form after the task fragment, in menuSalvar.
        isFinishing = requestCode == TarefasActivity.ACTION_FINALIZAR_TAREFA;

        // Both fragments are created up front; menuSalvar tells the phases apart by which one
        // isAdded.
        fragExecutar = new ExecutarTarefaFragment_();
        fragFormRender = new FormRenderFragment_();
        // -1 as closure code is unused here, since the action code drives the status lookup.
        String formGuid = getFormGuid(tarefaDTO, requestCode, -1);

        // The form is opened only if a form id was found and that form row exists locally;
        // otherwise the task fragment is opened.
        if (!TextUtils.isEmpty(formGuid) && isFormExistInFormTable(formGuid))
            openFragFormRender(formGuid);
        else
            openFragExecutar();
    }

    /**
     * On a database error the failure is only logged and Categoria keeps its prior value; the
     * connection is closed either way.
     */
    private void fillCategory(TarefaDTO tarefaDTO) {
        TarefaDBConnection clt = null;
        try {
            clt = TarefaDBConnection.getInstance(this);
            tarefaDTO.Categoria = clt.getCategoryByTask(tarefaDTO);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (clt != null) clt.close();
        }
    }

    private void openFragExecutar() {
        // replace on the shared container keeps at most one of the two fragments added.
        getSupportFragmentManager().beginTransaction().replace(R.id.task_exec_content, fragExecutar).commit();
    }

    private void openFragFormRender(String formGuid) {
        // The form travels in this activity's intent, while the task and the from-task flag go in
        // the fragment arguments.
        addFormParamToFormRender(formGuid);

        Bundle args = new Bundle();
        args.putBoolean("br.com.elnevio.vivo.gui.FormRenderActivity.PARAM_FROM_TASK", true);
        args.putSerializable("Tarefa", tarefaDTO);
        fragFormRender.setArguments(args);

        getSupportFragmentManager().beginTransaction().replace(R.id.task_exec_content, fragFormRender).commit();
    }

    private void addFormParamToFormRender(String formGuid) {
        FormDTO form = getFormById(formGuid);
        getIntent().putExtra("br.com.elnevio.vivo.gui.FormRenderActivity.PARAM_FORM", form);
    }

    /**
     * Any lookup error makes getFormById return null, so an error reads as "form not present".
     */
    private boolean isFormExistInFormTable(String formGuid) {
        return getFormById(formGuid) != null;
    }

    private FormDTO getFormById(String formGuid) {
        FormularioDBConnection clt = null;
        try {
            FormDTO filter = new FormDTO();
            filter.Id = formGuid;

            clt = FormularioDBConnection.getInstance(this);
            return clt.getFormularioById(filter);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (clt != null) clt.close();
        }

        return null;
    }

    /**
     * Positive requestCode picks the status from providerStatus; otherwise codEncerramento picks
     * it from encerramentoStatus. E.g. menuSalvar passes -1 and CODE_TASK_FINISH, giving
     * FINALIZADA, and the first category form with that status supplies FormId. A code absent from
     * the chosen map gives a null status, which no entry equals, so null is returned.
     */
    private String getFormGuid(TarefaDTO tarefaDTO, int requestCode, int codEncerramento) {
        String formGuid = null;
        TarefaCategoriaDTO categoria = tarefaDTO.Categoria;

        if (categoria != null &&
                categoria.TarefaCategoriaForms != null &&
                !categoria.TarefaCategoriaForms.isEmpty()) {
            final Map<Integer, Enums.StatusTarefa> providerStatus = new ArrayMap<Integer, Enums.StatusTarefa>() {{
                put(TarefasActivity.ACTION_INICIAR_TAREFA, Enums.StatusTarefa.INICIADA);
                put(TarefasActivity.ACTION_INTERROMPER_TAREFA, Enums.StatusTarefa.INTERROMPIDA);
                put(TarefasActivity.ACTION_REGISTRAR_IMPEDIMENTO_TAREFA, Enums.StatusTarefa.IMPEDIDA);
            }};

            final Map<Integer, Enums.StatusTarefa> encerramentoStatus = new ArrayMap<Integer, Enums.StatusTarefa>() {{
                put(TarefasActivity.CODE_TASK_FINISH, Enums.StatusTarefa.FINALIZADA);
                put(TarefasActivity.CODE_TASK_UNFINISH, Enums.StatusTarefa.NAO_FINALIZADA);
            }};

            Enums.StatusTarefa status;

            if (requestCode > 0)
                status = providerStatus.get(requestCode);
            else
                status = encerramentoStatus.get(codEncerramento);

            // Only the first matching entry is used; later entries for the same status are
            // ignored.
            Optional<StatusTaskFormDTO> statusTaskFormOpt = Stream.of(categoria.TarefaCategoriaForms)
                    .filter(f -> f.CodStatusTarefa.equals(status))
                    .findFirst();
            if (statusTaskFormOpt.isPresent())
                formGuid = statusTaskFormOpt.get().FormId;
        }

        return formGuid;
    }

    @Override
    public void setupActionBar() {
        super.setupActionBar();
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ico_fechar);
    }

    @OptionsItem
    public void menuSalvar() {
        // First phase: the task fragment is showing and its input is valid.
        if (fragExecutar.isAdded() && fragExecutar.validate()) {
            result = fragExecutar.getData();

            // -1 when the task fragment set no closure code; that looks up nothing and yields no
            // form.
            int codEncerramento = result.getIntExtra("paramTarefaCodEncerramento", -1);
            String formGuid = getFormGuid(tarefaDTO, -1, codEncerramento);

            // Only a finishing action moves on to the form, and only when the form is stored
            // locally.
            if (isFinishing && !TextUtils.isEmpty(formGuid) && isFormExistInFormTable(formGuid))
                openFragFormRender(formGuid);
            else if (!TextUtils.isEmpty(formGuid) && !formGuid.equals("00000000-0000-0000-0000-000000000000") && !isFormExistInFormTable(formGuid)) {
                // The category names a form that is not stored locally, so the screen stays open
                // and the user is told to sync.
                utils.showToast(getString(R.string.msg_sync_needed), false);
            } else
                goBack();
        } else if (fragFormRender.isAdded() && fragFormRender.validateResponses()) {
            final String idSubmission = saveResponses();
            // An empty id means nothing was saved, so the screen stays open.
            if (!TextUtils.isEmpty(idSubmission)) {

                // result is still null when init opened the form directly, so the task is added to
                // a new Intent here.
                if (result == null) {
                    result = new Intent();
                    result.putExtra("paramTarefa", tarefaDTO);
                }

                result.putExtra("paramIdSubmission", idSubmission);

                // Sync starts only after the submission is written locally.
                startService(new Intent(getApplicationContext(), FormSyncService_.class));
                goBack();
            }
        }
    }

    /**
     * Returns the submission Guid, or "" when there are no answers. "" keeps the activity open. A
     * failed save is logged and also returns "".
     */
    public String saveResponses() {
        SubmissionFormDTO submissionFormDTO = fragFormRender.getResponses();
        if (hasResponse(submissionFormDTO.Submissions)) {
            // Both userName and userLogin are set to the stored login, or "" when none is stored.
            submissionFormDTO.status = Enums.StatusFormResponse.SENDING;
            submissionFormDTO.userName = submissionFormDTO.userLogin = app.getUserPrefs().login().getOr("");

            FormularioDBConnection clt = null;
            try {
                clt = FormularioDBConnection.getInstance(this);
                clt.saveSubmissionForm(submissionFormDTO);
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(this, getString(R.string.msg_form_not_sent), Toast.LENGTH_SHORT).show();
                return "";
            } finally {
                if (clt != null) clt.close();
            }

            return submissionFormDTO.Guid;
        } else {
            Toast.makeText(this, getString(R.string.msg_form_not_sent), Toast.LENGTH_SHORT).show();
            return "";
        }
    }

    private boolean hasResponse(List<SubmissionDTO> Submissions) {
        // Null and empty lists both count as no response.
        return Submissions != null && Submissions.size() > 0;
    }

    private void goBack() {
        // result holds the task fragment's data and, after a form, paramIdSubmission.
        this.setResult(RESULT_OK, result);
        this.finish();
    }

}
