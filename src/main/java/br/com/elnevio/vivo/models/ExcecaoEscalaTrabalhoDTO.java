/*
 * ORMLite table of exceptions to a work schedule, each with start and end dates and time ranges
 * stored as strings.
 */
package br.com.elnevio.vivo.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class ExcecaoEscalaTrabalhoDTO implements Serializable {

	private static final long serialVersionUID = -5813383097392983599L;

	/**
	 * Caller-assigned primary key; ORMLite does not generate it.
	 */
	@DatabaseField(id = true)
	public long		 Id;

	@DatabaseField
	public String	 Nome;

	@DatabaseField
	public boolean	 StNaoExclui;
		
	@DatabaseField
	public String    DtInicio;
	
	@DatabaseField
	public String    DtFim;

	@DatabaseField
	public String    Horarios;

}
