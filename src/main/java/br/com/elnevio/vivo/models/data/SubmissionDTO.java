/*
 * The answer to one form component inside a submitted form. It holds its values and points to the
 * SubmissionFormDTO that owns it.
 */
package br.com.elnevio.vivo.models.data;

import br.com.elnevio.vivo.utils.Enums;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

@DatabaseTable
public class SubmissionDTO implements Serializable {
	private static final long serialVersionUID = 2378145728670062728L;
	@DatabaseField(generatedId = true)
    @Expose(serialize = false)
    public long Id;
    @DatabaseField
    public String FormComponentId;
    @DatabaseField
    @Expose(serialize = false)
    public String FormComponentParent;
    /**
     * Not a column. SubmissionValueDTO rows point back here through their own foreign parent.
     */
    public List<SubmissionValueDTO> SubmissionValues;
    @DatabaseField(foreign = true)
    @Expose(serialize = false)
    public SubmissionFormDTO parent;
    @DatabaseField
    @Expose(serialize = false)
    public int subFormNumber = -1;
    @DatabaseField(dataType = DataType.ENUM_STRING)
    @Expose(serialize = false)
    public Enums.TypeField componentType;
}
