package br.com.elnevio.vivo.background;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;

import br.com.elnevio.vivo.AppTest;
import br.com.elnevio.vivo.service.DataSyncService_;

import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Base of the background work's tests. The device's clock reads a Wednesday at 10:00 (its time
 * zone is set so), so the work schedule's periods fall alike on every run, and the app holds
 * the location permissions. The controller (DataSyncService_) is one service instance that
 * takes each start until it is stopped, as on a device.
 */
abstract class BackgroundTest extends AppTest
{
	private ServiceController<DataSyncService_> controller;
	protected AlarmManager alarms;
	protected JobScheduler jobs;

	@Before
	public void wednesdayMorning()
	{
		Calendar clock = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		long now = clock.getTimeInMillis();
		clock.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
		clock.set(Calendar.HOUR_OF_DAY, 10);
		clock.set(Calendar.MINUTE, 0);
		TimeZone.setDefault(new SimpleTimeZone((int) (clock.getTimeInMillis() - now), "Test"));
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
		alarms = app.getSystemService(AlarmManager.class);
		jobs = app.getSystemService(JobScheduler.class);
	}

	/**
	 * Today (Wednesday) plus days, at that time, in ms.
	 */
	protected static long at(int days, int hour, int minute)
	{
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, days);
		day.set(Calendar.HOUR_OF_DAY, hour);
		day.set(Calendar.MINUTE, minute);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return day.getTimeInMillis();
	}

	/**
	 * The services the app started since the last call, in order.
	 */
	protected List<Intent> started()
	{
		List<Intent> started = shadowOf(app).getAllStartedServices();
		shadowOf(app).clearStartedServices();
		return started;
	}

	protected static List<String> names(List<Intent> intents)
	{
		List<String> names = new ArrayList<>();
		for (Intent intent : intents)
			names.add(intent.getComponent().getShortClassName());
		return names;
	}

	/**
	 * Runs the controller starts among the services the app started, on the one controller
	 * instance as Android does, and returns the services started since (by the controller).
	 */
	protected List<Intent> runController()
	{
		// A stopped controller is destroyed; the next start creates a new one.
		for (Intent stopped; (stopped = shadowOf(app).getNextStoppedService()) != null; )
		{
			if (controller != null && stopped.getComponent().getClassName().equals(DataSyncService_.class.getName()))
			{
				controller.destroy();
				controller = null;
			}
		}
		for (Intent intent : started())
		{
			if (!intent.getComponent().getClassName().equals(DataSyncService_.class.getName()))
				continue;
			if (controller == null)
				controller = Robolectric.buildService(DataSyncService_.class, intent).create();
			controller.withIntent(intent).startCommand(0, 1);
		}
		awaitBackground();
		return started();
	}

	/**
	 * Signs in and runs the controller the app starts 5 s later; returns the services it started.
	 */
	protected List<Intent> signInAndRunController()
	{
		signIn();
		return runControllerLater();
	}

	/**
	 * Runs the controller the app starts 5 s after it is told to; returns the services it started.
	 */
	protected List<Intent> runControllerLater()
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		return runController();
	}

	/**
	 * The texts the activity shows.
	 */
	protected static String texts(Activity activity)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return texts(activity.getWindow().getDecorView());
	}

	/**
	 * Feeds a GPS fix through the location stand-in, a minute after the last one by the device's
	 * clock (a provider delivers no sooner than a request's interval).
	 */
	protected void fix(double latitude, double longitude, float accuracy)
	{
		ShadowSystemClock.advanceBy(Duration.ofSeconds(60));
		simulateFix(latitude, longitude, accuracy, System.currentTimeMillis());
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected ScheduledAlarm alarm(Class<? extends BroadcastReceiver> receiver)
	{
		for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms())
			if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName()))
				return alarm;
		return null;
	}

	/**
	 * Fires the app's alarm for that receiver as Android does: the alarm's PendingIntent delivers
	 * its broadcast to the receiver.
	 */
	protected void fire(Class<? extends BroadcastReceiver> receiver) throws Exception
	{
		ScheduledAlarm alarm = alarm(receiver);
		assertNotNull(receiver.getSimpleName() + " alarm", alarm);
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the pending job of that id as the job scheduler does: creates its JobService and
	 * calls onStartJob.
	 */
	protected void runJob(int id) throws Exception
	{
		JobInfo job = shadowOf(jobs).getPendingJob(id);
		assertNotNull("pending job " + id, job);
		JobService service = Robolectric.buildService(Class.forName(job.getService().getClassName()).asSubclass(JobService.class)).create().get();
		for (Constructor<?> constructor : JobParameters.class.getConstructors())
			if (constructor.getParameterCount() == 13)
				service.onStartJob((JobParameters) constructor.newInstance(null, null, id, job.getExtras(), job.getTransientExtras(),
						null, 0, false, false, false, null, null, null));
	}
}
