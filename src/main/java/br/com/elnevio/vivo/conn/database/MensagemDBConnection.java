/*
 * Stores message topics (MensagemTopicoDTO) and the messages of each topic (MensagemDTO) in a
 * local SQLite database through ORMLite, as one shared instance. A topic is written first, then
 * its Mensagens array, with each message pointing back to the topic so its mensagem_id column
 * holds the topic Id. The remaining methods read topics and threads and select rows pending to
 * send. They also set StatusEnvio and StatusLida in bulk through UPDATE statements, count unread
 * rows, and delete rows by Id list or by sent status.
 */
package br.com.elnevio.vivo.conn.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import br.com.elnevio.framework.conn.database.ORMLiteDBConnection;
import br.com.elnevio.vivo.models.MensagemDTO;
import br.com.elnevio.vivo.models.MensagemTopicoDTO;
import br.com.elnevio.vivo.utils.Enums;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.springframework.util.CollectionUtils;

public class MensagemDBConnection extends ORMLiteDBConnection {

    /**
     * Dados do banco de dados
     */
    private static final String NAME = "mensagem.db";
    public static final int VERSION = 1;

    /**
     * Instancia da classe
     */
    private static MensagemDBConnection instance;

    /**
     * Database utilizada na conexão
     */
    private static SQLiteDatabase _db;

    /**
     * Obtém a instancia da classe
     *
     * @return - instancia da classe
     */
    public static synchronized MensagemDBConnection getInstance(Context context) {
        // Lazy creation under the class lock, so concurrent callers share one instance; the
        // context from the first call is the one kept.
        if ((instance == null))
            instance = new MensagemDBConnection(context);
        return instance;
    }

    /**
     * Construtor da classe
     */
    private MensagemDBConnection(Context context) {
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
        // MensagemDTO rows refer to their MensagemTopicoDTO through the mensagem_id column.
        return new Class<?>[]{MensagemTopicoDTO.class, MensagemDTO.class};
    }

