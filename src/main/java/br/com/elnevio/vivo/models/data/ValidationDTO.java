/*
 * Holds a regular expression and its paired message, keyed by a string Id.
 */
package br.com.elnevio.vivo.models.data;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class ValidationDTO implements Serializable {

	private static final long serialVersionUID = -4531984850242068244L;
	@DatabaseField(id = true)
    public String Id;
    @DatabaseField
    public String RegularExpression;
    @DatabaseField
    public String ValidationMessage;
    @Expose(serialize = false)
    @DatabaseField
    public String parentId;
}
