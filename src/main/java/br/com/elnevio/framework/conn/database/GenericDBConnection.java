/*
 * Keeps a user's favorite items and a per-area list of recently viewed items in a local ORMLite
 * database. Favorites are stored as GenericListItem rows. Recents use a private subclass that adds
 * a view timestamp and takes the user id from the application. insertRecente caps each area at ten
 * rows by removing the oldest before a new insert. getRecentes and getFavoritos return only the
 * current user's rows, with recents newest first.
 */
package br.com.elnevio.framework.conn.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.DateFormat;

import br.com.elnevio.framework.FrameworkApp;
import br.com.elnevio.framework.model.GenericListItem;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GenericDBConnection extends ORMLiteDBConnection {

	protected static final String DATABASE_NAME = "db.db";
    /**
     * Cap on recent rows per area; insertRecente counts rows by area alone, not by user.
     */
    private static final long NUM_TOTAL_RECENTES = 10;
	protected static final int DATABASE_VERSION = 1;
	/**
	 * Static, so every instance shares the one stored database handle.
	 */
	private static SQLiteDatabase _db;
	
	/**
	 * Tables are created in this order and dropped in reverse on upgrade.
	 */
	private static Class<?>[] _classes = {GenericListItem.class, GenericListItemRecente.class};

	public GenericDBConnection(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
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
		return _classes;
	}
	
	public boolean isFavorito(GenericListItem item)  throws Exception {
		Dao<GenericListItem,Object> dao = getDao(GenericListItem.class);
		// An item is a favorite when a row with its database id exists.
		GenericListItem existing = dao.queryForId(item.getIdBanco());
		return existing != null;
	}

	public int insertRecente(GenericListItem item, String area) throws Exception {
		Dao<GenericListItemRecente,Object> dao = getDao(GenericListItemRecente.class);
		
		QueryBuilder<GenericListItemRecente, Object> countBuilder = dao.queryBuilder();
	    countBuilder.setCountOf(true);
	    countBuilder.where().eq("Area", area);
	    PreparedQuery<GenericListItemRecente> prepare = countBuilder.prepare();
	    
		long numTotalRecentes = dao.countOf(prepare);
		
		GenericListItemRecente recente = new GenericListItemRecente(item, System.currentTimeMillis());
		// update matches on the entity id, so revisiting an item only refreshes its row and
		// timestamp and returns 1 without changing the count.
		if (dao.update(recente) > 0) {
			return 1;
		} else if (numTotalRecentes < NUM_TOTAL_RECENTES) {
            try {
                return dao.create(recente);
            } catch (Exception ignored) {
                return 0;
            }
		} else {
			// Drop the oldest entry of the area before inserting
			QueryBuilder<GenericListItemRecente, Object> deleteListBuilder = dao.queryBuilder();
			deleteListBuilder.limit(1l);
			// Ascending timestamp with a limit of 1 selects the single oldest row of the area.
			deleteListBuilder.orderBy(GenericListItemRecente.COLUMN_TIMESTAMP, true);
			deleteListBuilder.where().eq("Area", area);

			List<GenericListItemRecente> delete = dao.query(deleteListBuilder.prepare());
			dao.delete(delete);

            try {
                return dao.create(recente);
            } catch (Exception ignored) {
                return 0;
            }
		}
	}

    public List<GenericListItem> getRecentes(String area) throws Exception {
        Dao<GenericListItemRecente,Object> dao = getDao(GenericListItemRecente.class);
        QueryBuilder<GenericListItemRecente, Object> queryBuilder = dao.queryBuilder();
        Where<GenericListItemRecente, Object> where = queryBuilder.where();
        where.eq("IdUsuario", FrameworkApp.getInstance().getIdUsuario());
        where.and();
        where.eq("Area", area);

        // Descending timestamp puts the most recently viewed item first.
        queryBuilder.orderBy(GenericListItemRecente.COLUMN_TIMESTAMP, false);

        List<GenericListItemRecente> list = queryBuilder.query();
        // Copies into a list typed by the base class; the elements remain GenericListItemRecente,
        // so getTime shows the view date.
        return new ArrayList<GenericListItem>(list);
    }

    public List<GenericListItem> getFavoritos() throws Exception {
        Dao<GenericListItem,Object> dao = getDao(GenericListItem.class);
        QueryBuilder<GenericListItem, Object> queryBuilder = dao.queryBuilder();
        Where<GenericListItem, Object> where = queryBuilder.where();
        where.eq("IdUsuario", FrameworkApp.getInstance().getIdUsuario());

        return queryBuilder.query();
    }
	
	@DatabaseTable
	private static class GenericListItemRecente extends GenericListItem {

		public static final String COLUMN_TIMESTAMP = "timestamp";
		
		private static final long serialVersionUID = 6746678718308428795L;
		
		@DatabaseField
	    long timestamp;
		
		public GenericListItemRecente() {}

	    public GenericListItemRecente(GenericListItem listItem, long timestamp) {
	    	this.Acoes = listItem.Acoes;
	    	this.Dados = listItem.Dados;
	    	// The owner is the current user, not the user stored on the source item.
	    	this.IdUsuario = FrameworkApp.getInstance().getIdUsuario();
	    	this.Grupos = listItem.Grupos;
	    	this.Id = listItem.Id;
	    	this.Area = listItem.Area;
	        this.timestamp = timestamp;
	    }
		
	    @Override
	    public String getTime() {
	        // The quoted text is printed literally, followed by the date as day/month/year.
	        CharSequence time = DateFormat.format("'Última visualização em ' dd/MM/yyyy", new Date(timestamp));
	        return time.toString();
	    }
	}
	
}
