package br.com.elnevio.vivo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import br.com.elnevio.vivo.conn.RestConnection_;
import br.com.elnevio.vivo.gui.LoginActivity_;
import br.com.elnevio.vivo.gui.MainActivity_;
import br.com.elnevio.vivo.models.ws.ConfiguracoesResponseDTO;

import com.google.firebase.FirebaseApp;
import com.google.gson.JsonObject;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.j256.ormlite.dao.DaoManager;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/**
 * Base of the app's tests: the application is AppManager_ from the manifest, and the company's
 * server is the stand-in, started on 127.0.0.1 with the sample data for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest
{
	protected static final int USER_ID = 7;
	protected static final String LOGIN = "tecnico";
	protected static final String PASSWORD = "1234";
	protected static final String LICENCE = "LIC-0007";

	protected StandInServer server;
	protected AppManager app;
	private ScheduledThreadPoolExecutor background;
	private final TimeZone zone = TimeZone.getDefault();

	@Before
	public void startServer() throws Exception
	{
		server = new StandInServer("stubs/server/sample-data.json");
		server.start(0);
		app = (AppManager) RuntimeEnvironment.getApplication();
		// A device has an ANDROID_ID; Robolectric's starts empty.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		// A device always has the sticky battery broadcast.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
				.putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
		app.getUserPrefs().edit().urlServidor().put(server.getUrl()).apply();
		background = new ScheduledThreadPoolExecutor(4);
		BackgroundExecutor.setExecutor(background);
	}

	/**
	 * Leaves the app as a successful activation does: the configuration of the user stored, and
	 * the licence. The licence server itself always refuses, so tests begin here.
	 */
	protected ConfiguracoesResponseDTO activate()
	{
		app.getUserPrefs().edit().idUsuario().put(USER_ID).login().put(LOGIN).licenca().put(LICENCE).apply();
		RestConnection_ rest = new RestConnection_(app);
		rest.setRootUrl(server.getUrl());
		ConfiguracoesResponseDTO configuracoes = rest.getConfiguracoes(USER_ID);
		app.saveConfiguracoes(configuracoes);
		app.getUserPrefs().licenca().put(LICENCE);
		return configuracoes;
	}

	/**
	 * Logs in through the login form, as the user does after activation, and opens the dashboard
	 * it leads to.
	 */
	protected MainActivity_ signIn()
	{
		activate();
		LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
		awaitBackground();
		((EditText) login.findViewById(R.id.Login_TxtPass)).setText(PASSWORD);
		login.findViewById(R.id.Login_BtLogin).performClick();
		awaitBackground();
		return (MainActivity_) open(shadowOf(login).getNextStartedActivity());
	}

	/**
	 * Creates, starts and shows the activity an intent names, as Android does for the app.
	 */
	protected Activity open(Intent intent)
	{
		Activity activity = Robolectric.buildActivity(componentClass(intent).asSubclass(Activity.class), intent).setup().get();
		awaitBackground();
		return activity;
	}

	/**
	 * Runs the service an intent names, as Android does for the app, and waits for its work.
	 */
	protected Service runService(Intent intent) throws Exception
	{
		Service service = Robolectric.buildService(componentClass(intent).asSubclass(Service.class), intent).create().startCommand(0, 1).get();
		if (service instanceof IntentService)
		{
			Field looper = IntentService.class.getDeclaredField("mServiceLooper");
			looper.setAccessible(true);
			shadowOf((Looper) looper.get(service)).idle();
		}
		awaitBackground();
		return service;
	}

	/**
	 * Hands a push with these data keys set to "true" to the service the manifest registers for
	 * Firebase messages, as Firebase does.
	 */
	protected void push(String... keys)
	{
		Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
		for (String key : keys)
			message.putExtra(key, "true");
		((FirebaseMessagingService) Robolectric.buildService(componentClass(event.setClassName(app,
				app.getPackageManager().resolveService(event, 0).serviceInfo.name)).asSubclass(Service.class), event).create().get())
				.handleIntent(message);
		awaitBackground();
	}

	/**
	 * Installs the app's FileProvider, which the camera app writes photos through: Robolectric
	 * runs no content provider of the manifest.
	 */
	protected void installFileProvider()
	{
		Robolectric.buildContentProvider(FileProvider.class).create(app.getPackageManager()
				.resolveContentProvider("br.com.elnevio.vivo.provider", PackageManager.GET_META_DATA));
	}

	private static Class<?> componentClass(Intent intent)
	{
		try
		{
			return Class.forName(intent.getComponent().getClassName());
		}
		catch (ClassNotFoundException e)
		{
			throw new IllegalArgumentException(e);
		}
	}

	/** The visible view showing this text, or null. */
	protected static TextView text(Object where, String text)
	{
		View root = where instanceof Activity ? ((Activity) where).getWindow().getDecorView() : (View) where;
		if (root.getVisibility() != View.VISIBLE)
			return null;
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			return (TextView) root;
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++)
		{
			TextView found = text(((ViewGroup) root).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * The texts of the shown text views under a view, in order, one a line.
	 */
	protected static String texts(View view)
	{
		if (view.getVisibility() != View.VISIBLE)
			return "";
		if (view instanceof TextView)
			return ((TextView) view).getText() + "\n";
		String texts = "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			texts += texts(((ViewGroup) view).getChildAt(i));
		return texts;
	}

	/**
	 * Taps a button (DialogInterface.BUTTON_...) of the alert on screen.
	 */
	protected void press(int button)
	{
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		awaitBackground();
	}

	/**
	 * Runs the main looper and waits for the @Background work until both are idle.
	 */
	protected void awaitBackground()
	{
		long end = System.currentTimeMillis() + 20000;
		int quiet = 0;
		while (quiet < 3 && System.currentTimeMillis() < end)
		{
			shadowOf(Looper.getMainLooper()).idle();
			boolean idle = background.getActiveCount() == 0 && background.getQueue().isEmpty()
					&& shadowOf(Looper.getMainLooper()).isIdle();
			quiet = idle ? quiet + 1 : 0;
			sleep(20);
		}
	}

	/**
	 * The intent of the next service the app started, or null.
	 */
	protected Intent nextStartedService()
	{
		return shadowOf(app).getNextStartedService();
	}

	protected static void sleep(long millis)
	{
		try
		{
			Thread.sleep(millis);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}

	@After
	public void resetApp() throws Exception
	{
		background.shutdownNow();
		background.awaitTermination(5, TimeUnit.SECONDS);
		server.stop();
		// Statics outlive the test in Robolectric's sandbox: the next test starts as a fresh process.
		FirebaseApp.clearInstancesForTest();
		DaoManager.clearCache();
		Field folders = FileProvider.class.getDeclaredField("sCache");
		folders.setAccessible(true);
		((Map<?, ?>) folders.get(null)).clear();
		for (String name : new String[] { "AppManager", "AppManager_", "gui.BaseActivity", "gui.GPSBaseActivity",
				"gui.MapActivity", "gui.FormsActivity", "gui.DetalhamentoTarefasActivity",
				"conn.database.ColetaDBConnection", "conn.database.DisplacementDBConnection",
				"conn.database.EscalaTrabalhoDBConnection", "conn.database.FormularioDBConnection",
				"conn.database.MensagemDBConnection", "conn.database.TarefaDBConnection",
				"models.listener.GpsStatusListener", "models.listener.GpsStatusListener_",
				"service.DataSyncService", "service.ColetaService", "service.TaskSyncService",
				"service.MessageSyncService", "service.FormSyncService", "service.DisplacementSyncService" })
		{
			for (Field field : Class.forName("br.com.elnevio.vivo." + name).getDeclaredFields())
			{
				int modifiers = field.getModifiers();
				if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers))
				{
					field.setAccessible(true);
					field.set(null, Array.get(Array.newInstance(field.getType(), 1), 0));
				}
			}
		}
		br.com.elnevio.vivo.gui.fragments.DashBoardFragment.isAppUpdated = true;
		TimeZone.setDefault(zone);
	}

	/**
	 * The user as the stand-in keeps it, with what the app sent (some of it no call returns).
	 */
	@SuppressWarnings("unchecked")
	protected JsonObject serverUser() throws Exception
	{
		Field users = StandInServer.class.getDeclaredField("users");
		users.setAccessible(true);
		return ((Map<Integer, JsonObject>) users.get(server)).get(USER_ID);
	}

	/**
	 * Hands a GPS fix taken at the given time to the framework's LocationManager, which the
	 * location stand-in listens to.
	 */
	protected void simulateFix(double latitude, double longitude, float accuracy, long time)
	{
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAccuracy(accuracy);
		location.setTime(time);
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
	}
}
