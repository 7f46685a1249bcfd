/*
 * ORMLite table of work schedules; days of week and time ranges are kept as plain strings.
 */
package br.com.elnevio.vivo.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class EscalaTrabalhoDTO implements Serializable {

	private static final long serialVersionUID = 3123389273546461151L;

	/**
	 * The id is assigned by the caller rather than generated, so saving with an existing Id
	 * targets that row.
	 */
	@DatabaseField(id = true)
	public long		 Id;

	@DatabaseField
	public String	 Nome;

	@DatabaseField
	public boolean	 StNaoExclui;
	
	@DatabaseField
	public String    DiasSemana;
	
	@DatabaseField
	public String    Horarios;

}
