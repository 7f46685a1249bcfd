package br.com.elnevio.vivo.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.widget.ListView;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.conn.database.EscalaTrabalhoDBConnection;
import br.com.elnevio.vivo.gui.FirstAccessActivity_;
import br.com.elnevio.vivo.gui.LocationDisclaimerActivity_;
import br.com.elnevio.vivo.gui.LoginActivity_;
import br.com.elnevio.vivo.models.EscalaTrabalhoDTO;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * About (AboutActivity, from the main menu): the device, account and schedule rows, the request
 * log sent by e-mail and deleted, and "clear device data".
 */
@SuppressWarnings("deprecation")
public class AboutTest extends AccountTest
{
	private PreferenceActivity about;

	@Before
	public void openAbout()
	{
		about = (PreferenceActivity) menu(signIn(), R.id.menu_sobre);
	}

	@Test
	public void showsTheDeviceTheAccountAndTheSchedules()
	{
		assertEquals("9774d56d682e549c", summary("pref_pin"));
		assertEquals(LICENCE, summary("pref_licenca"));
		assertEquals(LOGIN, summary("pref_login_usuario"));
		assertEquals("4.5.1.1", summary("pref_versao"));
		assertEquals("Nenhuma coleta realizada", summary("pref_ultima_coleta"));
		Preference schedule = ((PreferenceCategory) about.findPreference("pref_escala_trabalho")).getPreference(0);
		assertEquals("dom;seg;ter;qua;qui;sex;sab", schedule.getTitle());
		assertEquals("00:00-23:59", schedule.getSummary());
	}

	@Test
	public void sendsTheLogByMailAndDeletesIt()
	{
		click("pref_enviar_log");
		assertEquals("A gravação do log não está ativada.", ShadowToast.getTextOfLatestToast());

		click("pref_ativar_log");
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		click("pref_enviar_log");
		Intent chooser = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("suporte@empresa.example", mail.getData().getSchemeSpecificPart());
		File sent = new File(app.getExternalFilesDir(null), "vge");
		assertEquals(1, sent.list().length);

		click("pref_apagar_log");
		assertEquals("Deseja apagar o log?", dialog());
		press(DialogInterface.BUTTON_POSITIVE);
		assertFalse(sent.exists());
	}

	@Test
	public void opensTheLocationNotice()
	{
		click("pref_disclaimer");
		assertNotNull(started(LocationDisclaimerActivity_.class));
	}

	@Test
	public void clearingDeviceDataReturnsToFirstAccess() throws Exception
	{
		shadowOf(about).clickMenuItem(R.id.menu_about_limpar);
		assertEquals("Todos os dados do usuário serão apagados. Deseja continuar?", dialog());
		press(DialogInterface.BUTTON_POSITIVE);

		assertTrue(about.isFinishing());
		assertTrue(app.isFirstAccess());
		assertEquals(0, EscalaTrabalhoDBConnection.getInstance(app).getAllElements(EscalaTrabalhoDTO.class).size());
		assertTrue(open(started(LoginActivity_.class)).isFinishing());
		assertEquals(FirstAccessActivity_.class.getName(),
				shadowOf(open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()))).getNextStartedActivity().getComponent().getClassName());
	}

	private String summary(String key)
	{
		return about.findPreference(key).getSummary().toString();
	}

	private void click(String key)
	{
		ListView list = about.getListView();
		for (int i = 0; i < list.getCount(); i++)
		{
			if (list.getItemAtPosition(i) == about.findPreference(key))
				list.performItemClick(null, i, 0);
		}
		awaitBackground();
	}
}
