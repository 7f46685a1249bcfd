/*
 * Category record with a string primary key, stored by OrmLite and Java-serializable. parentId is
 * an ordinary column, and a Gson that honours @Expose will not write it out.
 */
package br.com.elnevio.vivo.models.data;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class CategoryDTO implements Serializable {
	private static final long serialVersionUID = 82968787833414608L;
	@DatabaseField
    public String Name;
    @DatabaseField
    public String Icone;
    @DatabaseField(id = true)
    public String Id;
    @Expose(serialize = false)
    @DatabaseField
    public String parentId;
}
