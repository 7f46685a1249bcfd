package br.com.elnevio.vivo.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;

import br.com.elnevio.vivo.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * First access (FirstAccessActivity): welcome page, terms of use, activation form, and the licence
 * check, which the stand-in refuses.
 */
public class FirstAccessTest extends AccountTest
{
	@Test
	public void activationRunsToTheLicenceRefusal()
	{
		Activity access = firstAccess();
		assertTrue(page(access).contains("Bem-vindo"));
		next(access);
		assertEquals("https://mobile.example/templates/Disclaimer.htm", shadowOf(webView(access)).getLastLoadedUrl());
		next(access);
		assertTrue(page(access).contains("Ativação do aparelho"));

		type(access, LOGIN, LICENCE);
		next(access);
		assertTrue(dialog(), dialog().startsWith("Licença LIC-0007 recusada para o usuário tecnico"));
		assertTrue(app.isFirstAccess());
	}

	@Test
	public void emptyFieldIsRefusedBeforeAnyRequest()
	{
		Activity access = firstAccess();
		next(access);
		next(access);
		int dialogs = ShadowDialog.getShownDialogs().size();

		next(access);
		assertEquals("Informe o usuário.", ShadowToast.getTextOfLatestToast());
		type(access, LOGIN, "");
		next(access);
		assertEquals("Informe a licença.", ShadowToast.getTextOfLatestToast());
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
	}

	private Activity firstAccess()
	{
		return open(shadowOf(open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()))).getNextStartedActivity());
	}

	private void next(Activity access)
	{
		access.findViewById(R.id.btnAceitar).performClick();
		awaitBackground();
	}

	private static WebView webView(Activity access)
	{
		return access.findViewById(R.id.web_view);
	}

	private static String page(Activity access)
	{
		return shadowOf(webView(access)).getLastLoadDataWithBaseURL().data;
	}

	private static void type(Activity access, String login, String licence)
	{
		((EditText) access.findViewById(R.id.Login_TxtLogin)).setText(login);
		((EditText) access.findViewById(R.id.Login_TxtPass)).setText(licence);
	}
}
