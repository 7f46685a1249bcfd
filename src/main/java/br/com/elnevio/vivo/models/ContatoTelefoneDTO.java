/*
 * Serializable record of one contact phone number with its description and carrier.
 */
package br.com.elnevio.vivo.models;

import java.io.Serializable;

public class ContatoTelefoneDTO implements Serializable{

	private static final long serialVersionUID = 5079092951754438130L;
	
	public long Id;
	public String Telefone;	
	public String Descricao;
	public String Operadora;

}
