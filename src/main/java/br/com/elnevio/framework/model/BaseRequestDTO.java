/*
 * Adds a page number and an initial and final date, all carried as strings, to the inherited
 * request token.
 */
package br.com.elnevio.framework.model;

import java.io.Serializable;

public class BaseRequestDTO extends RequestDTO implements Serializable
{
	private static final long serialVersionUID = -5217658489510765315L;
	public String NumPagina;
	public String DtInicial;
	public String DtFinal;
}
