package br.com.elnevio.vivo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import br.com.elnevio.vivo.conn.RestConnection_;
import br.com.elnevio.vivo.models.ws.ConfiguracoesResponseDTO;

import com.google.firebase.FirebaseApp;
import com.j256.ormlite.dao.DaoManager;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

	@Before
	public void startServer() throws Exception
	{
		server = new StandInServer("stubs/server/sample-data.json");
		server.start(0);
		app = (AppManager) RuntimeEnvironment.getApplication();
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
	}
}
