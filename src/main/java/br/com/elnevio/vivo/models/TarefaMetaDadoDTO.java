/*
 * Holds one labelled metadata value, serialized inside TarefaDTO's Metadados column.
 */
package br.com.elnevio.vivo.models;

import java.io.Serializable;

public class TarefaMetaDadoDTO implements Serializable {

	private static final long serialVersionUID = 4879092951763338151L;
	
	public long Id;
	public String Identifier;
	public String Label;
	public String Value;

}
