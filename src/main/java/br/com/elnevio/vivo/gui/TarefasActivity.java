/*
 * Shows the task list fragment and drives everything around it: search filtering, ordering and
 * finished-task toggles, manual sync, and the actions a user picks on a task. Task actions open
 * detail, route or status-change screens, and the status-change screens report back through
 * onActivityResult. That result is written to the local task database as a record marked
 * pending-send, and then the sync service is started. The fields query, isFiltering, askedBefore,
 * task and actionId carry state between these callbacks, so the order of menu, search and result
 * events matters.
 */
package br.com.elnevio.vivo.gui;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import br.com.elnevio.framework.IntentParam;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.conn.database.DisplacementDBConnection;
import br.com.elnevio.vivo.conn.database.TarefaDBConnection;
import br.com.elnevio.vivo.gui.fragments.ListaTarefasFragment;
import br.com.elnevio.vivo.models.TarefaDTO;
import br.com.elnevio.vivo.models.TarefaEncerramentoDTO;
import br.com.elnevio.vivo.models.TarefaExecucaoDTO;
import br.com.elnevio.vivo.models.data.DeslocamentoDTO;
import br.com.elnevio.vivo.service.TaskSyncService;
import br.com.elnevio.vivo.service.TaskSyncService_;
import br.com.elnevio.vivo.utils.Enums;
import br.com.elnevio.vivo.utils.VGEUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.SystemService;

@EActivity(R.layout.actv_tarefas)
@OptionsMenu(R.menu.menu_tarefas)
public class TarefasActivity extends BaseActivity implements SearchView.OnQueryTextListener,MenuItemCompat.OnActionExpandListener  {

    /**
     * Intent extra keys shared with the screens opened here; a result Intent must return the task
     * under PARAM_TAREFA and may add the observation, closing code and submission id.
     */
    public static final String PARAM_TAREFA = "paramTarefa";
    public static final String PARAM_TAREFA_OBSERVACAO = "paramTarefaObservacao";
    public static final String PARAM_TAREFA_COD_ENCERRAMENTO = "paramTarefaCodEncerramento";
    public static final String PARAM_ID_SUBMISSION = "paramIdSubmission";
    /**
     * Action codes taken by makeAction; the status-changing ones are also used as request codes,
     * so onActivityResult maps requestCode back to an action, and none of them may equal 200,
     * which is reserved for the finish-displacement screen.
     */
    public static final int ACTION_DETALHAR_TAREFA = 1;
    public static final int ACTION_COMENTAR_TAREFA = 2;
    public static final int ACTION_EXIBIR_ROTA_TAREFA = 3;
    public static final int ACTION_INICIAR_TAREFA = 4;
    public static final int ACTION_REINICIAR_TAREFA = 5;
    public static final int ACTION_INTERROMPER_TAREFA = 6;
    public static final int ACTION_REGISTRAR_IMPEDIMENTO_TAREFA = 7;
    public static final int ACTION_FINALIZAR_TAREFA = 8;
    /**
     * finishTarefa gives EXECUTADA only for CODE_TASK_FINISH; any other value, including the
     * default 0 used when the extra is missing, gives NAO_EXECUTADA.
     */
    public static final int CODE_TASK_FINISH = 1;
    public static final int CODE_TASK_UNFINISH = 2;

    @FragmentById
    ListaTarefasFragment fragListaTarefas;

    private MenuItem searchItem;
    private MenuItem lastOrderByMenuItem;
    private MenuItem exibirTarefasFinalizadasMenu;
    /**
     * True while the search view is expanded; onRestart and broadcastReceived skip their automatic
     * list refresh so they do not replace the filtered results.
     */
    boolean isFiltering;
    /**
     * Last text searched, reapplied after reordering, toggling finished tasks and handling a
     * result; it stays null until the first search.
     */
    private String query;
    @SystemService
    NotificationManager notificationManager;

    /**
     * Set once the finish-displacement prompt has been shown; nothing in this class resets it, so
     * one activity instance asks at most once.
     */
    public boolean askedBefore;

