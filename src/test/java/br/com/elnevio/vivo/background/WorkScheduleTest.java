package br.com.elnevio.vivo.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.gui.MainActivity_;
import br.com.elnevio.vivo.models.EscalaTrabalhoDTO;
import br.com.elnevio.vivo.models.ExcecaoEscalaTrabalhoDTO;
import br.com.elnevio.vivo.receivers.DataSyncAlarm_;
import br.com.elnevio.vivo.receivers.DataSyncControllerStartAlarm;
import br.com.elnevio.vivo.receivers.DataSyncControllerStopAlarm;
import br.com.elnevio.vivo.receivers.SendInfoLocationAlarm_;
import br.com.elnevio.vivo.service.DataSyncService;
import br.com.elnevio.vivo.service.DataSyncService_;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/**
 * The controller and the work periods it sets (the sample schedule: every day 00:00-23:59).
 */
public class WorkScheduleTest extends BackgroundTest
{
	@Test
	public void controllerStartsTheCurrentPeriodAfterSignIn() throws Exception
	{
		MainActivity_ main = signIn();
		assertTrue(texts(main).contains(app.getString(R.string.config_desc_worktime_off)));

		assertTrue(names(runControllerLater()).contains(".service.ColetaService_"));
		assertNull(alarm(DataSyncControllerStartAlarm.class));
		assertEquals(at(0, 23, 59), alarm(DataSyncControllerStopAlarm.class).triggerAtTime);
		assertTrue(app.getIsWorkingTime());
		assertTrue(texts(main).contains(app.getString(R.string.config_desc_worktime_on)));
	}

	@Test
	public void periodEndStopsTheWorkAndTheNextStartResumesIt() throws Exception
	{
		signIn();
		runControllerLater();
		assertEquals(120000, alarm(SendInfoLocationAlarm_.class).interval);
		assertEquals(300000, alarm(DataSyncAlarm_.class).interval);

		fire(DataSyncControllerStopAlarm.class);
		assertEquals(Collections.emptyList(), runController());

		assertEquals(".service.ColetaService_", shadowOf(app).getNextStoppedService().getComponent().getShortClassName());
		assertNull(alarm(SendInfoLocationAlarm_.class));
		assertNull(alarm(DataSyncAlarm_.class));
		assertFalse(app.getIsWorkingTime());
		assertEquals(at(1, 0, 0), alarm(DataSyncControllerStartAlarm.class).triggerAtTime);
		assertEquals(at(1, 23, 59), alarm(DataSyncControllerStopAlarm.class).triggerAtTime);

		fire(DataSyncControllerStartAlarm.class);
		assertEquals(Collections.singletonList(".service.ColetaService_"), names(runController()));
		assertEquals(120000, alarm(SendInfoLocationAlarm_.class).interval);
		assertEquals(300000, alarm(DataSyncAlarm_.class).interval);
		assertTrue(app.getIsWorkingTime());
	}

	@Test
	public void aRestartStartsTheControllerFromBoot() throws Exception
	{
		signIn();
		runControllerLater();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();

		Intent boot = shadowOf(app).peekNextStartedService();
		assertEquals(DataSyncService_.class.getName(), boot.getComponent().getClassName());
		assertTrue(boot.getBooleanExtra(DataSyncService.FROM_BOOT, false));
		assertTrue(names(runController()).contains(".service.ColetaService_"));
	}

	/**
	 * Exceptions on Tuesday (wholly before the periods), over the end of a period, inside one,
	 * over the start of one and over a whole one.
	 */
	@Test
	public void exceptionsCutOrDropOnlyThePeriodsTheyOverlap() throws Exception
	{
		startController("qua;qui", exception(-1, "08:00-09:00"), exception(0, "11:00-12:30"), exception(0, "15:00-16:00"),
				exception(1, "07:00-09:00"), exception(1, "12:30-19:00"));

		List<String> periods = new ArrayList<>();
		for (int i = 0; i < 4; i++)
		{
			ScheduledAlarm start = alarm(DataSyncControllerStartAlarm.class);
			periods.add((start == null ? "now" : time(start.triggerAtTime)) + "-" + time(alarm(DataSyncControllerStopAlarm.class).triggerAtTime));
			fire(DataSyncControllerStopAlarm.class);
			runController();
		}
		assertEquals(Arrays.asList("now-Wed 11:00", "Wed 13:00-Wed 15:00", "Wed 16:00-Wed 18:00", "Thu 09:00-Thu 12:00"), periods);
	}

	@Test
	public void aWeekWithNoPeriodLeftGoesOnNextWeek() throws Exception
	{
		startController("seg;ter");

		assertFalse(app.getIsWorkingTime());
		assertEquals(at(5, 8, 0), alarm(DataSyncControllerStartAlarm.class).triggerAtTime);
		assertEquals(at(5, 12, 0), alarm(DataSyncControllerStopAlarm.class).triggerAtTime);
	}

	/**
	 * Starts the controller as the app does, with a schedule of 08:00-12:00 and 13:00-18:00 on
	 * those days and those exceptions.
	 */
	private void startController(String days, ExcecaoEscalaTrabalhoDTO... exceptions)
	{
		activate();
		EscalaTrabalhoDTO escala = new EscalaTrabalhoDTO();
		escala.DiasSemana = days;
		escala.Horarios = "08:00-12:00,13:00-18:00";
		app.setEscalasTrabalho(Collections.singletonList(escala));
		app.setExcecoesEscalaTrabalho(Arrays.asList(exceptions));
		app.startService(new Intent(app, DataSyncService_.class).putExtra(DataSyncService.FROM_APP, true));
		runController();
	}

	private static ExcecaoEscalaTrabalhoDTO exception(int day, String horarios)
	{
		ExcecaoEscalaTrabalhoDTO excecao = new ExcecaoEscalaTrabalhoDTO();
		excecao.DtInicio = new SimpleDateFormat("dd-MM-yyyy").format(new Date(at(day, 0, 0)));
		excecao.Horarios = horarios;
		return excecao;
	}

	private static String time(long millis)
	{
		return new SimpleDateFormat("EEE HH:mm", Locale.US).format(new Date(millis));
	}
}
