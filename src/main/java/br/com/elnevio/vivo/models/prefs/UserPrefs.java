/*
 * Declares the user's stored settings, one accessor per key. Each method gives the key, its type
 * and any default returned when the key was never written. The unique scope keeps them in a single
 * preferences file shared across the app. Keys without an annotation fall back to the type's
 * default.
 */
package br.com.elnevio.vivo.models.prefs;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.DefaultFloat;
import org.androidannotations.annotations.sharedpreferences.DefaultInt;
import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.UNIQUE)
public interface UserPrefs {

	int idUsuario();

	String dataUltimaSinc();

	String dataUltimaSincTarefas();

	String dataProxSincTarefas();

	String dataUltimaSincMensagens();

	String dataProxSincMensagens();

	//GPS
	@DefaultFloat(0)
	float lastLatitude();
	@DefaultFloat(0)
	float lastLongitude();
	/**
	 * Holds the localized message for the last GPS state rather than the enum name.
	 */
	String lastGpsStatus();

	String registrationId();

	@DefaultBoolean(false)
	boolean registrationIdSent();

	String dataUltimaColeta();

	long timeStampFormularios();

	long timeStampTarefas();

	long timeStampMensagens();

	long timeStampDisplacements();

	String login();

	String licenca();

	String senha();

	/**
	 * Used in meters as the smallest displacement of location requests, so updates closer than 100
	 * meters by default are not delivered.
	 */
	@DefaultFloat(100)
	float distanciaMinimaColeta();

	@DefaultInt(30)
	int collectionTimeDisplacement();

	long quantidadeRegistrosColeta();

	boolean requerAutenticacao();

	int raioGeofence();

	@DefaultBoolean(true)
	boolean ignorarDistanciaMaximaPermitida();

	@DefaultInt(0)
	int distanciaMaximaPermitida();

	@DefaultFloat(200)
	float minimaDiferencaPrecisaoAceitavel();

	@DefaultInt(30)
	int tempoColeta();

	/**
	 * In seconds; the location request interval is this times 1000, e.g. 5000 ms by default, and
	 * the same value goes to isBetterLocation.
	 */
	@DefaultInt(5)
	int tempoAtualizacaoMapa();

	@DefaultInt(300)
	int tempoEnvioSistema();

	@DefaultInt(120)
	int tempoEnvioColeta();

	String perimetros();

	@DefaultBoolean(false)
	boolean hasTaskModule();

	@DefaultBoolean(true)
	boolean hasLocationModule();

	@DefaultBoolean(true)
	boolean hasMessageModule();

	@DefaultBoolean(false)
	boolean hasFormModule();

	@DefaultBoolean(false)
	boolean hasWorktimeModule();

	@DefaultBoolean(false)
	boolean hasDisplacementModule();

	@DefaultBoolean(false)
	boolean hasHighPrecision();

	@DefaultInt(5)
	int highPrecisionValue();

	String empresa();

	@DefaultBoolean(false)
	boolean sincronizarEscala();

	@DefaultString("2.0.0")
	String lastVersionApp();

	@DefaultFloat(0.50f)
	float kilometerPrice();

	@DefaultBoolean(true)
	boolean allowAccessAppOnWorktimeOut();

	/**
	 * Root URL of the company's server, used by LoginTask and every ConnectorService.
	 */
	@DefaultString("https://mobile.fieldteam.example")
	String urlServidor();
}
