/*
 * Wraps ORMLite's SQLite helper with generic methods that look up a DAO by entity class and save,
 * update, delete and query objects. Subclasses name the entity classes, which onCreate turns into
 * tables and onUpgrade drops and recreates. Subclasses also hold the SQLiteDatabase reference that
 * close shuts. The list helpers run their work either directly on the calling thread or through
 * the DAO's batch call.
 */
package br.com.elnevio.framework.conn.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public abstract class ORMLiteDBConnection extends OrmLiteSqliteOpenHelper {
	
	protected Context _context;
	
	protected ORMLiteDBConnection(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		_context = context;
	}

	protected abstract SQLiteDatabase getDataBase();

	protected abstract void setDataBase(SQLiteDatabase db);
	
	protected abstract Class<?>[] getDataClasses();

    @Override
    public final void close() {
        try {
            getDataBase().close();
        } catch (Exception e) {
            // Silently die
        }
    }
	
	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		Class<?>[] classes = getDataClasses();
		for(int i = 0; i < classes.length; i++) {
			try {
				TableUtils.createTable(connectionSource, classes[i]);
			} catch (Exception e) {
				//Table might already exist
			}
		}
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
                          int oldVersion, int newVersion) {
        Class<?>[] classes = getDataClasses();

        // Dropped in reverse of creation order with errors ignored, then recreated empty, so every
        // row of these tables is lost on an upgrade.
        for(int i = classes.length-1; i >= 0; i--) {
            try {
                TableUtils.dropTable(connectionSource, classes[i], true);
            } catch (SQLException e) {
            }
        }
        // Reuses onCreate so the table list is defined in one place.
        onCreate(database, connectionSource);
    }
	
    @SuppressWarnings("unchecked")
    public <T, ID> Dao<T, ID> getDataDao(Class<T> clazz) {
    	try {
			return (Dao<T, ID>) getDao(clazz);
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
    }
    
	public <T> void saveList(final ArrayList<T> list, Class<T> clazz) throws Exception {
		saveList(list, clazz, false);
	}
    
	public <T> void saveList(final ArrayList<T> list, Class<T> clazz, boolean forceSynchronous) throws Exception {
		final Dao<T, Object> dao = getDataDao(clazz);
		// Each item is created on its own, so one failing insert is printed and skipped while the
		// rest still go in.
		Callable<T> callBatch = new Callable<T>() {  
		    @Override  
		    public T call() throws Exception {  
		        for (T t : list) {
                    try {
                        dao.create(t);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }  
		        return null;  
		    }  
		};
		
		// Synchronous mode runs the loop directly on this thread; otherwise the DAO's
		// callBatchTasks runs it as one batch.
		if (forceSynchronous) {
			callBatch.call();
		} else {
			dao.callBatchTasks(callBatch);
		}
    }
	
	public <T> void saveOrUpdateList(final List<T> list, Class<T> clazz) throws Exception {
		saveOrUpdateList(list, clazz, false);
	}
    
	public <T> void saveOrUpdateList(final List<T> list, Class<T> clazz, boolean forceSynchronous) throws Exception {
		final Dao<T, Object> dao = getDataDao(clazz);
		Callable<T> callBatch = new Callable<T>() {  
		    @Override  
		    public T call() throws Exception {  
		        for (T t : list) {
                    try {
                    // createOrUpdate inserts when no row has the item's id and updates that row
                    // otherwise.
                    dao.createOrUpdate(t);
                } catch (Exception e) {
                        e.printStackTrace();
                    }
                }  
		        return null;  
		    }  
		};
		
		if (forceSynchronous) {
			callBatch.call();
		} else {
			dao.callBatchTasks(callBatch);
		}
    }

	public <T> void deleteList(final ArrayList<T> list, Class<T> clazz) throws Exception {
		deleteList(list, clazz, false);
    }
	
	public <T> void deleteList(final ArrayList<T> list, Class<T> clazz, boolean forceSynchronous) throws Exception {
		final Dao<T, Object> dao = getDataDao(clazz);
		Callable<T> callBatch = new Callable<T>() {  
		    @Override  
		    public T call() throws Exception {  
		    	try {
					// The whole list goes in one delete call, so a failure skips every item of it,
					// not just one.
					dao.delete(list);
				} catch (Exception e) {
					e.printStackTrace();
				}
		        return null;  
		    }  
		};  
		
		if (forceSynchronous) {
			callBatch.call();
		} else {
			dao.callBatchTasks(callBatch);
		}
    }
	
	public <T> ArrayList<T> getAllElements(Class<T> clazz) throws Exception {
		Dao<T, Object> dao = getDataDao(clazz);
		// Copies all rows into a new ArrayList the caller may change.
		return new ArrayList<T>(dao.queryForAll());
	}
	
	public <T> int updateElement(T element) throws Exception {
		// The DAO is chosen by the element's runtime class; the result is the number of rows
		// changed.
		return getDataDao((Class<T>) element.getClass()).update(element);
	}
	
	public <T> int refreshElement(T element) throws Exception {
		// Reloads the element's fields from its row, again chosen by runtime class; returns the
		// number of rows found.
		return getDataDao((Class<T>) element.getClass()).refresh(element);
	}
	
	public <T> int insertElement(T element) throws Exception {
		return getDataDao((Class<T>) element.getClass()).create(element);
	}
	
	public <T> int removeElement(T element) throws Exception {
		return getDataDao((Class<T>) element.getClass()).delete(element);
	}
	
	public <T> T getElementById(T element) throws Exception {
		// Looks up the row using the id value taken from the element.
		Dao<T, Object> dao = getDataDao((Class<T>) element.getClass());
		return dao.queryForId(dao.extractId(element));
	}

	public <T> void deleteAll(Class<T> clazz) throws Exception {
		Dao<T,Object> dao = getDataDao(clazz);
		// A delete builder with no where clause matches every row, so the table is emptied but
		// kept.
		DeleteBuilder<T,Object> db = dao.deleteBuilder();
		PreparedDelete<T> pd = db.prepare();

		dao.delete(pd);
	}
}
