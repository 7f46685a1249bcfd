package br.com.elnevio.vivo.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.gui.FirstAccessActivity_;
import br.com.elnevio.vivo.gui.MainActivity_;

import org.junit.Test;

/**
 * Routing at start (LoginActivity.init): the manifest's launcher activity sends a fresh install to
 * the first access, shows the login form when the company requires a password, and goes to the
 * dashboard otherwise, fetching the configuration.
 */
public class StartTest extends AccountTest
{
	@Test
	public void routesByStoredUserAndCompany() throws Exception
	{
		assertEquals(FirstAccessActivity_.class.getName(), shadowOf(start()).getNextStartedActivity().getComponent().getClassName());

		activate();
		Activity form = start();
		assertNull(shadowOf(form).getNextStartedActivity());
		assertTrue(((TextView) form.findViewById(R.id.Login_TxtLogin)).getText().toString().endsWith(LOGIN));

		serve("\"RequerAutenticacao\": true", "\"RequerAutenticacao\": false");
		activate();
		serve("\"RequerAutenticacao\": true", "\"RequerAutenticacao\": false", "\"Nome\": \"Empresa Exemplo\"", "\"Nome\": \"Empresa Nova\"");
		assertEquals(MainActivity_.class.getName(), shadowOf(start()).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Empresa Nova", app.getUserPrefs().empresa().get());
	}

	private Activity start()
	{
		return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}
}
