/*
 * Response payload with a Retorno code/value pair, result code constants and the total page count
 * that GenericAdapter reads.
 */
package br.com.elnevio.framework.model;

import java.io.Serializable;

public class ResponseDTO extends RequestDTO implements Serializable
{
	private static final long serialVersionUID = 837904528086460366L;

	public static final String RESULT_OK = "200", RESULT_GONE = "410";

    public ItemDTO Retorno;
	
	public long NumPaginaTotal;
}
