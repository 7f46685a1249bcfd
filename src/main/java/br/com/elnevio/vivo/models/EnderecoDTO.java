/*
 * Serializable postal address with an optional coordinate. Its getters turn each null part into an
 * empty string and add a trailing separator to the rest, so toString can join them without checks.
 */
package br.com.elnevio.vivo.models;

import java.io.Serializable;

public class EnderecoDTO implements Serializable {

	private static final long serialVersionUID = -8634722601060633740L;
	public long Id;
	public String Logradouro;
	public String Complemento;
	public String Numero;
	public String Bairro;
	public String Cidade;
	public String Uf;
	public String Pais;
	public String Cep;
	public String PontoReferencia;
	public CoordenadaDTO Coordenada;

	/**
	 * Joins the parts in a fixed order, skipping null ones; PontoReferencia is never included.
	 * Example: Logradouro "Rua A", Numero "10", Complemento null, Bairro "Centro", Cidade "X", Uf
	 * "SP" gives "Rua A, 10, Centro , X - SP".
	 */
	@Override
	public String toString() {
		StringBuilder texto = new StringBuilder();
		texto.append(getLogradouro());
		texto.append(getNumero());
		texto.append(getComplemento());
		texto.append(getBairro());
		texto.append(" ");
		texto.append(getCidadeUF());
		return texto.toString();
	}

	private String getCidadeUF() {
		StringBuilder cidadeUF = new StringBuilder();
		cidadeUF.append(this.Cidade == null ? "" : ", " + this.Cidade);
		cidadeUF.append(this.Uf == null ? "" : " - " + this.Uf);
		return cidadeUF.toString();
	}

	public String getLogradouro() {
		return this.Logradouro == null ? "" : this.Logradouro + ", ";
	}

	public String getComplemento() {
		return this.Complemento == null ? "" : this.Complemento + ", ";
	}

	public String getNumero() {
		return this.Numero == null ? "" : this.Numero + ", ";
	}

	public String getBairro() {
		return this.Bairro == null ? "" : this.Bairro;
	}

	/**
	 * Wraps the reference in parentheses with a leading space, ready to append after the address
	 * text.
	 */
	public String getPontoReferencia() {
		return this.PontoReferencia == null ? "" : " ("
				+ this.PontoReferencia + ")";
	}
}
