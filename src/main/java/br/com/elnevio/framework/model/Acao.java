/*
 * Serializable key/value pair; isValida accepts it only when both K and V are non-null and contain
 * more than whitespace.
 */
package br.com.elnevio.framework.model;

import java.io.Serializable;

public class Acao implements Serializable
{
	private static final long serialVersionUID = -3031784709878477787L;
	
	public String K, V;

	public Acao()
	{
	}
	
	public Acao(String k, String v)
	{
		K = k;
		V = v;
	}

	public boolean isValida()
	{
		return K != null && !K.trim().equals("") &&
			   V != null && !V.trim().equals("");
	}
}
