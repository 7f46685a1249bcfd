package br.com.elnevio.vivo.conn.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import br.com.elnevio.framework.conn.database.ORMLiteDBConnection;
import br.com.elnevio.vivo.models.EscalaTrabalhoDTO;
import br.com.elnevio.vivo.models.ExcecaoEscalaTrabalhoDTO;

/**
 * Holds the work schedule and its exceptions in escalaTrabalho.db. It has no queries of its own
 * and relies on the base class.
 */
public class EscalaTrabalhoDBConnection extends ORMLiteDBConnection {

    /**
     * Dados do banco de dados
     */
    private static final String NAME = "escalaTrabalho.db";
    /**
     * With no onUpgrade override here, raising this leaves the upgrade to the base class.
     */
    public static final int VERSION = 1;

    /**
     * Instancia da classe
     */
    private static EscalaTrabalhoDBConnection instance;

    /**
     * Database utilizada na conexão
     */
    private static SQLiteDatabase _db;

    /**
     * Obtém a instancia da classe
     *
     * @return - instancia da classe
     */
    public static synchronized EscalaTrabalhoDBConnection getInstance(Context context) {
        // Created on first use. Only the Context from the first call is kept.
        if ((instance == null))
            instance = new EscalaTrabalhoDBConnection(context);
        return instance;
    }

    /**
     * Construtor da classe
     */
    private EscalaTrabalhoDBConnection(Context context) {
        super(context, NAME, null, VERSION);
    }

    /**
     * Obtém o banco de dados da classe em memória
     *
     * @return - banco de dados
     */
    @Override
    protected SQLiteDatabase getDataBase() {
        // Static, so the handle is shared by every use of this class and kept apart from the other
        // database classes.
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
        return new Class<?>[]{EscalaTrabalhoDTO.class, ExcecaoEscalaTrabalhoDTO.class};
    }


}
