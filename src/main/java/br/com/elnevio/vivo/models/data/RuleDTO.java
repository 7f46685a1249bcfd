/*
 * One rule condition. It names a left and a right component by order strings, a LogicalCondition
 * between them and a LogicalOperator, and carries a Message.
 */
package br.com.elnevio.vivo.models.data;

import br.com.elnevio.vivo.utils.Enums;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class RuleDTO implements  Serializable {
	private static final long serialVersionUID = -8866938627196114191L;
	@DatabaseField(id = true)
    private String Id;
    /**
     * Both operator enums are stored by name, so renaming a constant breaks rows already saved.
     */
    @DatabaseField(dataType = DataType.ENUM_STRING)
    public Enums.LogicalOperator LogicalOperator;
    @DatabaseField
    public String ComponentOrderLeft;
    @DatabaseField(dataType = DataType.ENUM_STRING)
    public Enums.LogicalCondition LogicalCondition;
    @DatabaseField
    public String ComponentOrderRight;
    @DatabaseField
    public String Message;
    @Expose(serialize = false)
    @DatabaseField(dataType = DataType.ENUM_INTEGER)
    public Enums.RuleType type;
    /**
     * Only the owning RuleConfigDTO's Id is stored in this row.
     */
    @DatabaseField(foreign = true)
    public RuleConfigDTO parent;
}
