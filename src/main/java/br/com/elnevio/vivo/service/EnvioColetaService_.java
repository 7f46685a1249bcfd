package br.com.elnevio.vivo.service;

import br.com.elnevio.vivo.AppManager_;
import br.com.elnevio.vivo.conn.RestConnection_;
import br.com.elnevio.vivo.models.prefs.UserPrefs_;
import br.com.elnevio.vivo.utils.VGEUtils_;

/**
 * Subclass that injects the fields the base class relies on. Start this class, not
 * EnvioColetaService, or prefs and _service stay unset.
 */
public final class EnvioColetaService_ extends EnvioColetaService {

    private void init_() {
        prefs = new UserPrefs_(this);
        app = AppManager_.getInstance();
        util = VGEUtils_.getInstance_(this);
        this._service = new RestConnection_(this);
        init();
    }

    @Override
    public void onCreate() {
        // Injection has to finish before super.onCreate, which posts the foreground notification.
        init_();
        super.onCreate();
    }
}
