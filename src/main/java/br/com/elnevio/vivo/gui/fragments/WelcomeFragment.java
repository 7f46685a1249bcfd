/*
 * Shows one of two bundled HTML pages in a WebView with JavaScript enabled. The welcome page is
 * shown while the activation flag is false, and the activation-complete page once it is true.
 */
package br.com.elnevio.vivo.gui.fragments;

import android.annotation.SuppressLint;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import br.com.elnevio.vivo.AppManager;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.utils.VGEUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frag_welcome)
public class WelcomeFragment extends Fragment {

    boolean ativacaoConcluida; //define qual página será exibida

    @App
    AppManager app;

    @ViewById
    WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @AfterViews
    public void init() {

        webView.getSettings().setJavaScriptEnabled(true);

        if (!isAtivacaoConcluida()) {
            String enviar = VGEUtils.readAssetAsString(getActivity(), "html/boasVindas.html");
            // With a null base URL the page is rendered from the string alone, against
            // about:blank.
            webView.loadDataWithBaseURL(null, enviar, "text/html", "utf-8", null);
        } else {
            String enviar = VGEUtils.readAssetAsString(getActivity(), "html/AtivacaoConcluida.html");
            webView.loadDataWithBaseURL(null, enviar, "text/html", "utf-8", null);
        }
    }

    public boolean isAtivacaoConcluida() {
        return ativacaoConcluida;
    }

    /**
     * The flag is only read when init runs after the view is created, so it must be set before
     * then; changing it later does not reload the page.
     */
    public void setAtivacaoConcluida(boolean ativacaoConcluida) {
        this.ativacaoConcluida = ativacaoConcluida;
    }

}
