package br.com.elnevio.vivo.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.elnevio.vivo.gui.LoginActivity_;
import br.com.elnevio.vivo.service.MessageSyncService_;

import org.junit.Before;
import org.junit.Test;

/**
 * Forced return to login when a sync (ConnectorService) gets a 401, a 403 (licence expired) or a
 * 412 (outside the work schedule, when the company doesn't allow access outside it).
 */
public class ForcedLoginTest extends AccountTest
{
	@Before
	public void signedIn()
	{
		signIn();
	}

	@Test
	public void unknownUserShowsTheLoginFailure() throws Exception
	{
		serve("\"Id\": 7, \"Login\"", "\"Id\": 8, \"Login\"");
		sync();
		open(started(LoginActivity_.class));
		assertEquals("Não foi possível validar a licença.", dialog());
		assertFalse(app.getUserIsLoggedIn());
	}

	@Test
	public void expiredLicenceWipesTheDevice() throws Exception
	{
		refuseAll(403);
		sync();
		open(started(LoginActivity_.class));
		assertEquals("Não foi possível validar a licença.", dialog());
		assertTrue(app.isFirstAccess());
	}

	@Test
	public void outsideTheScheduleLogsOutOnlyWhenTheCompanyForbidsAccess() throws Exception
	{
		refuseAll(412);
		sync();
		assertNull(started(LoginActivity_.class));
		assertTrue(app.getUserIsLoggedIn());
		assertFalse(app.getIsWorkingTime());

		serve("\"PermitirEntradaForaEscala\": true", "\"PermitirEntradaForaEscala\": false");
		push("config");
		refuseAll(412);
		sync();
		open(started(LoginActivity_.class));
		assertEquals("Você está fora da sua escala de trabalho e será desconectado.", dialog());
		assertFalse(app.getUserIsLoggedIn());
	}

	private void sync() throws Exception
	{
		push("mensagem");
		runService(started(MessageSyncService_.class));
	}
}
