package br.com.elnevio.vivo.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.gui.MainActivity_;
import br.com.elnevio.vivo.gui.MapActivity_;

import org.junit.Test;

/**
 * The current fix and the GPS status the screens show. GpsStatus events can't reach the app on
 * this host (Robolectric refuses addGpsStatusListener above SDK 30), so the status stays the one
 * the app starts with.
 */
public class GpsStatusTest extends BackgroundTest
{
	@Test
	public void theDashboardShowsTheFixAndTheMapTheGpsStatus() throws Exception
	{
		MainActivity_ main = signIn();
		fix(-23.55, -46.63, 8);
		// The controller's WORKTIME_CHANGED refreshes the dashboard's cards.
		runControllerLater();

		String shown = texts(main);
		assertTrue(shown, shown.contains(app.getString(R.string.config_title_gps_on)));
		assertTrue(shown, shown.contains(app.getString(R.string.config_desc_gps_on_baixa_precisao, 8f)));
		assertTrue(shown, shown.contains(app.getString(R.string.config_desc_perimeter_in)));

		shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		Activity map = open(new Intent(app, MapActivity_.class));
		TextView status = map.findViewById(R.id.text_status_gps);
		assertEquals(View.VISIBLE, status.getVisibility());
		assertEquals(app.getString(R.string.msg_gps_disabled), status.getText().toString());
	}

	@Test
	public void aFixTheDeviceHoldsBeforeTheStartIsShown() throws Exception
	{
		simulateFix(-23.55, -46.63, 9, System.currentTimeMillis());
		MainActivity_ main = signIn();
		runControllerLater();

		String shown = texts(main);
		assertTrue(shown, shown.contains(app.getString(R.string.config_desc_gps_on_baixa_precisao, 9f)));
	}
}
