/*
 * Plain holder for a mobile user's account fields and attached PerimetroDTO list.
 */
package br.com.elnevio.vivo.models;

import java.util.List;

public class UsuarioMobileDTO {
	public int Id;
	public String Login;
	public String Senha;
	public boolean StsAtivo;
	public String Pin;
	public String NumLinha;
	public String Email;
	public String DtAtivacao;
	public List<PerimetroDTO> Perimetros;
}
