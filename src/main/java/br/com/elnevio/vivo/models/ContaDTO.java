/*
 * Carries the login, PIN and license id as a serializable request body built on the shared
 * RequestDTO base.
 */
package br.com.elnevio.vivo.models;

import br.com.elnevio.framework.model.RequestDTO;

import java.io.Serializable;

public class ContaDTO extends RequestDTO implements Serializable
{
	private static final long	serialVersionUID	= -7939063651031874301L;

	public String Login;
	public String Pin;
	public String IdLicenca;
}
