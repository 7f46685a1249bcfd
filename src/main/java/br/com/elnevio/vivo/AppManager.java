/*
 * Application object that holds the user's session state and settings. saveConfiguracoes writes a
 * server configuration into user preferences and into the schedule database. Getters such as
 * getPerimetros, getEscalasTrabalho and getRequerAutenticacao read those values back, with
 * in-memory caches for the schedules. Login and licence strings set before any configuration
 * exists feed getBase64Authorization. Clearing the device stops the sync service, wipes
 * preferences and local databases, and returns to the login screen. The class also starts the
 * background sync service, and it builds a store intent for updates.
 */
package br.com.elnevio.vivo;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import br.com.elnevio.framework.FrameworkApp;
import br.com.elnevio.framework.IntentParam;
import br.com.elnevio.framework.utils.Base64;
import br.com.elnevio.vivo.conn.database.ColetaDBConnection;
import br.com.elnevio.vivo.conn.database.DisplacementDBConnection;
import br.com.elnevio.vivo.conn.database.EscalaTrabalhoDBConnection;
import br.com.elnevio.vivo.conn.database.FormularioDBConnection;
import br.com.elnevio.vivo.conn.database.MensagemDBConnection;
import br.com.elnevio.vivo.conn.database.TarefaDBConnection;
import br.com.elnevio.vivo.gui.BaseActivity;
import br.com.elnevio.vivo.gui.LoginActivity_;
import br.com.elnevio.vivo.models.EscalaTrabalhoDTO;
import br.com.elnevio.vivo.models.ExcecaoEscalaTrabalhoDTO;
import br.com.elnevio.vivo.models.FuncionalidadeDTO;
import br.com.elnevio.vivo.models.PerimetroDTO;
import br.com.elnevio.vivo.models.prefs.UserPrefs_;
import br.com.elnevio.vivo.models.ws.ConfiguracoesResponseDTO;
import br.com.elnevio.vivo.service.DataSyncService;
import br.com.elnevio.vivo.service.DataSyncService_;
import br.com.elnevio.vivo.utils.Enums;
import br.com.elnevio.vivo.utils.VGEUtils;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EApplication;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EApplication
public class AppManager extends FrameworkApp
{
	public static final String TAG_LOGIN 		= "Login";
	public static final String TAG_COMPANY 	= "Company";
	public static final int    PLATFORM_ID 	= 4;

	@Pref
	UserPrefs_ userPrefs;

	@Bean
	VGEUtils utils;

	/**
	 * Set through setLoginTemp and setLicencaTemp. getBase64Authorization uses these alone until a
	 * login is stored in preferences, and after that only as defaults for missing stored values.
	 */
	private String loginTemp;
	private String licencaTemp;
	private FirebaseAnalytics mFirebaseAnalytics;
	public static boolean appRunning;
	/**
	 * In-memory cache of the schedules. When it is empty or null, getEscalasTrabalho reloads it
	 * from the database.
	 */
	private List<EscalaTrabalhoDTO> escalasTrabalho = new ArrayList<>(0);
	private List<ExcecaoEscalaTrabalhoDTO> excecoesEscalaTrabalho = new ArrayList<>(0);
	/**
	 * These flags are static, so every instance shares them. They are not persisted and reset when
	 * the process restarts.
	 */
	private static boolean userIsLoggedIn;
	private static boolean isWorkingTime;

	@Override
	public void onCreate()
	{
		super.onCreate();
		// FirebaseInitProvider does this on a device; where no content provider runs, it happens here.
		FirebaseApp.initializeApp(this);
		this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		configureCrashlytics();
		utils.showMenuOptionsOnActionBar();
		FirebaseCrashlytics.getInstance();
	}

	public void configureCrashlytics()
	{
		isFirstAccess();
	}

