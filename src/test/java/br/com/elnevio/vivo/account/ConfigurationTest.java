package br.com.elnevio.vivo.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import br.com.elnevio.vivo.gui.MainActivity_;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Configuration refresh: on each dashboard resume and on a push "config", the stored settings and
 * module flags follow the server's (GET /api/{id}/Conta).
 */
public class ConfigurationTest extends AccountTest
{
	@Before
	public void activated()
	{
		activate();
	}

	@Test
	public void dashboardResumeFollowsTheServerSettings() throws Exception
	{
		ActivityController<MainActivity_> dashboard = Robolectric.buildActivity(MainActivity_.class,
				shadowOf(login(form(), PASSWORD)).getNextStartedActivity()).setup();
		awaitBackground();
		changeSettings();
		dashboard.pause().resume();
		awaitBackground();
		assertSettingsFollowed();
	}

	@Test
	public void pushConfigFollowsTheServerSettings() throws Exception
	{
		changeSettings();
		push("config");
		assertSettingsFollowed();
	}

	private void changeSettings() throws Exception
	{
		serve("\"TempoColetaGPS\": 60", "\"TempoColetaGPS\": 30", "{\"Id\": 3, \"Descricao\": \"Mensagens\"},", "",
				"\"PermitirEntradaForaEscala\": true", "\"PermitirEntradaForaEscala\": false");
	}

	private void assertSettingsFollowed()
	{
		assertEquals(30, (int) app.getUserPrefs().tempoColeta().get());
		assertFalse(app.getUserPrefs().hasMessageModule().get());
		assertFalse(app.getUserPrefs().allowAccessAppOnWorktimeOut().get());
	}
}
