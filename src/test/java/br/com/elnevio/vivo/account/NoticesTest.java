package br.com.elnevio.vivo.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.gui.LocationDisclaimerActivity_;

import java.time.Duration;

import org.junit.Test;

/**
 * Terms of use from the main menu (DisclairmerActivity) and the location-use notice
 * (LocationDisclaimerActivity) the dashboard opens a second after it starts.
 */
public class NoticesTest extends AccountTest
{
	@Test
	public void termsOfUseFromTheMainMenu()
	{
		Activity terms = menu(signIn(), R.id.menu_disclaimer);
		assertEquals("https://mobile.example/templates/Disclaimer.htm", shadowOf((WebView) terms.findViewById(R.id.frag_disclaimer)).getLastLoadedUrl());
	}

	@Test
	public void locationNoticeOpensAfterTheDashboardStarts()
	{
		signIn();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Activity notice = open(started(LocationDisclaimerActivity_.class));
		assertTrue(((TextView) notice.findViewById(R.id.msg_body)).getText().toString().startsWith("O Equipe de Campo utiliza os serviços de localização"));
		notice.findViewById(R.id.bt_ok).performClick();
		assertTrue(notice.isFinishing());
	}
}
