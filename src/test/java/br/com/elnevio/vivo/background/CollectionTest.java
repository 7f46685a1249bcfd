package br.com.elnevio.vivo.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.widget.EditText;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.conn.database.ColetaDBConnection;
import br.com.elnevio.vivo.gui.StartDisplacementActivity_;
import br.com.elnevio.vivo.models.ColetaDTO;
import br.com.elnevio.vivo.service.ColetaService;

import com.google.android.gms.location.LocationRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/**
 * GPS collection by ColetaService_, as the controller starts it in the work period (sample
 * configuration: a point every 60 s, every 10 s during a displacement; one perimeter, from
 * -23.54 to -23.57 latitude and -46.62 to -46.65 longitude).
 */
public class CollectionTest extends BackgroundTest
{
	private ColetaService coleta;

	private void startCollection() throws Exception
	{
		coleta = (ColetaService) runService(signInAndRunController().get(0));
	}

	@Test
	public void eachFixIsStoredWithTheDeviceState() throws Exception
	{
		startCollection();
		fix(-23.55, -46.63, 8);

		List<ColetaDTO> points = points();
		assertEquals(1, points.size());
		ColetaDTO point = points.get(0);
		assertEquals(-23.55, point.Latitude, 1e-9);
		assertEquals(-46.63, point.Longitude, 1e-9);
		assertEquals(8, point.PrecisaoGPS, 0);
		assertEquals("80", point.NivelBateria);
		assertEquals(app.getDeviceID(), point.PIN);
		assertTrue(point.GPS);
		assertTrue(point.Rede3GAtiva);
		assertFalse(point.WifiAtiva);
		assertTrue(point.IsDentroPerimetro);
		assertEquals(0, point.DistanciaPercorrida, 0);
	}

	@Test
	public void aPointWaitsForTheIntervalAndMeasuresTheWayFromTheLastOne() throws Exception
	{
		startCollection();
		assertTrue(gpsIntervals().contains(60000L));
		fix(-23.55, -46.63, 8);
		// The app measures the wait by the wall clock, which stands still here: to it this fix
		// comes at once.
		fix(-23.58, -46.63, 8);
		assertEquals(1, points().size());

		// As if the last point had been stored 61 s ago.
		app.getUserPrefs().dataUltimaColeta().put(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(System.currentTimeMillis() - 61000)));
		fix(-23.58, -46.63, 8);
		List<ColetaDTO> points = points();
		assertEquals(2, points.size());
		assertFalse(points.get(1).IsDentroPerimetro);
		assertEquals(3323, points.get(1).DistanciaPercorrida, 1);
		assertTrue(points.get(1).TempoColeta >= 61);
	}

	@Test
	public void batteryUnder30PercentAsksForLessPrecision() throws Exception
	{
		startCollection();
		assertEquals(LocationRequest.PRIORITY_HIGH_ACCURACY, coleta.getLocationRequest().getPriority());

		battery(20);
		fix(-23.55, -46.63, 8);
		assertEquals(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY, coleta.getLocationRequest().getPriority());

		battery(80);
		fix(-23.55, -46.63, 8);
		assertEquals(LocationRequest.PRIORITY_HIGH_ACCURACY, coleta.getLocationRequest().getPriority());
	}

	@Test
	public void startingADisplacementRestartsCollectionAtTheHighPrecisionInterval() throws Exception
	{
		startCollection();
		assertFalse(gpsIntervals().contains(10000L));

		Activity screen = open(new Intent(app, StartDisplacementActivity_.class));
		((EditText) screen.findViewById(R.id.etInitValue)).setText("12345");
		shadowOf(screen).clickMenuItem(R.id.action_start_displacement);
		List<Intent> restarted = runController();

		assertEquals(".service.ColetaService_", shadowOf(app).getNextStoppedService().getComponent().getShortClassName());
		assertEquals(".service.ColetaService_", restarted.get(0).getComponent().getShortClassName());
		runService(restarted.get(0));
		assertTrue(gpsIntervals().contains(10000L));
	}

	private List<ColetaDTO> points() throws Exception
	{
		return ColetaDBConnection.getInstance(app).getAllElements(ColetaDTO.class);
	}

	private void battery(int level)
	{
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_SCALE, 100));
	}

	private List<Long> gpsIntervals()
	{
		List<Long> intervals = new java.util.ArrayList<>();
		for (android.location.LocationRequest request : shadowOf(app.getSystemService(LocationManager.class)).getLocationRequests(LocationManager.GPS_PROVIDER))
			intervals.add(request.getIntervalMillis());
		return intervals;
	}
}
