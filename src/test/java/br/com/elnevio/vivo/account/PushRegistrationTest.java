package br.com.elnevio.vivo.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import br.com.elnevio.vivo.gui.MainActivity_;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;

/**
 * Push registration (MainActivity.subscribe): the token goes to POST /api/{id}/Push when the
 * dashboard starts, and registrationIdSent records the server's answer.
 */
public class PushRegistrationTest extends AccountTest
{
	@Test
	public void dashboardRegistersTheTokenAndRecordsTheAnswer() throws Exception
	{
		signIn();
		assertEquals(FirebaseInstanceId.getInstance().getToken(), app.getUserPrefs().registrationId().get());
		assertTrue(app.getUserPrefs().registrationIdSent().get());

		refuseAll(500);
		open(new Intent(app, MainActivity_.class));
		assertFalse(app.getUserPrefs().registrationIdSent().get());
	}
}