    /**
     * Null or empty input does nothing. The loop runs inside callBatchTasks so ORMLite can group
     * the writes. An error on one topic is printed and the rest still run, and an error outside
     * the loop is printed and swallowed, so callers never see an exception.
     */
    public void salvarListaMensagens(final List<MensagemTopicoDTO> mensagems) {
        if (mensagems != null && mensagems.size() > 0) {
            try {
                final Dao<MensagemTopicoDTO, Long> dao = getDataDao(MensagemTopicoDTO.class);
                dao.callBatchTasks(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        for (MensagemTopicoDTO mensagem : mensagems) {
                            try {
                                dao.createOrUpdate(mensagem);
                                // The topic is saved before its messages so they can reference its
                                // Id; a null Mensagens array leaves the stored thread untouched.
                                if (mensagem.Mensagens != null)
                                    saveListaMensagemThread(mensagem);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return null;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes rows whose Id is in ids and returns how many were deleted.
     */
    public <T> int deleteListById(List<Long> ids, Class<T> clazz) throws Exception {
        Dao<T, Long> dao = getDataDao(clazz);
        DeleteBuilder<T, Long> deleteBuilder = dao.deleteBuilder();
        Where<T, Long> builder = dao.deleteBuilder().where();
        deleteBuilder.setWhere(builder.in("Id", ids));
        return dao.delete(deleteBuilder.prepare());
    }

    /**
     * Only the Id column is selected, so each returned topic carries just its Id and its other
     * fields keep default values.
     */
    public List<MensagemTopicoDTO> getMensagensParaEnvio() throws Exception {
        Dao<MensagemTopicoDTO, Long> dao = getDataDao(MensagemTopicoDTO.class);
        return dao.query(dao.queryBuilder()
                .selectColumns("Id")
                .where()
                .eq("StatusEnvio", Enums.StatusEnvio.ENVIO_PENDENTE)
                .prepare());
    }

    /**
     * Returns the pending messages of one topic, matched on both StatusEnvio and the topic Id.
     */
    public List<MensagemDTO> getMensagemThreadParaEnvio(MensagemTopicoDTO topico) throws Exception {
        Dao<MensagemDTO, Long> dao = getDataDao(MensagemDTO.class);
        return dao.query(dao.queryBuilder()
                .where()
                .eq("StatusEnvio", Enums.StatusEnvio.ENVIO_PENDENTE)
                .and()
                .eq("mensagem_id", topico.Id)
                .prepare());
    }

    /**
     * The DAO is chosen from element's runtime class, which must be a mapped class with a
     * StatusEnvio column; only that column of the row with element's id is changed.
     */
    public <T> void updateStatusEnvio(T element, Enums.StatusEnvio status) throws Exception {
        Dao<T, Long> dao = getDataDao((Class<T>) element.getClass());
        UpdateBuilder<T, Long> updateBuilder = dao.updateBuilder();
        updateBuilder.updateColumnValue("StatusEnvio", status);
        updateBuilder.setWhere(updateBuilder.where().idEq(dao, element));
        dao.update(updateBuilder.prepare());
    }

    public List<MensagemDTO> getMensagemThread(MensagemTopicoDTO pai) throws Exception {
        Dao<MensagemDTO, Long> dao = getDataDao(MensagemDTO.class);
        return dao.query(dao.queryBuilder()
                .where()
                .eq("mensagem_id", pai.Id)
                .prepare());
    }

    /**
     * Arrays.asList wraps the array without copying, so the back reference lands on the same
     * objects held in pai.Mensagens.
     */
    private void saveListaMensagemThread(MensagemTopicoDTO pai) throws Exception {
        List<MensagemDTO> thread = Arrays.asList(pai.Mensagens);
        for (MensagemDTO mensagemDTO : thread)
            mensagemDTO.mensagem = pai;
        saveOrUpdateList(thread, MensagemDTO.class, true);
    }

    /**
     * With a sortField, topics come in descending order of that column; with null, the database
     * order is kept.
     */
    public List<MensagemTopicoDTO> getListaMensagemTopico(String sortField) throws Exception {
        Dao<MensagemTopicoDTO, Long> dao = getDataDao(MensagemTopicoDTO.class);
        final QueryBuilder builder = dao.queryBuilder();
        return dao.query(sortField != null ? builder.orderBy(sortField,false).prepare() : builder.prepare());
    }

    public List<MensagemDTO> getListaMensagem(MensagemTopicoDTO topico) throws Exception {
        Dao<MensagemDTO, Long> dao = getDataDao(MensagemDTO.class);
        return dao.query(dao.queryBuilder()
                .where()
                .eq("mensagem_id", topico.Id)
                .prepare());
    }

    /**
     * Takes the last element of an unsorted query, so last follows the database row order; an
     * empty thread gives null.
     */
    public MensagemDTO getLastMessage(MensagemTopicoDTO topico) throws Exception {
        List<MensagemDTO> list = getListaMensagem(topico);
        return list.size() > 0 ? list.get(list.size() - 1) : null;
    }

    /**
     * Matches topics whose Titulo or Remetente contains name anywhere; for example, name Ana
     * becomes the pattern %Ana%. A given sortField sorts ascending here, while
     * getListaMensagemTopico sorts descending.
     */
    public List<MensagemTopicoDTO> getMensagensByName(String name, String sortField) throws Exception {
        Dao<MensagemTopicoDTO, Long> dao = getDataDao(MensagemTopicoDTO.class);
        final QueryBuilder builder = dao.queryBuilder();
        return dao.query(sortField != null ? builder.orderBy(sortField,true).where()
                .like("Titulo", "%" + name + "%")
                .or()
                .like("Remetente", "%" + name + "%")
                .prepare() : builder.where()
                .like("Titulo", "%" + name + "%")
                .or()
                .like("Remetente", "%" + name + "%")
                .prepare());
    }

    /**
     * Collects the Ids of messages whose StatusLida is LIDA into a primitive array sized from the
     * result list.
     */
    public long[] getIdsMensagensNaoLidas() throws Exception {
        Dao<MensagemDTO, Long> dao = getDataDao(MensagemDTO.class);
        List<MensagemDTO> list = dao.query(dao.queryBuilder()
                .where()
                .eq("StatusLida", Enums.StatusLeituraMensagem.LIDA)
                .prepare());
        long[] ids = new long[list.size()];
        for (int i = 0; i < ids.length; i++)
            ids[i] = list.get(i).Id;
        return ids;
    }

    /**
     * Sets StatusLida on every message of the topic in one UPDATE and returns the number of rows
     * changed.
     */
    public int updateMensagemDTOStatusLida(MensagemTopicoDTO topico,
                                           Enums.StatusLeituraMensagem leitura) throws Exception {
        Dao<MensagemDTO, Long> dao = getDataDao(MensagemDTO.class);
        UpdateBuilder<MensagemDTO, Long> builder = dao.updateBuilder();
        builder.updateColumnValue("StatusLida", leitura);
        builder.setWhere(builder.where().eq("mensagem_id", topico.Id));
        return dao.update(builder.prepare());
    }

    /**
     * The ids are compared with the message Id. arrayToList boxes the long values into a list.
     */
    public int updateMensagemDTOStatusLida(long[] ids,
                                           Enums.StatusLeituraMensagem leitura) throws Exception {
        Dao<MensagemDTO, Long> dao = getDataDao(MensagemDTO.class);
        UpdateBuilder<MensagemDTO, Long> builder = dao.updateBuilder();
        builder.updateColumnValue("StatusLida", leitura);
        builder.setWhere(builder.where().in("Id", CollectionUtils.arrayToList(ids)));
        return dao.update(builder.prepare());
    }

    /**
     * Counts topics, not messages, whose StatusLida is NAO_LIDA.
     */
    public long getQuantidadeMensagensNaoLidas() throws Exception {
        Dao<MensagemTopicoDTO, Long> dao = getDataDao(MensagemTopicoDTO.class);
        return dao.countOf(dao.queryBuilder()
                .setCountOf(true)
                .where()
                .eq("StatusLida", Enums.StatusLeituraMensagem.NAO_LIDA)
                .prepare());
    }

    /**
     * The Id filter limits the count to this one topic, so the result is 0 or 1.
     */
    public long getQuantidadeMensagensNaoLidas(MensagemTopicoDTO topico) throws Exception {
        Dao<MensagemTopicoDTO, Long> dao = getDataDao(MensagemTopicoDTO.class);
        return dao.countOf(dao.queryBuilder()
                .setCountOf(true)
                .where()
                .eq("StatusLida", Enums.StatusLeituraMensagem.NAO_LIDA)
                .and()
                .eq("Id", topico.Id)
                .prepare());
    }

    /**
     * Deletes only rows that are both ENVIADA and have a negative Id; delete() on the builder runs
     * the statement.
     */
    public void deleteMensagensEnviadas() throws Exception {
        Dao<MensagemDTO, Long> dao = getDataDao(MensagemDTO.class);
        DeleteBuilder<MensagemDTO, Long> deleteBuilder = dao.deleteBuilder();
        Where<MensagemDTO, Long> builder = deleteBuilder.where();
        deleteBuilder.setWhere(builder
                .eq("StatusEnvio", Enums.StatusEnvio.ENVIADA)
                        .and()
                        .lt("Id", 0)
        );
        deleteBuilder.delete();
    }

    /**
     * Uses the same filter as getQuantidadeMensagensNaoLidas but over the message table, so it
     * counts single messages.
     */
    public long getQuantidadeMensagensNaoLida() throws Exception {
        Dao<MensagemDTO, Long> dao = getDataDao(MensagemDTO.class);
        return dao.countOf(dao.queryBuilder()
                .setCountOf(true)
                .where()
                .eq("StatusLida", Enums.StatusLeituraMensagem.NAO_LIDA)
                .prepare());
    }

}
