/*
 * Describes one field of a dynamic form: its kind, text, number, select, date and image settings,
 * occurrence and image-count limits, and initial answer. OrmLite stores it under a string Id.
 * Components nest: Children, Options and RuleConfig hold the tree in memory but are not table
 * columns. Stored rows instead point upward through the foreign form and parent references, and
 * OptionDTO rows point back to their component through their own parent field.
 */
package br.com.elnevio.vivo.models.data;

import br.com.elnevio.vivo.utils.Enums;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

@DatabaseTable
public class FormComponentDTO implements Serializable {
	private static final long serialVersionUID = -4531844850242068244L;
	/**
	 * The wrapper types let every setting stay null when a component kind does not use it.
	 */
	@DatabaseField
    public Integer Order;
    @DatabaseField
    public String Title;
    @DatabaseField
    public String SubTitle;
    /**
     * ENUM_STRING stores the constant's name, so renaming a constant in any of these enums leaves
     * existing rows unreadable as that constant.
     */
    @DatabaseField(dataType = DataType.ENUM_STRING)
    public Enums.TypeField Type;
    @DatabaseField(dataType = DataType.ENUM_STRING)
    public Enums.FormTextType TextType;
    @DatabaseField
    public Integer MaxLength;
    @DatabaseField
    public String Placeholder;
    @DatabaseField
    public Boolean AllowMultipleLine;
    @DatabaseField
    public String RuleControlId;
    @DatabaseField(dataType = DataType.ENUM_STRING)
    public Enums.FormNumberType NumberType;
    @DatabaseField
    public Double InitialRange;
    @DatabaseField
    public Double EndRange;
    @DatabaseField(dataType = DataType.ENUM_STRING)
    public Enums.FormMultipleSelectType MultipleSelectType;
    @DatabaseField(dataType = DataType.ENUM_STRING)
    public Enums.FormSelectType SelectType;
    @DatabaseField
    public Boolean AllowManualChange;
    @DatabaseField
    public String DtInitialRange;
    @DatabaseField
    public String HrInitialRange;
    @DatabaseField
    public String DtEndRange;
    @DatabaseField
    public String HrEndRange;
    @DatabaseField(dataType = DataType.ENUM_STRING)
    public Enums.FormDateTimeType DateTimeType;
    @DatabaseField(dataType = DataType.ENUM_STRING)
    public Enums.FormImageType OriginImage;
    @DatabaseField
    public Integer MaxQtdImages;
    @DatabaseField
    public Integer MinQtdImages;
    @DatabaseField
    public Boolean ScreenRevision;
    @DatabaseField
    public String Identifier;
    @DatabaseField
    public String InitialAnswer;
    @DatabaseField
    public Integer MaxOccurs;
    @DatabaseField
    public Integer MinOccurs;
    public List<OptionDTO> Options;
    public List<FormComponentDTO> Children;
    @DatabaseField(id = true)
    public String Id;
    public RuleConfigDTO RuleConfig;

    /**
     * A foreign field saves only the referenced object's Id in this row; other fields of the
     * referenced object are not filled in on a plain query.
     */
    @DatabaseField(foreign = true)
    public FormDTO form;
    /**
     * Points at the enclosing component for nested rows, so a self-referencing chain of parent
     * links rebuilds the Children tree; top-level components leave it null.
     */
    @DatabaseField(foreign = true)
    public FormComponentDTO parent;
}
