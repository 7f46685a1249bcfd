/*
 * ORMLite table of reasons a task was not carried out, with a caller-assigned id and description.
 */
package br.com.elnevio.vivo.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class MotivoNaoExecucaoDTO implements Serializable {

    private static final long serialVersionUID = 4137637444483886677L;

    @DatabaseField(id = true)
    public long Id;

    @DatabaseField
    public String Descricao;

    /**
     * Any code that shows the object as text gets the description, which may be null.
     */
    @Override
    public String toString() {
        return this.Descricao;
    }
}
