/*
 * Links a task, one form id and a task status code in one row stored by OrmLite.
 */
package br.com.elnevio.vivo.models.data;

import br.com.elnevio.vivo.utils.Enums;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class StatusTaskFormDTO implements Serializable {
    @Expose(serialize = false)
    @DatabaseField(generatedId = true)
    public long Id;
    @Expose(serialize = false)
    @DatabaseField
    public long TarefaId;
    @DatabaseField
    public String FormId;
    @Expose(serialize = false)
    @DatabaseField
    public long TarefaCategoriaId;
    /**
     * Stored by ordinal, so the order of the StatusTarefa constants must stay fixed.
     */
    @DatabaseField(dataType = DataType.ENUM_INTEGER)
    public Enums.StatusTarefa CodStatusTarefa;
}
