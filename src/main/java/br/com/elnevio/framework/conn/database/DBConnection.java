package br.com.elnevio.framework.conn.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

/**
 * Open helper whose onCreate only raises a flag. open() then fills the new database through
 * copyDataBase.
 */
public abstract class DBConnection extends SQLiteOpenHelper {
	
	protected Context _context;
	private boolean criando;
	
	protected DBConnection(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		_context = context;
	}

	/**
	 * Fills the just created empty database; called by open() right after creation.
	 *
	 * @throws IOException
	 * */
	protected abstract void copyDataBase() throws IOException;

	protected abstract SQLiteDatabase getDataBase();

	protected abstract void setDataBase(SQLiteDatabase db);

	/**
	 * Open the database, so we can query it
	 *
	 * @throws SQLException
	 */
	public final void open() throws SQLException {

		// Already open means there is nothing to do.
		if (getDataBase() != null && getDataBase().isOpen())
			return;

		// On the first run this triggers onCreate, which sets criando.
		setDataBase(this.getWritableDatabase());

		// If the copy fails, the new database is closed and deleted so the next open() creates
		// and fills it again, and the error is passed to the caller as an SQLException.
		if (criando) {
			try {
				copyDataBase();
				setDataBase(this.getWritableDatabase());
			} catch (IOException e) {
				close();
				_context.deleteDatabase(getDatabaseName());
				throw (SQLException) new SQLException("copyDataBase failed").initCause(e);
			}
			criando = false;
		}
	}

    public void close() {
        try {
            getDataBase().close();
            setDataBase(null);
        } catch (Exception e) {
            // Silently die
        }
    }

	public final void onCreate(SQLiteDatabase arg0) {

		criando = true;

	}

	/**
	 * Does nothing, so a version change keeps the existing data.
	 */
	public final void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {



	}

}
