/*
 * Subclass that fills the adapter's context from the Context given to getInstance_ or rebind; each
 * getInstance_ call creates a new adapter.
 */
package br.com.elnevio.vivo.gui.view.component.form;

import android.content.Context;

public final class ImageItemAdapter_ extends ImageItemAdapter {


    private Context rootContext_;

    private ImageItemAdapter_(Context context) {
        rootContext_ = context;
        init_();
    }

    public static ImageItemAdapter_ getInstance_(Context context) {
        return new ImageItemAdapter_(context);
    }

    private void init_() {
        context = rootContext_;
    }

    public void rebind(Context context) {
        rootContext_ = context;
        init_();
    }

}
