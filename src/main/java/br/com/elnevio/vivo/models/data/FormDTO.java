/*
 * Top-level form definition stored by OrmLite under a string Id, with a version, flags and date
 * strings. Its component tree and category are held in fields that are not columns.
 */
package br.com.elnevio.vivo.models.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

@DatabaseTable
public class FormDTO implements Serializable {
	private static final long serialVersionUID = 8296851068143414608L;
	@DatabaseField(id = true)
    public String Id;
    @DatabaseField
    public String Title;
    @DatabaseField
    public String Description;
    @DatabaseField
    public String CompanyId;
    @DatabaseField
    public int Version;
    @DatabaseField
    public boolean Active;
    @DatabaseField
    public boolean Published;
    @DatabaseField
    public String DtLastUpdate;
    @DatabaseField
    public String DtCreated;
    /**
     * Children and Category are not columns. Stored components link back through
     * FormComponentDTO.form instead.
     */
    public List<FormComponentDTO> Children;
    public CategoryDTO Category;
    /**
     * The column is declared with a default of false, which matches the value a newly built object
     * holds.
     */
    @DatabaseField(defaultValue = "false")
    public boolean deprecated;

    public FormDTO() {
    }

    /**
     * Leaves CompanyId, Published, the date strings, Children and Category unset.
     */
    public FormDTO(String id, String title, String description, int version, boolean active) {
        this.Id = id;
        this.Title = title;
        this.Description = description;
        this.Version = version;
        this.Active = active;
    }
}
