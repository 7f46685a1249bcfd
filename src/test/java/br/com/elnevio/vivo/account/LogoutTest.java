package br.com.elnevio.vivo.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.gui.LoginActivity_;
import br.com.elnevio.vivo.gui.MainActivity_;
import br.com.elnevio.vivo.service.DataSyncService_;

import org.junit.Test;

/**
 * Log out from the main menu or with back, confirmed: back to the start, whose login screen
 * closes; the background sync stops unless the company keeps it running (SincronizarEscala).
 */
public class LogoutTest extends AccountTest
{
	@Test
	public void logoutFromTheMenuReturnsToTheStartAndKeepsTheSync()
	{
		MainActivity_ main = signIn();
		shadowOf(main).clickMenuItem(R.id.menu_sair);
		assertEquals("Deseja realmente sair?", dialog());
		press(DialogInterface.BUTTON_POSITIVE);

		assertTrue(main.isFinishing());
		assertFalse(app.getUserIsLoggedIn());
		assertTrue(open(started(LoginActivity_.class)).isFinishing());
		assertNull(shadowOf(app).getNextStoppedService());
	}

	@Test
	public void backLogsOutOnlyAfterYesAndStopsTheSyncTheCompanyDoesNotKeep() throws Exception
	{
		serve("\"SincronizarEscala\": true", "\"SincronizarEscala\": false");
		MainActivity_ main = signIn();
		main.onBackPressed();
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(main.isFinishing());

		main.onBackPressed();
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
		assertEquals(DataSyncService_.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}
}
