/*
 * Keeps a local SQLite store of displacements and their expenses through ORMLite, as one shared
 * instance per process. Displacements are read by status: EXECUTING for the current one, FINISHED
 * for those loaded with expenses, and ENVIO_PENDENTE for those waiting to be sent. They are saved
 * under locally computed Ids and merged with lists that saveDisplacementList marks as coming from
 * the server. Expenses are linked to a displacement by parentId and are replaced as a whole set,
 * the old set deleted before the new one is written. Old displacements that are not executing are
 * purged by start date together with their expenses.
 */
package br.com.elnevio.vivo.conn.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import br.com.elnevio.framework.conn.database.ORMLiteDBConnection;
import br.com.elnevio.vivo.models.data.DeslocamentoDTO;
import br.com.elnevio.vivo.models.data.DespesaDTO;
import br.com.elnevio.vivo.utils.Enums;
import br.com.elnevio.vivo.utils.VGEUtils;

import com.annimon.stream.Stream;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public class DisplacementDBConnection extends ORMLiteDBConnection {

    /**
     * Dados do banco de dados
     */
    private static final String NAME = "displacement.db";
    /**
     * Schema version handed to the base helper; this class has no onUpgrade override, so any
     * upgrade is left to ORMLiteDBConnection.
     */
    public static final int VERSION = 1;

    /**
     * Instancia da classe
     */
    private static DisplacementDBConnection instance;

    /**
     * Database utilizada na conexão
     */
    private static SQLiteDatabase _db;

    /**
     * Obtém a instancia da classe
     *
     * @return - instancia da classe
     */
    public static synchronized DisplacementDBConnection getInstance(Context context) {
        // Lazy creation under the class lock, so concurrent callers share one instance; the
        // context from the first call is the one kept, and later contexts are ignored.
        if ((instance == null))
            instance = new DisplacementDBConnection(context);
        return instance;
    }

    /**
     * Construtor da classe
     */
    private DisplacementDBConnection(Context context) {
        super(context, NAME, null, VERSION);
    }

    /**
     * Obtém o banco de dados da classe em memória
     *
     * @return - banco de dados
     */
    @Override
    protected SQLiteDatabase getDataBase() {
        // _db is static, so the database the base class sets is shared by every user of this
        // singleton.
        return _db;
    }

    /**
     * Define a base de dados da aplicação
     *
     * @param value - base de dados da aplicação
     */
    @Override
    protected void setDataBase(SQLiteDatabase value) {
        _db = value;
    }

    /**
     * Obtém as classes que serão criadas no banco de dados
     *
     * @return - array com as classes
     */
    @Override
    protected Class<?>[] getDataClasses() {
        // Both tables are created from these classes; each DespesaDTO row points to its
        // DeslocamentoDTO through parentId.
        return new Class<?>[]{DespesaDTO.class, DeslocamentoDTO.class};
    }

    /**
     * Returns the first row whose StsDeslocamento is EXECUTING, or null when none is; if several
     * match, the database decides which comes first.
     */
    public DeslocamentoDTO getCurrentDisplacement() throws Exception {
        Dao<DeslocamentoDTO, Long> dao = getDataDao(DeslocamentoDTO.class);
        return dao.queryForFirst(
                dao.queryBuilder()
                .where()
                .eq("StsDeslocamento", Enums.DisplacementStatus.EXECUTING)
                .prepare()
        );
    }

    /**
     * Counts instead of loading rows; true when at least one displacement is EXECUTING.
     */
    public boolean hasCurrentDisplacement() throws Exception {
        Dao<DeslocamentoDTO, Long> dao = getDataDao(DeslocamentoDTO.class);
        QueryBuilder<DeslocamentoDTO, Long> builder = dao.queryBuilder();
        builder.setCountOf(true);
        return dao.countOf(builder
                .where()
                .eq("StsDeslocamento", Enums.DisplacementStatus.EXECUTING)
                .prepare()
        ) > 0;
    }

    /**
     * Returns rows with StatusEnvio ENVIO_PENDENTE, whatever their StsDeslocamento.
     */
    public List<DeslocamentoDTO> getDisplacementsToSend() throws Exception {
        Dao<DeslocamentoDTO, Long> dao = getDataDao(DeslocamentoDTO.class);
        return dao.query(dao.queryBuilder()
                .where()
                .eq("StatusEnvio", Enums.StatusEnvio.ENVIO_PENDENTE)
                .prepare()
        );
    }

    public List<DeslocamentoDTO> getDisplacementsByStatus(Enums.DisplacementStatus status) throws Exception {
        Dao<DeslocamentoDTO, Long> dao = getDataDao(DeslocamentoDTO.class);
        return dao.query(dao.queryBuilder()
                .where()
                .eq("StsDeslocamento", status)
                .prepare()
        );
    }

    /**
     * Fills Despesas on each FINISHED displacement with one query per row, so N finished
     * displacements cost N+1 queries.
     */
    public List<DeslocamentoDTO> getDisplacementsWithExpenses() throws Exception {
        List<DeslocamentoDTO> result = getDisplacementsByStatus(Enums.DisplacementStatus.FINISHED);
        for (DeslocamentoDTO dto : result)
            dto.Despesas = getExpensesByDisplacement(dto);
        return result;
    }

    /**
     * Matches on dto.Id only, so the displacement must already hold its final Id; an Id with no
     * expenses gives an empty list.
     */
    public List<DespesaDTO> getExpensesByDisplacement(DeslocamentoDTO dto) throws Exception {
        Dao<DespesaDTO, Long> dao = getDataDao(DespesaDTO.class);
        return dao.query(dao.queryBuilder()
                .where()
                .eq("parentId", dto.Id)
                .prepare()
        );
    }

    /**
     * Flags each expense ENVIADA in memory, then persists the whole list in one saveOrUpdateList
     * call.
     */
    public void markExpenseListAsSent(List<DespesaDTO> expenses) throws Exception {
        for (DespesaDTO expenseDTO : expenses)
            expenseDTO.StatusEnvio_2 = Enums.StatusEnvio.ENVIADA;
        saveOrUpdateList(expenses, DespesaDTO.class);
    }

    /**
     * Any Id already on dto is replaced by getNextDisplacementId before createOrUpdate, so the row
     * is written under that new Id.
     */
    public void saveDisplacement(DeslocamentoDTO dto) throws Exception {
        Dao<DeslocamentoDTO, Long> dao = getDataDao(DeslocamentoDTO.class);
        dto.Id = getNextDisplacementId();
        dao.createOrUpdate(dto);
    }

    /**
     * The next Id is the current row count plus one, or the first Id above it that no row holds.
     * For example, a table with 5 rows gives 6, or 7 when a row already holds 6.
     */
    public long getNextDisplacementId() throws Exception {
        Dao<DeslocamentoDTO, Long> dao = getDataDao(DeslocamentoDTO.class);
        QueryBuilder<DeslocamentoDTO, Long> builder = dao.queryBuilder();
        builder.setCountOf(true);
        long id = dao.countOf() + 1;
        while (dao.idExists(id)) id++;
        return id;
    }

    /**
     * Unlike getNextDisplacementId, this does not skip taken Ids; saveExpenseList does that
     * probing itself. With 3 rows it returns 4.
     */
    public long getNextExpenseId() throws Exception {
        Dao<DespesaDTO, Long> dao = getDataDao(DespesaDTO.class);
        QueryBuilder<DespesaDTO, Long> builder = dao.queryBuilder();
        builder.setCountOf(true);
        return dao.countOf() + 1;
    }

    /**
     * updateId moves the row to newId; expense rows keep their old parentId, since nothing here
     * touches them.
     */
    public void changeDisplacementId(DeslocamentoDTO dto, long newId) throws Exception {
        Dao<DeslocamentoDTO, Long> dao = getDataDao(DeslocamentoDTO.class);
        dao.updateId(dto, newId);
    }

    /**
     * The EXECUTING displacement is read once before the loop, so every item is compared with the
     * same snapshot. The Callable is invoked directly, so the work runs on the calling thread. An
     * exception for one item is printed, and the loop goes on with the next.
     */
    public void saveDisplacementList(final List<DeslocamentoDTO> deslocamentos) throws Exception {
        final DeslocamentoDTO currentDisplacement = getCurrentDisplacement();
        final Dao<DeslocamentoDTO, Long> dao = getDataDao(DeslocamentoDTO.class);
        new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (DeslocamentoDTO _dto : deslocamentos) {
                    try {
                        // Se houver um deslocamento em andamento com o mesmo Id, ele é mantido;
                        // se estiver finalizado, recebe as imagens e os valores de reembolso recebidos
                        DeslocamentoDTO dto = _dto;
                        // Any item that is not the local current displacement is stored as sent
                        // and flagged as having a server Id.
                        if (currentDisplacement == null || currentDisplacement.Id != dto.Id) {
                            dto.hasServerId = true;
                            dto.StatusEnvio = Enums.StatusEnvio.ENVIADA;
                        } else {
                            if (currentDisplacement.StsDeslocamento.equals(Enums.DisplacementStatus.FINISHED)) {
                                currentDisplacement.ImgOdometroInicial = dto.ImgOdometroInicial;
                                currentDisplacement.ImgOdometroFinal = dto.ImgOdometroFinal;
                                currentDisplacement.ValorReembolsoRegistrado = dto.ValorReembolsoRegistrado;
                                currentDisplacement.ValorReembolsoTotal = dto.ValorReembolsoTotal;
                            }
                            dto = currentDisplacement;
                        }
                        dao.createOrUpdate(dto);
                        // Expenses are written only for a non-empty list, with firstSync true, and
                        // take dto.Id as parent; in the merge case that is the local row's Id.
                        if (dto.Despesas != null && dto.Despesas.size() > 0)
                            saveExpenseList(dto.Despesas, dto, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        }.call();
    }

    /**
     * Replaces all expenses of parent. The old ones are deleted first, so the next Id is counted
     * after the deletion, and an Id another row holds is skipped. For example, 3 rows left gives
     * Ids 4 and 5 to two new items. New items (Id 0) lose ImgComprovante, and items that already
     * have an Id are marked ENVIADA.
     */
    public void saveExpenseList(List<DespesaDTO> despesas, DeslocamentoDTO parent, boolean firstSync) throws Exception {
        // Must run before getNextExpenseId so the count reflects the rows left; parent.Id must
        // already be final.
        removeExpenseListByDisplacement(parent);
        Dao<DespesaDTO, Long> dao = getDataDao(DespesaDTO.class);
        long nextId = getNextExpenseId();
        for (DespesaDTO dto : despesas) {
            if (dto.Id == 0) {
                while (dao.idExists(nextId)) nextId++;
                dto.Id = nextId++;
                dto.ImgComprovante = null;
            } else {
                dto.StatusEnvio_2 = Enums.StatusEnvio.ENVIADA;
            }
            // Every item, new or not, is linked to parent here, overriding any parentId it arrived
            // with.
            dto.parentId = parent.Id;
        }
        saveOrUpdateList(despesas, DespesaDTO.class, firstSync);
    }

    private void removeExpenseListByDisplacement(DeslocamentoDTO deslocamento) throws Exception {
        deleteList(new ArrayList<>(getExpensesByDisplacement(deslocamento)), DespesaDTO.class);
    }

    /**
     * Does nothing when getAllElements returns null or an empty list.
     */
    public void deleteOldDisplacements() throws Exception {
        List<DeslocamentoDTO> deslocamentos = getAllElements(DeslocamentoDTO.class);
        if (deslocamentos != null && !deslocamentos.isEmpty()) {
            // The cutoff is 23:59:59 of the day seven days back. For a run on the 10th it is the
            // 3rd at 23:59:59, so a displacement started on the 3rd is removed and one started on
            // the 4th is kept.
            final Calendar firstDay = Calendar.getInstance();
            firstDay.set(Calendar.HOUR_OF_DAY, 23);
            firstDay.set(Calendar.MINUTE, 59);
            firstDay.set(Calendar.SECOND, 59);
            firstDay.add(Calendar.DAY_OF_MONTH, -7);

            Stream.of(deslocamentos)
                .filter(deslocamentoDTO -> {
                    // EXECUTING displacements are never removed, whatever their date.
                    boolean notExecuting = !deslocamentoDTO.StsDeslocamento.equals(Enums.DisplacementStatus.EXECUTING);
                    // The start date is parsed with the format VGEUtils.getDateFormat picks for
                    // that same string.
                    Date date = VGEUtils.stringToDate(deslocamentoDTO.DtDeslocamentoInicial, VGEUtils.getDateFormat(deslocamentoDTO.DtDeslocamentoInicial));
                    Calendar cDate = Calendar.getInstance();
                    cDate.setTime(date);
                    return notExecuting && firstDay.compareTo(cDate) >= 0;
                })
                .forEach(deslocamentoDTO -> {
                    // Expenses are removed before their displacement; a failure is logged and the
                    // stream continues with the next item.
                    try {
                        removeExpenseListByDisplacement(deslocamentoDTO);
                        removeElement(deslocamentoDTO);
                    } catch (Exception e) {
                        Log.e("Error", "Expense: " + deslocamentoDTO.Id + ", " + e.getMessage());
                    }
                });
        }
    }
}
