/*
 * Stores field tasks, their executions, closings, non-execution reasons, categories and per-task
 * category forms in one SQLite database managed through ORMLite DAOs obtained from the parent
 * class. Tasks arriving as a list are saved in one batch, and for each task its executions and its
 * category with forms are written next to it. Read methods build ORMLite queries by status, send
 * state, name or id, and one search filters in memory over address fields. The single instance and
 * the static database handle are shared by every caller. A version upgrade adds columns, resets
 * the task timestamp to zero and starts the task sync service.
 */
package br.com.elnevio.vivo.conn.database;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import br.com.elnevio.framework.conn.database.ORMLiteDBConnection;
import br.com.elnevio.vivo.AppManager;
import br.com.elnevio.vivo.AppManager_;
import br.com.elnevio.vivo.models.MotivoNaoExecucaoDTO;
import br.com.elnevio.vivo.models.TarefaCategoriaDTO;
import br.com.elnevio.vivo.models.TarefaDTO;
import br.com.elnevio.vivo.models.TarefaEncerramentoDTO;
import br.com.elnevio.vivo.models.TarefaExecucaoDTO;
import br.com.elnevio.vivo.models.data.StatusTaskFormDTO;
import br.com.elnevio.vivo.service.TaskSyncService_;
import br.com.elnevio.vivo.utils.Enums;

