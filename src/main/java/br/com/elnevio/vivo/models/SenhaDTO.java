/*
 * Request body for changing a password: login, current password, new password and its
 * confirmation.
 */
package br.com.elnevio.vivo.models;

import br.com.elnevio.framework.model.RequestDTO;

public class SenhaDTO extends RequestDTO
{
	private static final long	serialVersionUID	= 5283247766645644000L;

	public String Login;
	public String Senha;
	public String NovaSenha;
	public String ConfirmacaoSenha;
}