    /**
     * actionId and task hold the pending start request while the finish-displacement screen is
     * open, and they are read back when request 200 returns OK.
     */
    private int actionId;
    private TarefaDTO task;
    /**
     * Shared formatter for the device and informed timestamps written into execution and closing
     * records.
     */
    final SimpleDateFormat sdf = new SimpleDateFormat(TarefaDTO.DATE_FORMATS[1]);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A notification launch with no logged-in user goes to login and forwards the
        // fromNotification flag to it.
        boolean fromNotification = getIntent().getBooleanExtra("fromNotification", false);
        if (fromNotification && !app.getUserIsLoggedIn()) {
            app.goToLogin(new IntentParam("fromNotification", true));
        }
    }

    @AfterViews
    public void init(){
    }

    @Override
    public void setupActionBar() {
        super.setupActionBar();
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        searchItem = menu.findItem(R.id.menu_search);
        exibirTarefasFinalizadasMenu = menu.findItem(R.id.menu_exibir_tarefas_finalizadas);
        MenuItemCompat.setOnActionExpandListener(searchItem, this);
        setupSearchView((SearchView) MenuItemCompat.getActionView(searchItem));
        // Only the first menu creation ticks title ordering; a later recreation keeps
        // lastOrderByMenuItem and does not re-tick.
        if (lastOrderByMenuItem == null)
            tickLastMenuItem(menu.findItem(R.id.menu_order_by_titulo));
        return true;
    }

    private void setupSearchView(SearchView searchView) {
        if (searchView != null) {
            searchView.setOnQueryTextListener(this);
        }
    }

    @Override protected void onRestart() {
        super.onRestart();
        // The boolean passed to update is true here and for automatic syncs, but false after a
        // manual sync.
        if (!isFiltering)
            fragListaTarefas.update(true);
    }

    @OptionsItem protected void menuOrderBy(){
    }

    /**
     * The Sinc_Manual extra comes back on the sync broadcast, where it selects update(false)
     * instead of update(true).
     */
    @OptionsItem protected void menuSinc(){
        utils.showToast(getString(R.string.msg_sincronizando), true);
        Intent serviceIntent = new Intent(this, TaskSyncService_.class);
        serviceIntent.putExtra("Sinc_Manual", true);
        startService(serviceIntent);
    }

    /**
     * Keeps exactly one ordering item ticked: with Titulo ticked, choosing Prazo clears the Titulo
     * icon and sets the tick on Prazo.
     */
    private void tickLastMenuItem(MenuItem menuItem){
        if (lastOrderByMenuItem != null)
            lastOrderByMenuItem.setIcon(null);
        lastOrderByMenuItem = menuItem;
        lastOrderByMenuItem.setIcon(R.drawable.bt_tick);
    }

    /**
     * Each ordering handler sets the fragment's sort column and flag, then re-runs the current
     * query so the list is reordered without losing the filter; only priority passes false.
     */
    @OptionsItem protected void menuOrderByTitulo(MenuItem item){
        tickLastMenuItem(item);
        fragListaTarefas.setOrderBy("Titulo", true);
        doSearch(query);
    }

    @OptionsItem protected void menuOrderByPrioridade(MenuItem item){
        tickLastMenuItem(item);
        fragListaTarefas.setOrderBy("OrdemPrioridade", false);
        doSearch(query);
    }

    @OptionsItem protected void menuOrderByCliente(MenuItem item){
        tickLastMenuItem(item);
        fragListaTarefas.setOrderBy("NomeCliente", true);
        doSearch(query);
    }

    @OptionsItem protected void menuOrderByDistancia(MenuItem item){
        tickLastMenuItem(item);
        fragListaTarefas.setOrderBy("KM", true);
        doSearch(query);
    }

    @OptionsItem protected void menuOrderByPrazo(MenuItem item){
        tickLastMenuItem(item);
        fragListaTarefas.setOrderBy("DtPrazo", true);
        doSearch(query);
    }

    @OptionsItem protected void menuExibirTarefasFinalizadas(MenuItem item){
        // The icon follows the old value: if finished tasks were shown, they are now hidden and
        // the tick is cleared.
        boolean exibirFinalizadas = fragListaTarefas.getExibirTarefasFinalizadas();
        fragListaTarefas.setExibirTarefasFinalizadas(!exibirFinalizadas);
        if (exibirFinalizadas)
            exibirTarefasFinalizadasMenu.setIcon(null);
        else
            exibirTarefasFinalizadasMenu.setIcon(R.drawable.bt_tick);
        doSearch(query);
    }

    @Override public void broadcastReceived(Intent intent) {
        String action = intent.getAction();
        // Only the task-synchronized broadcast is handled, and only while not filtering.
        if ("br.com.elnevio.intent.TAREFAS_SINCRONIZADAS".equals(action) && !isFiltering) {
            boolean sincManual = intent.getBooleanExtra("Sinc_Manual", false);
            if (!sincManual)
                fragListaTarefas.update(true);
            else
                fragListaTarefas.update(false);
        }
    }

    @Override protected void onResume() {
        super.onResume();
        // Dismiss the task notification
        notificationManager.cancel(TaskSyncService.NOTIFICACAO_TAREFAS_NOVAS);
    }

    /**
     * Storing the query first lets later re-searches reuse it.
     */
    public void doSearch(String query){
        this.query = query;
        fragListaTarefas.update(query);
    }

    @Override public boolean onQueryTextSubmit(String query) {
        doSearch(query);
        hideKeyboard();
        return true;
    }

    @Override public boolean onQueryTextChange(String newText) {
        // Filters on every keystroke, not only when the query is submitted.
        doSearch(newText);
        return true;
    }

    @Override public boolean onMenuItemActionExpand(MenuItem item) {
        app.trackViewGA(R.string.Tarefas_Listagem_Filtro);
        isFiltering = true;
        return true;
    }

    @Override public boolean onMenuItemActionCollapse(MenuItem item) {
        // The empty search runs while isFiltering is still true, and then the flag is cleared.
        doSearch("");
        isFiltering = false;
        return true;
    }

    public void makeAction(int action, final TarefaDTO taskToChangeStatus) {
        // Runs before any branch, even for an action that ends up doing nothing.
        fragListaTarefas.calculateYForScroll();
        List<Integer> acoesParaAlterarStatus = new ArrayList<Integer>() {{
            add(ACTION_INICIAR_TAREFA);
            add(ACTION_REINICIAR_TAREFA);
            add(ACTION_INTERROMPER_TAREFA);
            add(ACTION_REGISTRAR_IMPEDIMENTO_TAREFA);
            add(ACTION_FINALIZAR_TAREFA);
            add(ACTION_COMENTAR_TAREFA);
        }};

        // The route is shown only when that string resource is non-empty; otherwise action 3
        // matches no branch and nothing happens.
        if (action == ACTION_EXIBIR_ROTA_TAREFA && !getResources().getString(R.string.g_m_a).isEmpty())
            utils.showRouteOnNavigator(MapActivity.getMyLatLng(), taskToChangeStatus.Endereco.toString());
        else if (action == ACTION_DETALHAR_TAREFA) {
            Intent intent = new Intent(this, DetalhamentoTarefasActivity_.class);
            intent.putExtra(PARAM_TAREFA, taskToChangeStatus);
            app.gotoScreen(this, intent);
        } else if (acoesParaAlterarStatus.contains(action)) {
            // Starting a task is the only action with checks: an out-of-range task gets an alert
            // with the maximum allowed distance, and an open displacement with the module enabled
            // triggers a one-time prompt whose buttons continue the flow.
            if (action == ACTION_INICIAR_TAREFA) {
                if (!taskToChangeStatus.isAbleToStart()) {
                    VGEUtils.showAlert(this, getString(R.string.app_name),
                            Html.fromHtml(getString(R.string.msg_validacao_iniciar_tarefa, app.getDistanciaMaximaPermitida())));
                    return;
                } else if (app.getUserPrefs().hasDisplacementModule().get() && hasCurrentDisplacement() && !askedBefore) {
                    showDialogFinishDisplacement(taskToChangeStatus, action);
                    askedBefore = true;
                    return;
                }
            }
            goToChangeStatusScreen(taskToChangeStatus, action);
        }
    }

    /**
     * Yes stores the task and action and opens the finish screen with request 200, which
     * onActivityResult resumes; No goes straight to the status-change screen.
     */
    private void showDialogFinishDisplacement(final TarefaDTO tarefaParaAlterarStatus, final int action) {
        String msg = getString(R.string.msg_has_current_displacement_on_start_task);
        String title = getString(R.string.app_name);
        String positive = getString(R.string.sim);
        String negative = getString(R.string.nao);
        VGEUtils.showConfirm(this, title, msg, positive, (dialog, which) -> {
            task = tarefaParaAlterarStatus;
            actionId = action;
            Intent intent = new Intent(this, FinishDisplacementActivity_.class);
            intent.putExtra("br.com.elnevio.vivo.gui.FinishDisplacementActivity.EXTRA_DISPLACEMENT", getCurrentDisplacement());
            startActivityForResult(intent, 200);
        }, negative, (dialog, which) -> {
            dialog.cancel();
            goToChangeStatusScreen(tarefaParaAlterarStatus, action);
        });
    }

    /**
     * Returns null when there is no current displacement or a database error occurs; the
     * connection is closed in every case.
     */
    private DeslocamentoDTO getCurrentDisplacement() {
        DisplacementDBConnection db = null;
        DeslocamentoDTO deslocamento = null;
        try {
            db = DisplacementDBConnection.getInstance(this);
            deslocamento = db.getCurrentDisplacement();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) db.close();
        }
        return deslocamento;
    }

    /**
     * Any exception is treated as no current displacement.
     */
    private boolean hasCurrentDisplacement() {
        DisplacementDBConnection db = null;
        try {
            db = DisplacementDBConnection.getInstance(this);
            return db.hasCurrentDisplacement();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) db.close();
        }
        return false;
    }

    /**
     * The action is both the request code and the "requestCode" extra, so the opened screen knows
     * which change it is collecting.
     */
    private void goToChangeStatusScreen(TarefaDTO tarefaParaAlterarStatus, int action) {
        Intent intent = new Intent(this, ExecutarTarefaActivity_.class);
        intent.putExtra(PARAM_TAREFA, tarefaParaAlterarStatus);
        intent.putExtra("requestCode", action);
        startActivityForResult(intent, action);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results are dropped entirely; backing out of the finish-displacement screen
        // (200) therefore abandons the start instead of opening the status screen.
        if (resultCode != RESULT_OK) return;
        // Returning from finishing the current displacement
        if (requestCode == 200) {
            goToChangeStatusScreen(task, actionId);
            return;
        }
        // For every other request code, data is expected to be non-null and to carry the task.
        TarefaDTO tarefa = (TarefaDTO) data.getSerializableExtra(PARAM_TAREFA);
        String observacao = data.getStringExtra(PARAM_TAREFA_OBSERVACAO);
        String idSubmission = data.getStringExtra(PARAM_ID_SUBMISSION);
        // Commenting and finishing have their own handlers; a request code outside these and the
        // map writes nothing but still refreshes the list.
        Map<Integer, Enums.StatusTarefa> statusTarefaMap = new HashMap<Integer, Enums.StatusTarefa>(){{
            put(ACTION_INICIAR_TAREFA, Enums.StatusTarefa.INICIADA);
            put(ACTION_REINICIAR_TAREFA, Enums.StatusTarefa.INICIADA);
            put(ACTION_INTERROMPER_TAREFA, Enums.StatusTarefa.INTERROMPIDA);
            put(ACTION_REGISTRAR_IMPEDIMENTO_TAREFA, Enums.StatusTarefa.IMPEDIDA);
        }};
        if (requestCode == ACTION_COMENTAR_TAREFA)
            saveComentario(tarefa, observacao);
        else if (requestCode == ACTION_FINALIZAR_TAREFA) {
            int codEncerramento = data.getIntExtra(PARAM_TAREFA_COD_ENCERRAMENTO, 0);
            finishTarefa(tarefa, codEncerramento, observacao, idSubmission);
        } else if (statusTarefaMap.containsKey(requestCode))
            changeStatusTarefa(tarefa, statusTarefaMap.get(requestCode), observacao, idSubmission);
        doSearch(query);
    }

    /**
     * The task is updated first and the execution record inserted after it. Both get the new
     * status, pending-send, and one timestamp used for the device and informed dates. On failure
     * the stack trace is printed and no toast or sync follows.
     */
    protected void changeStatusTarefa(TarefaDTO tarefa, Enums.StatusTarefa status, String observacao, String idSubmission) {
        TarefaDBConnection db = TarefaDBConnection.getInstance(this);
        String dataInformada = sdf.format(Calendar.getInstance().getTime());
        TarefaExecucaoDTO tarefaExecucao = new TarefaExecucaoDTO();
        tarefaExecucao.NomeUsuario = app.getUserPrefs().login().getOr("");
        tarefaExecucao.Pin = app.getDeviceID();
        tarefaExecucao.Coordenada = MapActivity.getMyLocation();
        tarefaExecucao.DtDispositivo = dataInformada;
        tarefaExecucao.DtInformada = dataInformada;
        tarefaExecucao.Observacao = observacao;
        tarefaExecucao.tarefa = tarefa;
        tarefaExecucao.StatusEnvio = Enums.StatusEnvio.ENVIO_PENDENTE;
        tarefaExecucao.SubmissionFormId = idSubmission;
        tarefaExecucao.CodSituacaoTarefa = status;
        tarefa.CodSituacaoTarefa = status;
        tarefa.StatusEnvio = Enums.StatusEnvio.ENVIO_PENDENTE;
        try {
            db.updateElement(tarefa);
            db.insertElement(tarefaExecucao);
            // Locally created records get the negated database id
            tarefaExecucao.Id = tarefaExecucao.IdBanco * -1L;
            db.updateElement(tarefaExecucao);
            utils.showToast(getString(R.string.msg_tarefa_atualizada_sucesso), true);
            // The sync started after a local change passes showNotification false.
            Intent intent = new Intent(this, TaskSyncService_.class);
            intent.putExtra("showNotification", false);
            startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            db.close();
        }
    }

    /**
     * The closing record is inserted before the task is updated, and the task carries it in
     * TarefaEncerramento, so both are stored with the same pending-send status and timestamp. For
     * example, codEncerramento 1 gives EXECUTADA and 2 gives NAO_EXECUTADA.
     */
    protected void finishTarefa(TarefaDTO tarefa, int codEncerramento, String observacao, String idSubmission) {
        TarefaDBConnection db = TarefaDBConnection.getInstance(this);
        String dataInformada = sdf.format(Calendar.getInstance().getTime());
        TarefaEncerramentoDTO tarefaEncerramento = new TarefaEncerramentoDTO();
        tarefaEncerramento.Observacao = observacao;
        tarefaEncerramento.Coordenada = MapActivity.getMyLocation();
        tarefaEncerramento.NomeUsuario = app.getUserPrefs().login().getOr("");
        tarefaEncerramento.DtDispositivo = dataInformada;
        tarefaEncerramento.DtInformada = dataInformada;
        tarefaEncerramento.Pin = app.getDeviceID();
        tarefaEncerramento.CodEncerramento = codEncerramento;
        tarefaEncerramento.SubmissionFormId = idSubmission;
        tarefaEncerramento.StatusEnvio = Enums.StatusEnvio.ENVIO_PENDENTE;
        tarefa.CodSituacaoTarefa = (codEncerramento == CODE_TASK_FINISH) ? Enums.StatusTarefa.EXECUTADA : Enums.StatusTarefa.NAO_EXECUTADA;
        tarefa.StatusEnvio = Enums.StatusEnvio.ENVIO_PENDENTE;
        tarefa.TarefaEncerramento = tarefaEncerramento;
        try {
            db.insertElement(tarefaEncerramento);
            db.updateElement(tarefa);
            utils.showToast(getString(R.string.msg_tarefa_atualizada_sucesso), true);
            Intent intent = new Intent(this, TaskSyncService_.class);
            intent.putExtra("showNotification", false);
            startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * A comment becomes an execution record with the task's current status copied unchanged; the
     * task itself is only marked pending-send so the sync picks it up.
     */
    protected void saveComentario(TarefaDTO tarefa, String observacao) {
        TarefaDBConnection db = TarefaDBConnection.getInstance(this);
        String dataInformada = sdf.format(Calendar.getInstance().getTime());
        TarefaExecucaoDTO tarefaExecucao = new TarefaExecucaoDTO();
        tarefaExecucao.Observacao = observacao;
        tarefaExecucao.Coordenada = MapActivity.getMyLocation();
        tarefaExecucao.NomeUsuario = app.getUserPrefs().login().getOr("");
        tarefaExecucao.DtDispositivo = dataInformada;
        tarefaExecucao.Pin = app.getDeviceID();
        tarefaExecucao.DtInformada = dataInformada;
        tarefaExecucao.CodSituacaoTarefa = tarefa.CodSituacaoTarefa;
        tarefa.StatusEnvio = Enums.StatusEnvio.ENVIO_PENDENTE;
        tarefaExecucao.tarefa = tarefa;
        tarefaExecucao.StatusEnvio = Enums.StatusEnvio.ENVIO_PENDENTE;
        try {
            db.updateElement(tarefa);
            db.insertElement(tarefaExecucao);
            // Same negated-id step as in changeStatusTarefa; it needs the IdBanco filled by the
            // insert just before.
            tarefaExecucao.Id = tarefaExecucao.IdBanco * -1L;
            db.updateElement(tarefaExecucao);
            utils.showToast(getString(R.string.msg_comentario_sucesso), true);
            Intent intent = new Intent(this, TaskSyncService_.class);
            intent.putExtra("showNotification", false);
            startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            db.close();
        }
    }
}
