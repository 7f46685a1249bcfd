/*
 * Response payload holding key/value items split into groups.
 */
package br.com.elnevio.framework.model;

import java.io.Serializable;
import java.util.List;

public class GenericResponseDTO extends ResponseDTO implements Serializable
{
	private static final long serialVersionUID = -1879065653726122668L;
	
	public List<GrupoDTO> Grupos;

	/**
	 * Returns V of the first item, scanning groups in order, whose key equals K ignoring case or
	 * starts with K case-sensitively; "" when none matches.
	 */
	public String getValue(String K)
	{
		for(GrupoDTO grupo : Grupos)
			for(GenericItem it : grupo.Itens)
				if(it.K.equalsIgnoreCase(K) || it.K.startsWith(K))
					return it.V;
				
		return "";
	}
}
