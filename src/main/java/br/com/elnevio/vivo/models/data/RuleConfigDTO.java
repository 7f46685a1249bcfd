/*
 * Groups the visibility, required and read-only rules for a component. Each group is a rule list
 * paired with a Behavior, and there is also a validation object.
 */
package br.com.elnevio.vivo.models.data;

import br.com.elnevio.vivo.utils.Enums;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

@DatabaseTable
public class RuleConfigDTO implements  Serializable {

	private static final long serialVersionUID = 605483015492945207L;
	@DatabaseField(id = true)
    public String Id;
    @DatabaseField
    public String parentId;
    /**
     * The three rule lists and ValidationRuleSet are not columns. Stored RuleDTO rows refer back
     * through their foreign parent, and ValidationDTO holds a plain parentId string.
     */
    public List<RuleDTO> VisibleRuleSet;
    @DatabaseField(dataType = DataType.ENUM_STRING)
    public Enums.Behavior VisibleBehavior;
    public List<RuleDTO> RequiredRuleSet;
    @DatabaseField(dataType = DataType.ENUM_STRING)
    public Enums.Behavior RequiredBehavior;
    public List<RuleDTO> ReadOnlyRuleSet;
    @DatabaseField(dataType = DataType.ENUM_STRING)
    public Enums.Behavior ReadOnlyBehavior;
    public ValidationDTO ValidationRuleSet;
}
