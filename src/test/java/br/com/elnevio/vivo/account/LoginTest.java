package br.com.elnevio.vivo.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.conn.database.EscalaTrabalhoDBConnection;
import br.com.elnevio.vivo.gui.LoginActivity_;
import br.com.elnevio.vivo.gui.MainActivity_;
import br.com.elnevio.vivo.models.EscalaTrabalhoDTO;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Log in with password (LoginFragment): POST /api/{id}/Conta/Autenticar, the configuration stored,
 * the dashboard; a wrong password; "save password".
 */
public class LoginTest extends AccountTest
{
	@Before
	public void activated()
	{
		activate();
	}

	@Test
	public void loginStoresTheConfigurationAndOpensTheDashboard() throws Exception
	{
		serve("\"TempoColetaGPS\": 60", "\"TempoColetaGPS\": 30", "{\"Id\": 4, \"Descricao\": \"Formulários\"},", "",
				"\"Região central\"", "\"Região norte\"", "\"Horarios\": \"00:00-23:59\"", "\"Horarios\": \"08:00-18:00\"",
				"\"PermitirEntradaForaEscala\": true", "\"PermitirEntradaForaEscala\": false");

		LoginActivity_ form = login(form(), PASSWORD);

		assertEquals(MainActivity_.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
		assertTrue(app.getUserIsLoggedIn());
		assertEquals(30, (int) app.getUserPrefs().tempoColeta().get());
		assertFalse(app.getUserPrefs().hasFormModule().get());
		assertTrue(app.getUserPrefs().hasTaskModule().get());
		assertFalse(app.getUserPrefs().allowAccessAppOnWorktimeOut().get());
		assertEquals("Região norte", app.getPerimetros().get(0).Descricao);
		List<EscalaTrabalhoDTO> stored = EscalaTrabalhoDBConnection.getInstance(app).getAllElements(EscalaTrabalhoDTO.class);
		assertEquals("08:00-18:00", stored.get(0).Horarios);
	}

	@Test
	public void wrongPasswordShowsTheServerMessage()
	{
		LoginActivity_ form = login(form(), "0000");

		assertEquals("Usuário ou senha inválidos.", dialog());
		assertNull(shadowOf(form).getNextStartedActivity());
		assertFalse(app.getUserIsLoggedIn());
	}

	@Test
	public void savedPasswordIsRestoredNextTime()
	{
		LoginActivity_ form = form();
		((CheckBox) form.findViewById(R.id.cb_save_password)).setChecked(true);
		login(form, PASSWORD);

		form = form();
		assertTrue(((CheckBox) form.findViewById(R.id.cb_save_password)).isChecked());
		assertEquals(PASSWORD, ((EditText) form.findViewById(R.id.Login_TxtPass)).getText().toString());

		((CheckBox) form.findViewById(R.id.cb_save_password)).setChecked(false);
		login(form, PASSWORD);
		assertEquals("", ((EditText) form().findViewById(R.id.Login_TxtPass)).getText().toString());
	}
}
