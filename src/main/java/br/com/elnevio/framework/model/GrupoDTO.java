/*
 * Named group of key/value items; getValue returns the first V whose key equals the argument
 * ignoring case, else "".
 */
package br.com.elnevio.framework.model;

import java.io.Serializable;
import java.util.List;

public class GrupoDTO implements Serializable
{
	private static final long serialVersionUID = 2174396654470092578L;

	public String NomeGrupo;
	public List<GenericItem> Itens;
	
	public String getValue(String k)
	{
		for(GenericItem it : Itens)
			if(it.K.equalsIgnoreCase(k))
				return it.V;
		return "";
	}
}
