/*
 * Serializable key/value item with an optional Acao attached.
 */
package br.com.elnevio.framework.model;

import java.io.Serializable;

public class GenericItem implements Serializable
{   
	private static final long serialVersionUID = -6535504679454165671L;

	public String K;
	public String V;
 
	public Acao acao;
	
	public GenericItem()
	{
	}
	
	public GenericItem(String k, String v)
	{
		K = k;
		V = v;
	}
	
	public GenericItem(String k, String v, Acao acao)
	{
		K = k;
		V = v;
		this.acao = acao;
	}

	/**
	 * Equality compares only K, ignoring V and acao; an argument whose K is null throws a
	 * NullPointerException.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (o instanceof GenericItem)
			return ((GenericItem) o).K.equals(K);
		else
			return super.equals(o);
	}
}
