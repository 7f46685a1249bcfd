package br.com.elnevio.vivo.utils;

import android.content.Context;

import br.com.elnevio.vivo.AppManager_;
import br.com.elnevio.vivo.models.prefs.UserPrefs_;

/**
 * Generated bean; getInstance_ returns a new object on every call. It may be called on any
 * thread: an instance built where there is no Looper posts its dialogs to the main thread.
 */
public final class VGEUtils_ extends VGEUtils {

    private Context context_;

    private VGEUtils_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static VGEUtils_ getInstance_(Context context) {
        return new VGEUtils_(context);
    }

    private void init_() {
        prefs = new UserPrefs_(context_);
        app = AppManager_.getInstance();
    }

}
