package br.com.elnevio.vivo;

import br.com.elnevio.vivo.models.prefs.UserPrefs_;
import br.com.elnevio.vivo.utils.VGEUtils_;

/**
 * The application class the manifest names. It injects userPrefs and utils before
 * AppManager.onCreate uses them.
 */
public final class AppManager_ extends AppManager {

    private static AppManager INSTANCE_;

    /**
     * Null until onCreate has started.
     */
    public static AppManager getInstance() {
        return INSTANCE_;
    }

    @Override
    public void onCreate() {
        // Set first, because the beans built in init_ read the application through getInstance.
        INSTANCE_ = this;
        init_();
        super.onCreate();
    }

    private void init_() {
        userPrefs = new UserPrefs_(this);
        utils = VGEUtils_.getInstance_(this);
    }

}
