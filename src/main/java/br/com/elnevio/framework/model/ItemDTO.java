/*
 * Code/value pair with plain getters and setters; ResponseDTO carries one as its Retorno field.
 */
package br.com.elnevio.framework.model;

import java.io.Serializable;

public class ItemDTO implements Serializable
{
	private static final long serialVersionUID = 8789552714580786766L;

	public String Codigo;
	public String Valor;

	public String getCodigo()
	{
		return Codigo;
	}

	public void setCodigo(String codigo)
	{
		Codigo = codigo;
	}

	public String getValor()
	{
		return Valor;
	}

	public void setValor(String valor)
	{
		Valor = valor;
	}

}
