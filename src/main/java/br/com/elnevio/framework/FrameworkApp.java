/*
 * Base application class. onCreate stores the running instance in a static field so other code can
 * reach it through getInstance, and subclasses supply the current user id. The instance also
 * starts activities with intent extras and reports the device id, version name and a device
 * description, which other classes send to the server or store with records.
 */
package br.com.elnevio.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public abstract class FrameworkApp extends Application {

	/**
	 * Null until onCreate runs; getInstance returns whatever is stored here.
	 */
	private static FrameworkApp instance;

    public static boolean VERSAO_TESTE = false;
    public static boolean VERSAO_MTM = false;
    public static boolean TRACK_ANALYTICS = true;

	public static FrameworkApp getInstance() {
		return instance;
	}

    public static boolean isDebugVersion() {
        try {
            // Nonzero only when the FLAG_DEBUGGABLE bit is set in the application flags.
            return 0 != (getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
        } catch (Exception e) {
        }
        // Treated as debuggable when the flags cannot be read
        return true;
    }

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
        Log.i("TRACK_ANALYTICS", Boolean.toString(TRACK_ANALYTICS));
	}
	
	/**
	 * Builds an explicit intent from the application context, so the given activity is used only
	 * to start it.
	 */
	public <T> void gotoScreen(Activity from, Class<T> to, IntentParam...params) {
		gotoScreen(from, new Intent(getApplicationContext(), to), params);
	}

	public <T> void gotoScreen(Context from, Intent to, IntentParam...params) {
		// Each param becomes one extra; a repeated name keeps the last value.
		for(int i = 0; i < params.length; i++) {
			to.putExtra(params[i].getName(), params[i].getValue());
		}
		from.startActivity(to);
	}

	public abstract String getIdUsuario();

	public String getDeviceID() {
		try {
			return android.provider.Settings.Secure.getString(this.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID).toString();
		}
		catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public String getAppVersion() {
		try {
			PackageManager pManager = this.getPackageManager();
            return pManager.getPackageInfo(this.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {}
		return "";
	}

	public String getDescritivo() {
		// For release R, manufacturer M and model X this gives "Android R  M X", with two spaces
		// after the release.
		String descritivo = "Android " +  android.os.Build.VERSION.RELEASE + "  ";
		descritivo += android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;

		return descritivo;
	}
}