import com.annimon.stream.Stream;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class TarefaDBConnection extends ORMLiteDBConnection {
    /**
     * Raising this value makes SQLite call onUpgrade with the stored version as oldVersion and
     * this one as newVersion.
     */
    public static final int VERSION = 11;
    private static final String NAME = "tarefa.db";
    /**
     * Static, so the handle set by the parent through setDataBase is seen by every caller, not
     * only by one object.
     */
    private static SQLiteDatabase _db;
    private static TarefaDBConnection instance = null;

    /**
     * Synchronized so two threads calling at once cannot build two connections; the context is
     * used only by the first call, and later calls ignore it.
     */
    public static synchronized TarefaDBConnection getInstance(Context context){
        if(instance == null)
            instance = new TarefaDBConnection(context);
        return instance;
    }

    private TarefaDBConnection(Context context){
        super(context, NAME, null, VERSION);
    }

    @Override
    protected SQLiteDatabase getDataBase() {
        return _db;
    }

    @Override
    protected void setDataBase(SQLiteDatabase db) {
        _db = db;
    }

    @Override
    protected Class<?>[] getDataClasses() {
        // Each class listed here gets its own table, whose name is the class's simple name, as the
        // raw ALTER TABLE statements in onUpgrade expect.
        return new Class[] {
                TarefaDTO.class, TarefaExecucaoDTO.class, TarefaEncerramentoDTO.class,
                MotivoNaoExecucaoDTO.class, TarefaCategoriaDTO.class, StatusTaskFormDTO.class
        };
    }

    public void salvarListaTarefas(final List<TarefaDTO> tarefas){
        // A null or empty list returns at once without touching the database.
        if (tarefas != null && tarefas.size() > 0) {
            try {
                final Dao dao = getDataDao(TarefaDTO.class);
                // callBatchTasks runs every write inside one batch, so a long list is not
                // committed row by row.
                dao.callBatchTasks( new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        for(TarefaDTO tarefa : tarefas){
                            // The catch inside the loop means one task that fails to save is only
                            // printed, and the tasks after it are still saved.
                            try {
                                dao.createOrUpdate(tarefa);
                                if (tarefa.TarefaExecucoes != null){
                                    // Executions and category are saved after the task row exists,
                                    // since both refer to the task's Id.
                                    saveListaTarefaExecucao(tarefa);
                                }

                                if ( tarefa.Categoria != null ) {
                                    saveCategory(tarefa.Categoria, tarefa);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return null;
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the stored category and forms of one task: old rows are removed first, then the
     * incoming ones are written with the task and category ids stamped on them.
     */
    private void saveCategory(TarefaCategoriaDTO category, TarefaDTO tarefa){
        try{
            final Dao taskCategoryDao = getDataDao(TarefaCategoriaDTO.class);
            final Dao taskCategoryFormDao = getDataDao(StatusTaskFormDTO.class);

            final TarefaCategoriaDTO finalCategory = category;
            final TarefaDTO finalTask = tarefa;

            Callable<Void> saveCategoryBatch = () -> {
                DeleteBuilder<TarefaCategoriaDTO, String> deleteBuilder = taskCategoryDao.deleteBuilder();
                // Removes every category row tied to this task, so a task whose category changed
                // does not keep the old one.
                deleteBuilder.setWhere(taskCategoryDao.deleteBuilder().where().eq("ParentId", finalTask.Id));
                taskCategoryDao.delete(deleteBuilder.prepare());

                DeleteBuilder<StatusTaskFormDTO, String> deleteBuilderStatusForm = taskCategoryFormDao.deleteBuilder();
                // Only forms matching both this task and the incoming category id are removed;
                // forms for this task under another category id stay.
                deleteBuilderStatusForm.setWhere(taskCategoryFormDao.deleteBuilder().where().eq("TarefaId", finalTask.Id)
                        .and().eq("TarefaCategoriaId", finalCategory.Id) );
                taskCategoryFormDao.delete(deleteBuilderStatusForm.prepare());

                // The parent link is set here, so rows coming from the list carry the task Id
                // whatever ParentId they arrived with.
                finalCategory.ParentId = finalTask.Id;
                taskCategoryDao.createOrUpdate(finalCategory);

                TarefaCategoriaDTO categoryResult = getCategoryByTask(finalTask);
                Log.i("TarefaDBC", "categoryResult " + categoryResult);

                if ( finalCategory.TarefaCategoriaForms != null && finalCategory.TarefaCategoriaForms.size() > 0){

                    // Each form gets both ids before saving, so getFormsByTaskType, which filters
                    // on the same two columns, finds them later.
                    Stream.of(finalCategory.TarefaCategoriaForms).forEach(taskForm -> {
                        taskForm.TarefaId = finalTask.Id;
                        taskForm.TarefaCategoriaId = finalCategory.Id;
                    });

                    saveOrUpdateList(finalCategory.TarefaCategoriaForms, StatusTaskFormDTO.class);
                }
                return null;
            };

            saveCategoryBatch.call();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps only the rows whose Id is in ids and deletes all others; for example ids 4 and 9
     * delete every row with any other Id. Returns the number of rows removed.
     */
    public <T> int deleteListById (List<Long> ids, Class<T> clazz) throws Exception{
        Dao dao = getDataDao(clazz);
        DeleteBuilder<T, String> deleteBuilder = dao.deleteBuilder();
        deleteBuilder.setWhere(dao.deleteBuilder().where().notIn("Id", ids) );
        return dao.delete(deleteBuilder.prepare());
    }

    public List<TarefaDTO> getTarefasParaEnvio() throws Exception{

        Dao dao = getDataDao(TarefaDTO.class);
        QueryBuilder<TarefaDTO, String> queryBuilder = dao.queryBuilder();
        // Only these three columns are loaded, so other fields of the returned tasks stay at their
        // Java defaults; callers needing more must load the task again.
        queryBuilder.selectColumns("Id", "CodSituacaoTarefa", "TarefaEncerramento_id");
        queryBuilder.where().eq("StatusEnvio", Enums.StatusEnvio.ENVIO_PENDENTE);
        return dao.query(queryBuilder.prepare());
    }

    public List<TarefaExecucaoDTO> getExecucoesTarefaParaEnvio (TarefaDTO tarefa) throws Exception{
        Dao dao = getDataDao(TarefaExecucaoDTO.class);
        QueryBuilder<TarefaExecucaoDTO, String> queryBuilder = dao.queryBuilder();
        // Returns only executions of this task still waiting to be sent, matched through the
        // tarefa_id foreign key column.
        queryBuilder.where().eq("StatusEnvio", Enums.StatusEnvio.ENVIO_PENDENTE).and().eq("tarefa_id", tarefa.Id);
        return dao.query(queryBuilder.prepare());
    }

    public <T> void updateStatusEnvio (T object, Enums.StatusEnvio status) throws Exception{
        // The DAO is chosen from the object's runtime class, so any mapped entity works, and only
        // its StatusEnvio column changes.
        Dao dao = getDataDao(object.getClass());
        UpdateBuilder<T, String> updateBuilder = dao.updateBuilder();
        updateBuilder.updateColumnValue("StatusEnvio", status);
        // idEq matches the row by the object's id value, so the object must carry the id of a row
        // already stored.
        updateBuilder.setWhere(updateBuilder.where().idEq(dao, object));
        dao.update(updateBuilder.prepare());
    }

    public List<TarefaExecucaoDTO> getExecucoesTarefa(TarefaDTO tarefa) throws Exception{
        Dao dao = getDataDao(TarefaExecucaoDTO.class);
        QueryBuilder<TarefaExecucaoDTO, String> queryBuilder = dao.queryBuilder();
        queryBuilder.where().eq("tarefa_id", tarefa.Id);
        return dao.query(queryBuilder.prepare());
    }

    public List<TarefaExecucaoDTO> getExecucoesByTarefa(TarefaDTO tarefa) throws Exception{
        Dao dao = getDataDao(TarefaExecucaoDTO.class);
        QueryBuilder<TarefaExecucaoDTO, String> queryBuilder = dao.queryBuilder();
        // Under SQL rules a NULL Observacao makes the NOT test unknown, so executions without an
        // observation are left out too, along with empty ones.
        queryBuilder.where().eq("tarefa_id", tarefa.Id).and().not().eq("Observacao", "");
        return dao.query(queryBuilder.prepare());
    }

    public TarefaEncerramentoDTO getEncerramentoByTarefa(TarefaDTO tarefa) throws Exception{
        Dao dao = getDataDao(TarefaDTO.class);
        QueryBuilder<TarefaDTO, String> queryBuilder = dao.queryBuilder();
        // Loads only the closing foreign key of the task; the returned closing object holds its
        // id, not its other columns.
        queryBuilder.selectColumns("TarefaEncerramento_id").where().eq("Id", tarefa.Id);
        List<TarefaDTO> t = dao.query(queryBuilder.prepare());

        // Null when no task has this Id.
        return (t.size() > 0) ? t.get(0).TarefaEncerramento : null;
    }

    /**
     * Writes only executions of the task that the database does not already hold, comparing by
     * TarefaExecucaoDTO's equals.
     */
    private void saveListaTarefaExecucao(TarefaDTO tarefa) throws  Exception{
        List<TarefaExecucaoDTO> list = new ArrayList<>();
        List<TarefaExecucaoDTO> banco = getExecucoesTarefa(tarefa);
        for (TarefaExecucaoDTO item : tarefa.TarefaExecucoes) {
            // The back reference is set before comparing and saving, so each stored execution gets
            // this task as its tarefa_id.
            item.tarefa = tarefa;
            if (!banco.contains(item)) {
                list.add(item);
            }
        }
        if (list.size() > 0){
            saveOrUpdateList(list, TarefaExecucaoDTO.class, true);
        }
    }

    public List<TarefaDTO> getTarefas(String ordenarPor, boolean asc, boolean filtrar) throws Exception{
        Dao dao = getDataDao(TarefaDTO.class);
        QueryBuilder<TarefaDTO, String> queryBuilder = dao.queryBuilder();
        // With a null column name no ORDER BY is added and SQLite picks the order.
        if (ordenarPor != null)
            queryBuilder.orderBy(ordenarPor, asc);
        // filtrar true returns all tasks. false hides EXECUTADA, NAO_EXECUTADA, FINALIZADA and NAO_FINALIZADA.
        if (filtrar) {
            return dao.query(queryBuilder.prepare());
        }else{
            queryBuilder.where().not().eq("CodSituacaoTarefa", Enums.StatusTarefa.EXECUTADA).and()
                    .not().eq("CodSituacaoTarefa", Enums.StatusTarefa.NAO_EXECUTADA).and()
                    .not().eq("CodSituacaoTarefa", Enums.StatusTarefa.FINALIZADA).and()
                    .not().eq("CodSituacaoTarefa", Enums.StatusTarefa.NAO_FINALIZADA);
            return dao.query(queryBuilder.prepare());
        }
    }

    public TarefaCategoriaDTO getCategoryByTask(TarefaDTO task) throws Exception{
        Dao categoryDao = getDataDao(TarefaCategoriaDTO.class);

        // The category is found by the id the task points to, not by ParentId; null when no row
        // has that id.
        TarefaCategoriaDTO category = (TarefaCategoriaDTO) categoryDao
                .queryForFirst(categoryDao.queryBuilder().where()
                        .eq("Id", task.IdCategoria).prepare());

        if (category != null)
            category.TarefaCategoriaForms = getFormsByTaskType(category, task);

        return category;
    }

    private List<StatusTaskFormDTO> getFormsByTaskType(TarefaCategoriaDTO category, TarefaDTO task) throws Exception{
        Dao formDao = getDataDao(StatusTaskFormDTO.class);
        return (List<StatusTaskFormDTO>) formDao.query(formDao.queryBuilder().where()
                .eq("TarefaCategoriaId", category.Id).and().eq("TarefaId", task.Id).prepare());
    }

    public List<TarefaDTO> getTarefasByName(String nomeBusca, String ordenarPor, boolean asc, boolean filtrar) throws Exception{
        Dao dao = getDataDao(TarefaDTO.class);
        QueryBuilder<TarefaDTO, String> queryBuilder = dao.queryBuilder();
        if (ordenarPor != null)
            queryBuilder.orderBy(ordenarPor, asc);
        if (filtrar) {
            // The search term is wrapped in % on both sides, so it matches anywhere in Titulo or
            // NomeCliente; any % or _ in it also acts as a LIKE wildcard.
            return dao.query(queryBuilder.where().like("Titulo", "%" + nomeBusca + "%").
                    or().like("NomeCliente", "%" + nomeBusca + "%").prepare());
        }else{
            // This branch drops only EXECUTADA and NAO_EXECUTADA, a shorter list than the four
            // used in getTarefas.
            queryBuilder.where().like("Titulo", "%" + nomeBusca + "%").
                    or().like("NomeCliente", "%" + nomeBusca + "%").and().not()
                    .eq("CodSituacaoTarefa", Enums.StatusTarefa.EXECUTADA)
                    .and().not().eq("CodSituacaoTarefa", Enums.StatusTarefa.NAO_EXECUTADA);
            return dao.query(queryBuilder.prepare());
        }
    }

    /**
     * Loads tasks through getTarefas with the same order and filter, then keeps matching ones in
     * memory, so the order of the result follows the query. nomeBusca must not be null, since it
     * is lowercased before the loop.
     */
    public List<TarefaDTO> getTarefasByNameOrAddress(String nomeBusca, String ordenarPor, boolean asc, boolean filtrar) throws Exception {
        List<TarefaDTO> tarefas = getTarefas(ordenarPor, asc, filtrar);
        List<TarefaDTO> itens = new ArrayList<>();
        if (tarefas != null) {
            String filtro = nomeBusca.toLowerCase();
            for (TarefaDTO tarefa : tarefas) {
                // Matching ignores case: a term "silva" keeps a task whose NomeCliente is "Ana
                // Silva".
                if ((tarefa.Titulo != null && tarefa.Titulo.toLowerCase().contains(filtro) ||
                        (tarefa.NomeCliente != null && tarefa.NomeCliente.toLowerCase().contains(filtro)))) {
                    itens.add(tarefa);
                } else if (tarefa.Endereco != null) {
                    // Any one address field containing the term is enough, for example Bairro
                    // "Centro" for the term "cen".
                    if ((tarefa.Endereco.Logradouro != null && tarefa.Endereco.Logradouro.toLowerCase().contains(filtro)) ||
                            (tarefa.Endereco.Bairro != null && tarefa.Endereco.Bairro.toLowerCase().contains(filtro)) ||
                            (tarefa.Endereco.Cidade != null && tarefa.Endereco.Cidade.toLowerCase().contains(filtro)) ||
                            (tarefa.Endereco.Pais != null && tarefa.Endereco.Pais.toLowerCase().contains(filtro)) ||
                            (tarefa.Endereco.Complemento != null && tarefa.Endereco.Complemento.toLowerCase().contains(filtro)) ||
                            (tarefa.Endereco.Uf != null && tarefa.Endereco.Uf.toLowerCase().contains(filtro)) ||
                            (tarefa.Endereco.Numero != null && tarefa.Endereco.Numero.toLowerCase().contains(filtro)) ||
                            (tarefa.Endereco.Cep != null && tarefa.Endereco.Cep.toLowerCase().contains(filtro)) ||
                            (tarefa.Endereco.PontoReferencia != null && tarefa.Endereco.PontoReferencia.toLowerCase().contains(filtro))) {
                        itens.add(tarefa);
                    }
                }
            }
        }
        return itens;
    }

    public void deleteTarefaExecucaoEnviadas() throws Exception{
        Dao dao = getDataDao(TarefaExecucaoDTO.class);
        DeleteBuilder<TarefaExecucaoDTO, String> deleteBuilder = dao.deleteBuilder();
        // Only executions already sent and with a negative Id are deleted; sent rows with zero or
        // positive ids stay.
        deleteBuilder.setWhere( deleteBuilder.where().eq("StatusEnvio", Enums.StatusEnvio.ENVIADA)
                .and().lt("Id", 0) );
        deleteBuilder.delete();
    }

    /**
     * Moves to ABERTA only those IMPEDIDA tasks whose Id is in ids; ids of tasks in other states
     * are ignored.
     */
    public void liberarTarefasImpedidas(List<Long> ids) throws Exception{
        List<TarefaDTO> queryBase = getTarefasBySituacao(Enums.StatusTarefa.IMPEDIDA);
        for (TarefaDTO t : queryBase){
            if (ids.contains(t.Id)){
                t.CodSituacaoTarefa = Enums.StatusTarefa.ABERTA;
                // Each released task is written one by one through the parent's updateElement, not
                // in a batch.
                updateElement(t);
            }
        }
    }

    public List<TarefaDTO> getTarefasBySituacao(Enums.StatusTarefa situacao) throws Exception{
        Dao dao = getDataDao(TarefaDTO.class);
        QueryBuilder<TarefaDTO, String> queryBuilder = dao.queryBuilder();
        queryBuilder.where().eq("CodSituacaoTarefa", situacao);
        return dao.query(queryBuilder.prepare());
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Same version: the parent upgrade still runs, given VERSION as the new version.
        if (oldVersion == newVersion) {
            super.onUpgrade(database, connectionSource, oldVersion, VERSION);
            return;
        }
        // A lower newVersion than oldVersion falls through both tests, so nothing is done.
        if (newVersion > oldVersion) {
            try{
                // Each ALTER TABLE has its own try, so when SQLite rejects one, for example
                // because the column already exists, the next step still runs.
                getDataDao(TarefaExecucaoDTO.class).executeRaw("ALTER TABLE " +
                        TarefaExecucaoDTO.class.getSimpleName() +
                        " ADD COLUMN CodSituacaoTarefa INTEGER;");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try{
                getDataDao(TarefaEncerramentoDTO.class).executeRaw("ALTER TABLE " +
                        TarefaEncerramentoDTO.class.getSimpleName() +
                        " ADD COLUMN NomeUsuario TEXT;");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // After the parent upgrade, the task timestamp is set to zero and the sync service
                // is started, so tasks are fetched again from the start.
                super.onUpgrade(database,connectionSource, oldVersion, VERSION);
                AppManager appManager = AppManager_.getInstance();
                appManager.getUserPrefs().timeStampTarefas().put(0L);

                final Intent syncService = new Intent(appManager, TaskSyncService_.class);
                appManager.startService(syncService);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public long getTaskCount() throws Exception {

        Dao taskDao = getDataDao(TarefaDTO.class);
        QueryBuilder taskQueryBuilder = taskDao.queryBuilder();

        // Tasks in any of these five states are left out of the count; every other state,
        // including IMPEDIDA and ABERTA, is counted.
        Enums.StatusTarefa[] taskStatus = {Enums.StatusTarefa.CANCELADA, Enums.StatusTarefa.EXECUTADA, Enums.StatusTarefa.NAO_EXECUTADA, Enums.StatusTarefa.FINALIZADA, Enums.StatusTarefa.NAO_FINALIZADA};
        taskQueryBuilder.where().not().in("CodSituacaoTarefa", (Object[]) taskStatus);

        // countOf runs a COUNT over the where clause above instead of loading the rows.
        return taskQueryBuilder.countOf();
    }

    /**
     * Deletes every form whose TarefaId is not in ids and returns how many were removed, keeping
     * forms only for tasks the caller still has.
     */
    public int deleteStatusTaskForms(List<Long> ids) throws Exception{

        Dao statusTaskFormDao = getDataDao(StatusTaskFormDTO.class);
        DeleteBuilder taskFormDeleteBuilder = statusTaskFormDao.deleteBuilder();

        taskFormDeleteBuilder.setWhere(statusTaskFormDao.deleteBuilder().where().notIn("TarefaId", ids) );
        return statusTaskFormDao.delete(taskFormDeleteBuilder.prepare());
    }

    public long getNextTaskCategoryId() throws Exception {
        Dao taskCategoryDao = getDataDao(TarefaCategoriaDTO.class);
        taskCategoryDao.queryBuilder().setCountOf(true);
        // The highest category Id plus one, so an id still in use is never returned.
        return taskCategoryDao.queryRawValue("SELECT MAX(Id) FROM " +
                TarefaCategoriaDTO.class.getSimpleName()) + 1L;
    }
}
