package br.com.elnevio.vivo.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.gui.LoginActivity_;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Password reset from the login menu (POST /api/{id}/Conta/RedefinirSenha) and change of password
 * from the main menu (ChangePasswordFragment, POST /api/{id}/Conta/AlterarSenha).
 */
public class PasswordTest extends AccountTest
{
	@Test
	public void resetFromTheLoginMenuSendsANewPasswordThatReplacesTheOldOne() throws Exception
	{
		activate();
		LoginActivity_ form = form();
		shadowOf(form).clickMenuItem(R.id.menu_redefinir_senha);
		assertEquals("Deseja redefinir sua senha?", dialog());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Uma nova senha foi enviada para você.", dialog());
		press(DialogInterface.BUTTON_POSITIVE);

		String sent = serverUser().getAsJsonObject("Configuracoes").getAsJsonObject("UsuarioMobile").get("Senha").getAsString();
		login(form(), PASSWORD);
		assertEquals("Usuário ou senha inválidos.", dialog());
		assertFalse(app.getUserIsLoggedIn());
		login(form(), sent);
		assertTrue(app.getUserIsLoggedIn());
	}

	@Test
	public void changedPasswordIsTheOnlyOneTheServerAccepts()
	{
		Activity change = menu(signIn(), R.id.menu_change_pass);
		type(change, PASSWORD, "4321", "4321");
		assertEquals("Senha alterada com sucesso.", dialog());
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(change.isFinishing());

		// The next start of the app, whose process forgot the session.
		app.setUserIsLoggedIn(false);
		login(form(), PASSWORD);
		assertEquals("Usuário ou senha inválidos.", dialog());
		assertFalse(app.getUserIsLoggedIn());
		login(form(), "4321");
		assertTrue(app.getUserIsLoggedIn());
	}

	@Test
	public void changeChecksItsFieldsAndTheCurrentPassword()
	{
		Activity change = menu(signIn(), R.id.menu_change_pass);
		int dialogs = ShadowDialog.getShownDialogs().size();
		type(change, PASSWORD, "4321", "");
		assertEquals("Preencha todos os campos.", ShadowToast.getTextOfLatestToast());
		type(change, PASSWORD, "4321", "4322");
		assertEquals("As senhas não correspondem.", ShadowToast.getTextOfLatestToast());
		assertEquals("", ((EditText) change.findViewById(R.id.nova_senha)).getText().toString());
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

		type(change, "0000", "4321", "4321");
		assertEquals("Usuário ou senha inválidos.", dialog());
	}

	private void type(Activity change, String current, String next, String confirmation)
	{
		((EditText) change.findViewById(R.id.senha_atual)).setText(current);
		((EditText) change.findViewById(R.id.nova_senha)).setText(next);
		((EditText) change.findViewById(R.id.confirmar_senha)).setText(confirmation);
		change.findViewById(R.id.bt_confirmar).performClick();
		awaitBackground();
	}
}
