/*
 * One selectable choice of a form component, stored by OrmLite and linked to that component
 * through the foreign parent column.
 */
package br.com.elnevio.vivo.models.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class OptionDTO implements Serializable {
	private static final long serialVersionUID = 3305457507006871960L;
	@DatabaseField
    public String Value;
    @DatabaseField
    public String Text;
    @DatabaseField(id = true)
    private String Id;
    @DatabaseField
    public boolean Checked;
    @DatabaseField(foreign = true)
    public FormComponentDTO parent;

    /**
     * Equality goes by Id alone, so Value, Text and Checked are ignored. It expects this object's
     * Id to be non-null.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof OptionDTO))
            return false;

        OptionDTO other = (OptionDTO) obj;
        return Id.equals(other.Id);
    }
}