	/**
	 * menu is a string resource id: its number becomes the item id and its text the screen name.
	 * Nothing is logged when TRACK_ANALYTICS is false.
	 */
	public void trackViewGA(int menu)
	{
		if (BuildConfig.TRACK_ANALYTICS)
		{
			Bundle bundle = new Bundle();
			bundle.putString(FirebaseAnalytics.Param.ITEM_ID, menu + "");
			bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "help popup");
			bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "UX");
			bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, getString(menu));
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
			Log.d("GAv4:VGE", getString(menu));
		}
	}

	@Override
	public String getIdUsuario()
	{
		// Returns "0" when no user id has been stored.
		return String.valueOf(userPrefs.idUsuario().getOr(0));
	}

	public boolean isFirstAccess()
	{
		return userPrefs.idUsuario().get() == 0;
	}

	/**
	 * Once a login is stored, the token is login:licence:deviceID, and each stored value falls
	 * back to its temporary one. Before that it is only loginTemp:licencaTemp. For example,
	 * "user:1234" encodes to "dXNlcjoxMjM0". The bytes come from the platform default charset.
	 */
	public String getBase64Authorization()
	{
		String user;
		if(userPrefs.login().exists()){
			String login = userPrefs.login().getOr(loginTemp);
			String licenca = userPrefs.licenca().getOr(licencaTemp);
			String deviceID = getDeviceID();

			user = login + ":" + licenca + ":" + deviceID;
		}
		else{
			user = loginTemp + ":" + licencaTemp;
		}
		byte[] byteUser = user.getBytes();
		return Base64.encodeBytes(byteUser);
	}

	public void setLoginTemp(String loginTemp)
	{
		this.loginTemp = loginTemp;
	}

	public void setLicencaTemp(String licencaTemp)
	{
		this.licencaTemp = licencaTemp;
	}

	public UserPrefs_ getUserPrefs()
	{
		return userPrefs;
	}

	public boolean getRequerAutenticacao()
	{
		// Defaults to requiring authentication when the value was never saved.
		return userPrefs.requerAutenticacao().getOr(true);
	}

	public boolean isPushNotificationEnabled()
	{
		return true;
	}

	/**
	 * The first try reads every field before apply(). If any access throws, for example on a null
	 * Empresa, nothing from that block is written and the schedules are not saved. The perimeters
	 * sit in a separate try, so they are still stored when the first block fails.
	 */
	public void saveConfiguracoes(ConfiguracoesResponseDTO configuracoes)
	{
		try
		{
			UserPrefs_.UserPrefsEditor_ editor = getUserPrefs().edit();
			editor.idUsuario().put(configuracoes.UsuarioMobile.Id);
			editor.empresa().put(configuracoes.Empresa.Nome);
			editor.login().put(configuracoes.UsuarioMobile.Login);
			editor.requerAutenticacao().put(configuracoes.Empresa.RequerAutenticacao);
			editor.tempoColeta().put(configuracoes.Empresa.TempoColetaGPS);
			editor.tempoEnvioColeta().put(configuracoes.Empresa.TempoSincronizacaoGPS);
			editor.raioGeofence().put(configuracoes.RaioGeofence);
			editor.tempoEnvioSistema().put(configuracoes.Empresa.TempoSincronizacaoSistema);
			editor.quantidadeRegistrosColeta().put(configuracoes.QuantidadeRegistrosColeta);
			editor.sincronizarEscala().put(configuracoes.Empresa.SincronizarEscala);
			editor.distanciaMaximaPermitida().put(configuracoes.DistanciaMaximaPermitida);
			editor.ignorarDistanciaMaximaPermitida().put(configuracoes.IgnorarDistanciaMaximaPermitida);
			editor.allowAccessAppOnWorktimeOut().put(configuracoes.PermitirEntradaForaEscala);
			editor.lastVersionApp().put(configuracoes.VersaoMobileAndroid);
			editor.kilometerPrice().put((float) configuracoes.ValorReembolso);
			editor.hasHighPrecision().put(configuracoes.AltaPrecisaoDeslocamento);
			editor.highPrecisionValue().put(configuracoes.TempoAltaPrecisao);

			// The push token is read at save time and can be null if Firebase has not produced one
			// yet.
			editor.registrationId().put(FirebaseInstanceId.getInstance().getToken());

			List<FuncionalidadeDTO> listFuncionalidade = configuracoes.AreaMobiles;
			// Each module flag is true only when AreaMobiles contains an element equal to a
			// FuncionalidadeDTO built from the module constant, so the check depends on
			// FuncionalidadeDTO.equals. A null list turns all five flags off.
			boolean hasLocationModule = listFuncionalidade != null && listFuncionalidade.contains(new FuncionalidadeDTO(Enums.Modules.LOCATION));
			boolean hasMessageModule = listFuncionalidade != null && listFuncionalidade.contains(new FuncionalidadeDTO(Enums.Modules.MESSAGES));
			boolean hasTaskModule = listFuncionalidade != null && listFuncionalidade.contains(new FuncionalidadeDTO(Enums.Modules.TASKS));
			boolean hasFormModule = listFuncionalidade != null && listFuncionalidade.contains(new FuncionalidadeDTO(Enums.Modules.FORMS));
			boolean hasDisplacementModule = listFuncionalidade != null && listFuncionalidade.contains(new FuncionalidadeDTO(Enums.Modules.DISPLACEMENT));

			editor.hasLocationModule().put(hasLocationModule);
			editor.hasMessageModule().put(hasMessageModule);
			editor.hasTaskModule().put(hasTaskModule);
			editor.hasFormModule().put(hasFormModule);
			editor.hasDisplacementModule().put(hasDisplacementModule);

			// apply() updates the in-memory preferences at once and writes them to disk in the
			// background.
			editor.apply();

			saveEscalasTrabalho(configuracoes.EscalaTrabalho);
			saveExcecoesEscalasTrabalho(configuracoes.EscalaExcecoes);

			configureCrashlytics();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			Gson gson = new Gson();
			// Perimeters are stored as a JSON array string, which getPerimetros parses back.
			String json = gson.toJson(configuracoes.UsuarioMobile.Perimetros);

			getUserPrefs().perimetros().put(json);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public List<PerimetroDTO> getPerimetros()
	{
		String emptyList = "[]";
		// A missing preference parses as "[]", giving an empty list. Gson returns null for an
		// empty string, and the null check turns that into an empty list too. The list from
		// Arrays.asList is fixed-size.
		PerimetroDTO[] perimetros = new Gson().fromJson(getUserPrefs().perimetros().getOr(emptyList), PerimetroDTO[].class);
		return Arrays.asList(perimetros != null ? perimetros : new PerimetroDTO[0]);
	}

	public Intent getBatteryStatus()
	{
		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// Registering a null receiver for the sticky battery broadcast returns the last battery
		// Intent without subscribing to later ones. The result is null if no such broadcast was
		// sent.
		return registerReceiver(null, filter);
	}

	public void limparDadosAparelho()
	{
		// Clears everything first, then opens the login screen with a "finish" parameter set to
		// true.
		limparDadosAparelhoSemSair();
		goToLogin(new IntentParam("finish", true));
	}

	public void limparDadosAparelhoSemSair()
	{
		// The sync service is stopped first so it is not left running while preferences and
		// databases are emptied.
		stopService(new Intent(this, DataSyncService_.class));
		getUserPrefs().clear();
		setUserIsLoggedIn(false);
		clearDatabases();
	}

	/**
	 * Each database is reset through its own onUpgrade call with fixed version numbers. Each reset
	 * has its own try, so a failure in one does not stop the others.
	 */
	private void clearDatabases()
	{
		try
		{
			MensagemDBConnection messageConn = MensagemDBConnection.getInstance(this);
			messageConn.onUpgrade(messageConn.getWritableDatabase(), messageConn.getConnectionSource(), 1, 1);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			ColetaDBConnection collectConn = ColetaDBConnection.getInstance(this);
			collectConn.onUpgrade(collectConn.getWritableDatabase(), collectConn.getConnectionSource(), 4, 4);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			TarefaDBConnection taskConn = TarefaDBConnection.getInstance(this);
			taskConn.onUpgrade(taskConn.getWritableDatabase(), taskConn.getConnectionSource(), 11, 11);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			EscalaTrabalhoDBConnection timeTableConn = EscalaTrabalhoDBConnection.getInstance(this);
			timeTableConn.onUpgrade(timeTableConn.getWritableDatabase(), timeTableConn.getConnectionSource(), 1, 1);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			FormularioDBConnection formConn = FormularioDBConnection.getInstance(this);
			formConn.onUpgrade(formConn.getWritableDatabase(), formConn.getConnectionSource(), 4, 4);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			DisplacementDBConnection displacementConn = DisplacementDBConnection.getInstance(this);
			displacementConn.onUpgrade(displacementConn.getWritableDatabase(), displacementConn.getConnectionSource(), 1, 4);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK is needed because the intent starts from the application context.
	 * FLAG_ACTIVITY_CLEAR_TASK removes existing activities, so Back cannot return to them.
	 * Failures are only printed.
	 */
	public void goToLogin(IntentParam... params)
	{
		Intent intent = new Intent(getApplicationContext(), LoginActivity_.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		try
		{
			gotoScreen(this, intent, params);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public boolean getUserIsLoggedIn()
	{
		return userIsLoggedIn;
	}

	public void setUserIsLoggedIn(boolean value)
	{
		userIsLoggedIn = value;
	}

	public boolean getIsWorkingTime()
	{
		return isWorkingTime;
	}

	public void setIsWorkingTime(boolean value)
	{
		isWorkingTime = value;
	}

	public List<EscalaTrabalhoDTO> getEscalasTrabalho()
	{
		// Queries the database whenever the cache is null or empty, so an empty table causes a
		// query on every call. On failure, whatever the cache held is returned, which can be null
		// after setEscalasTrabalho(null).
		if (escalasTrabalho == null || escalasTrabalho.isEmpty())
		{
			EscalaTrabalhoDBConnection connection = null;

			try
			{
				connection = EscalaTrabalhoDBConnection.getInstance(getInstance());
				escalasTrabalho = connection.getAllElements(EscalaTrabalhoDTO.class);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				// The connection is closed after each load, and a new instance is fetched next
				// time.
				if (connection != null)
					connection.close();
			}
		}

		return escalasTrabalho;
	}

	public void setEscalasTrabalho(List<EscalaTrabalhoDTO> escalasTrabalho)
	{
		this.escalasTrabalho = escalasTrabalho;
	}

	/**
	 * The cache is replaced before the database write, so it holds the new list even if the write
	 * fails. The table is emptied first, so schedules missing from the new list are removed rather
	 * than kept.
	 */
	protected void saveEscalasTrabalho(final List<EscalaTrabalhoDTO> timeTables)
	{
		setEscalasTrabalho(timeTables);

		EscalaTrabalhoDBConnection connection = null;

		try
		{
			connection = EscalaTrabalhoDBConnection.getInstance(getInstance());
			connection.deleteAll(EscalaTrabalhoDTO.class);
			connection.saveOrUpdateList(timeTables, EscalaTrabalhoDTO.class);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (connection != null)
				connection.close();
		}
	}

	public void notifyDataSyncService()
	{
		// new Handler() binds to the calling thread's Looper, so this must be called from a thread
		// that has one. After 5000 ms it stops the sync service if it is running, then starts it
		// again with the FROM_APP extra.
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				Intent intent = new Intent(AppManager.this, DataSyncService_.class);

				if (DataSyncService.isRunning())
					stopService(intent);

				intent.putExtra("br.com.elnevio.intent.FROM_APP", true);
				// From Android O on, a service started this way must call startForeground soon
				// after starting.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
				{
					startForegroundService(intent);
				}
				else
				{
					startService(intent);
				}
			}
		}, 5000);
	}

	/**
	 * Unlike notifyDataSyncService, this starts immediately without stopping the service first. It
	 * adds the restart flag so the service can tell this request apart.
	 */
	public void restartColetaService()
	{
		Intent intent = new Intent(this, DataSyncService_.class);
		intent.putExtra("br.com.elnevio.intent.FROM_APP", true);
		intent.putExtra("br.com.elnevio.vivo.service.DataSyncService.RESTART_COLETA_SERVICE", true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			startForegroundService(intent);
		}
		else
		{
			startService(intent);
		}
	}

	public boolean isAbleToExecuteServicesInBackground()
	{
		// Reads the sincronizarEscala value saved by saveConfiguracoes.
		return getUserPrefs().sincronizarEscala().get();
	}

	/**
	 * Same order as saveEscalasTrabalho: the cache is updated first, then the exceptions table is
	 * emptied and refilled.
	 */
	protected void saveExcecoesEscalasTrabalho(final List<ExcecaoEscalaTrabalhoDTO> escalaExcecoes)
	{
		setExcecoesEscalaTrabalho(escalaExcecoes);

		EscalaTrabalhoDBConnection connection = null;

		try
		{
			connection = EscalaTrabalhoDBConnection.getInstance(getInstance());
			connection.deleteAll(ExcecaoEscalaTrabalhoDTO.class);
			connection.saveOrUpdateList(escalaExcecoes, ExcecaoEscalaTrabalhoDTO.class);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (connection != null)
				connection.close();
		}
	}

	/**
	 * Loaded lazily like getEscalasTrabalho, and with the same empty-table and failure behaviour.
	 */
	public List<ExcecaoEscalaTrabalhoDTO> getExcecoesEscalaTrabalho()
	{
		if (excecoesEscalaTrabalho == null || excecoesEscalaTrabalho.isEmpty())
		{
			EscalaTrabalhoDBConnection connection = null;

			try
			{
				connection = EscalaTrabalhoDBConnection.getInstance(getInstance());
				excecoesEscalaTrabalho = connection.getAllElements(ExcecaoEscalaTrabalhoDTO.class);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (connection != null)
					connection.close();
			}
		}

		return excecoesEscalaTrabalho;
	}

	public void setExcecoesEscalaTrabalho(List<ExcecaoEscalaTrabalhoDTO> excecoesEscalaTrabalho)
	{
		this.excecoesEscalaTrabalho = excecoesEscalaTrabalho;
	}

	public int getDistanciaMaximaPermitida()
	{
		return userPrefs.distanciaMaximaPermitida().get();
	}

	public Intent getIntentToOpenAppInPlayStore()
	{
		Intent launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
		PackageManager packageManager = getPackageManager();

		List<ResolveInfo> storeList = packageManager.queryIntentActivities(launchIntent, 0);
		boolean mainActivityFound = false;

		for (ResolveInfo resolveInfo : storeList)
		{
			if (resolveInfo.activityInfo.applicationInfo.packageName.equals("com.android.vending"))
			{
				final ComponentName name = new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name);
				launchIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
				launchIntent.setComponent(name);
				mainActivityFound = true;
				break;
			}
		}

		// Fall back to the web store page when the Play Store app is not available
		if (!mainActivityFound)
		{
			launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
		}

		return launchIntent;
	}

	public boolean isAppInForeground()
	{
		// Depends on BaseActivity.activities being kept up to date by the activities themselves.
		return BaseActivity.activities > 0;
	}
}
