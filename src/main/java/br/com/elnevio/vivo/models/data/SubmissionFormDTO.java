/*
 * A filled-in instance of a form: the form id, coordinates, Guid, user name and login, and a
 * status, with its per-component answers in Submissions. Identity rests on the database-generated
 * Id, which both equals and hashCode use.
 */
package br.com.elnevio.vivo.models.data;

import br.com.elnevio.vivo.models.CoordenadaDTO;
import br.com.elnevio.vivo.utils.Enums;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

@DatabaseTable
public class SubmissionFormDTO implements Serializable {

	private static final long serialVersionUID = 2378145728679862728L;
	@DatabaseField(generatedId = true)
    @Expose(serialize = false)
    public long Id;
    @DatabaseField
    public String FormId;
    /**
     * SERIALIZABLE stores the whole CoordenadaDTO as Java-serialized bytes in a single column.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    public CoordenadaDTO Coordinates;
    @DatabaseField
    public String Guid;
    @DatabaseField
    @Expose(serialize = false)
    public String lastUpdate;
    @DatabaseField
    public String userName;
    @DatabaseField
    public String userLogin;
    public List<SubmissionDTO> Submissions;
    @DatabaseField(dataType = DataType.ENUM_INTEGER)
    @Expose(serialize = false)
    public Enums.StatusFormResponse status;
    @Expose(serialize = false)
    public FormDTO form;

    /**
     * Two instances are equal when their Ids match. Objects not yet inserted all have Id 0 and so
     * compare equal to each other.
     */
    @Override
    public boolean equals(Object o) {
        if(!(o instanceof SubmissionFormDTO)) {
            return false;
        }
        SubmissionFormDTO f = (SubmissionFormDTO) o;
        return Id == f.Id;
    }

    /**
     * Folds the 64-bit Id into an int: Id 5 gives 5, and Id 2^32 gives 1 because the high word is
     * XORed into the low word.
     */
    @Override
    public int hashCode() {
        return (int) (Id ^ (Id >>> 32));
    }
}
