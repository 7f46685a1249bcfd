/*
 * One value and text pair answered for a SubmissionDTO, stored with a generated Id and its own
 * send status.
 */
package br.com.elnevio.vivo.models.data;

import br.com.elnevio.vivo.utils.Enums;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class SubmissionValueDTO implements Serializable {
	private static final long serialVersionUID = 2389145728670062728L;
	@DatabaseField(generatedId = true)
    public long Id;
    @DatabaseField
    public String Value;
    @DatabaseField
    public String Text;
    @DatabaseField(foreign = true)
    @Expose(serialize = false)
    public SubmissionDTO parent;
    @Expose(serialize = false)
    @DatabaseField(dataType = DataType.ENUM_INTEGER)
    public Enums.StatusFormResponse status;

    /**
     * Both constructors start status at NOT_SENT. It is stored by ordinal, so the order of the
     * StatusFormResponse constants must stay fixed.
     */
    public SubmissionValueDTO() {
        this.status = Enums.StatusFormResponse.NOT_SENT;
    }

    /**
     * The arguments come text first, then value, which is the opposite of the field order above.
     */
    public SubmissionValueDTO(String text, String value) {
        this.Text = text;
        this.Value = value;
        this.status = Enums.StatusFormResponse.NOT_SENT;
    }
}
