package br.com.elnevio.vivo.conn.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import br.com.elnevio.framework.conn.database.ORMLiteDBConnection;
import br.com.elnevio.vivo.models.ColetaDTO;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.util.ArrayList;

public class ColetaDBConnection extends ORMLiteDBConnection {

    /**
     * Dados do banco de dados
     */
    private static final String NAME = "coleta.db";
    /**
     * Raising this triggers onUpgrade. Each new version needs its own "oldVersion < N" step there,
     * or existing databases never get the new columns.
     */
    public static final int VERSION = 4;

    /**
     * Instancia da classe
     */
    private static ColetaDBConnection instance;

    /**
     * Database utilizada na conexão
     */
    private static SQLiteDatabase _db;

    /**
     * Obtém a instancia da classe
     *
     * @return - instancia da classe
     */
    public static synchronized ColetaDBConnection getInstance(Context context) {
        // Created on first use and then reused. The Context from the first call is the one kept,
        // and later Contexts are ignored.
        if ((instance == null))
            instance = new ColetaDBConnection(context);
        return instance;
    }

    /**
     * Construtor da classe
     */
    private ColetaDBConnection(Context context) {
        super(context, NAME, null, VERSION);
    }

    /**
     * Obtém o banco de dados da classe em memória
     *
     * @return - banco de dados
     */
    @Override
    protected SQLiteDatabase getDataBase() {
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
        return new Class<?>[]{ColetaDTO.class};
    }

    /**
     * Returns at most limit rows, with no ordering clause. On any failure it returns null rather
     * than an empty list, so callers must check for null.
     */
    public ArrayList<ColetaDTO> getColetas(Long limit) {
        try {
            QueryBuilder<ColetaDTO, ?> builder = getDao(ColetaDTO.class).queryBuilder();
            builder.limit(limit);
            return new ArrayList<>(builder.query());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {

        // With no version change, the work is handed to the base class with this class's VERSION.
        if (oldVersion == newVersion) {
            super.onUpgrade(database, connectionSource, oldVersion, VERSION);
            return;
        }
        // The steps add up in order. A database at version 2 gets AplicativoAberto and then
        // DistanciaPercorrida, and one at version 3 gets only DistanciaPercorrida. A failed ALTER
        // is only printed, so the next step still runs.
        if (oldVersion < 3) {
            try {
                getDataDao(ColetaDTO.class).executeRaw(
                        "ALTER TABLE " + ColetaDTO.class.getSimpleName()
                                + " ADD COLUMN AplicativoAberto BOOLEAN;");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (oldVersion < 4) {
            try {
                getDataDao(ColetaDTO.class).executeRaw(
                        "ALTER TABLE " + ColetaDTO.class.getSimpleName()
                                + " ADD COLUMN DistanciaPercorrida REAL;");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
