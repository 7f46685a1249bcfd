/*
 * List row persisted through ORMLite, holding an id, serialized action and data lists, a group
 * name that GenericAdapter uses to insert headers, the owning user and an area. The database key
 * is derived from Id followed by Area, while favorito and isSelected are plain fields kept only in
 * memory.
 */
package br.com.elnevio.framework.model;

import br.com.elnevio.framework.FrameworkApp;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

@DatabaseTable
public class GenericListItem implements Serializable
{
	/**
	 * The copy shares the same Acoes and Dados lists, takes IdUsuario from the app's current user
	 * rather than from this item, and leaves favorito and isSelected false.
	 */
	public GenericListItem copy()
    {
        GenericListItem novo = new GenericListItem();
        novo.Id = Id;
        novo.Acoes = Acoes;
        novo.Dados = Dados;
        novo.Grupos = Grupos;
        novo.IdUsuario = FrameworkApp.getInstance().getIdUsuario();
        novo.Area = Area;
        return novo;
    }

	private static final long serialVersionUID = -3575455452228184575L;

    public String getTime()
    {
        return "";
    }

	@DatabaseField
	public String Id;
	
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	public ArrayList<GenericItem> Acoes;
	
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	public ArrayList<String> Dados;
	
	@DatabaseField
	public String Grupos;

    @DatabaseField
    public String IdUsuario;

    @DatabaseField
    public String Area;
	
	/**
	 * With useGetSet the key is read through getIdBanco, so Id "12" and Area "A" are stored as
	 * "12A" whatever setIdBanco received.
	 */
	@DatabaseField(id= true, useGetSet = true)
	private String IdBanco;

    public boolean isFavorito()
    {
        return favorito;
    }

    public void setFavorito(boolean favorito)
    {
        this.favorito = favorito;
    }

    public String getIdBanco()
	{
		return this.Id+this.Area;
	}

	private boolean favorito;

    public void setIdBanco(String idBanco)
	{
		this.IdBanco = idBanco;
	}

    public void setSelected(boolean isSelected)
	{
		this.isSelected = isSelected;
	}

    public boolean isSelected()
	{
		return this.isSelected;
	}

    private boolean isSelected;
}
