package br.com.elnevio.vivo.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import br.com.elnevio.vivo.conn.database.ColetaDBConnection;
import br.com.elnevio.vivo.models.ColetaDTO;
import br.com.elnevio.vivo.receivers.DataSyncAlarm_;
import br.com.elnevio.vivo.receivers.SendInfoLocationAlarm_;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;


/**
 * The work the alarms and the push messages start: sending the stored points, the periodic sync
 * and the sync a push asks for.
 */
public class SyncJobsTest extends BackgroundTest
{
	@Test
	public void theSendAlarmPostsTheStoredPointsAndDeletesThem() throws Exception
	{
		signIn();
		// A configured send interval other than the app's default of 120 s.
		app.getUserPrefs().tempoEnvioColeta().put(90);
		runService(runControllerLater().get(0));
		fix(-23.55, -46.63, 8);

		fire(SendInfoLocationAlarm_.class);
		assertEquals(90000, shadowOf(jobs).getPendingJob(2).getMaxExecutionDelayMillis());
		runJob(2);
		List<Intent> started = started();
		assertEquals(Arrays.asList(".service.EnvioColetaService_"), names(started));
		runService(started.get(0));

		JsonArray sent = serverUser().getAsJsonArray("Coletas");
		assertEquals(1, sent.size());
		assertEquals(-23.55, sent.get(0).getAsJsonObject().get("Latitude").getAsDouble(), 1e-9);
		assertEquals(app.getDeviceID(), sent.get(0).getAsJsonObject().get("PIN").getAsString());
		assertEquals(0, ColetaDBConnection.getInstance(app).getAllElements(ColetaDTO.class).size());
		assertTrue(app.getUserPrefs().dataUltimaSinc().exists());
	}

	@Test
	public void theSyncAlarmStartsTheModulesSyncServices() throws Exception
	{
		signInAndRunController();

		fire(DataSyncAlarm_.class);
		assertEquals(300000, shadowOf(jobs).getPendingJob(1).getMaxExecutionDelayMillis());
		runJob(1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));

		assertEquals(Arrays.asList(".service.TaskSyncService_", ".service.MessageSyncService_", ".service.FormSyncService_",
				".service.DisplacementSyncService_"), names(started()));
	}

	@Test
	public void aPushStartsTheSyncItNamesOrReloadsTheConfiguration() throws Exception
	{
		signInAndRunController();
		app.getUserPrefs().tempoColeta().put(5);

		push("mensagem", "tarefa", "formulario", "deslocamento", "config");
		assertEquals(Arrays.asList(".service.MessageSyncService_", ".service.TaskSyncService_", ".service.FormSyncService_",
				".service.DisplacementSyncService_"), names(started()));

		awaitBackground();
		assertEquals(60, app.getUserPrefs().tempoColeta().get().intValue());
		assertEquals(Arrays.asList(".service.ColetaService_"), names(runControllerLater()));
	}
}
