package br.com.elnevio.framework.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of list items; NumPaginaTotal comes from ResponseDTO.
 */
public class GenericListResponseDTO extends ResponseDTO implements Serializable
{
	private static final long serialVersionUID = 4093756283711503962L;

	public List<GenericListItem> Itens;
}
