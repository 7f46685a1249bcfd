/*
 * Provides the single process-wide instance of the GPS listener bean and wires its dependencies.
 * getInstance_ builds it lazily on the application context, so the instance does not keep an
 * activity alive. It sets the view-change notifier aside while initFields injects the preferences,
 * the app and the utils, then puts the notifier back.
 */
package br.com.elnevio.vivo.models.listener;

import android.content.Context;

import br.com.elnevio.vivo.AppManager_;
import br.com.elnevio.vivo.models.prefs.UserPrefs_;
import br.com.elnevio.vivo.utils.VGEUtils_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GpsStatusListener_ extends GpsStatusListener {

	private Context context;

    private GpsStatusListener_(Context context) {
        this.context = context;
    }

    public static GpsStatusListener_ getInstance_(Context context) {
		if (instance == null) {
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
			instance = new GpsStatusListener_(context.getApplicationContext());
			// Fields are injected before the instance is returned, so init can rely on prefs, app
			// and utils being set.
			instance.initFields();
			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance;
	}

	private static GpsStatusListener_ instance;

    private void initFields() {

        prefs = new UserPrefs_(context);
		app = AppManager_.getInstance();
        utils = VGEUtils_.getInstance_(context);

	}

}
