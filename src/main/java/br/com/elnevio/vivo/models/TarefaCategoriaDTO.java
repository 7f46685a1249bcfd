/*
 * ORMLite table of task categories forming a hierarchy through ParentId, with a flow type and
 * active flag.
 */
package br.com.elnevio.vivo.models;

import br.com.elnevio.vivo.models.data.StatusTaskFormDTO;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

@DatabaseTable
public class TarefaCategoriaDTO implements Serializable {

	/**
	 * FluxoCategoria is compared against these two values: full flow is 0, simple flow is 1.
	 */
	public static int	      FLUXO_COMPLETO	                            = 0;
	public static int	      FLUXO_SIMPLES	                                = 1;

	@DatabaseField(id = true)
	public long					       Id;

	@DatabaseField
	public long					       ParentId;

	@DatabaseField
	public String				       Nome;

	@DatabaseField
	public String				       Descricao;

	@DatabaseField
	public int	                       FluxoCategoria;

	@DatabaseField
	public boolean	                   StsAtivo;

    /**
     * Not annotated, so ORMLite does not store this list of status forms.
     */
    public List<StatusTaskFormDTO>     TarefaCategoriaForms;
}
