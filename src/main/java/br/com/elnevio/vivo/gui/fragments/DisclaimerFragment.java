/*
 * Shows a terms page in a WebView. init shows a loading dialog, installs a client that removes the
 * dialog when the page finishes or fails, and then loads the page. On a load error, and only while
 * the fragment is attached and its activity is not finishing, it shows an alert whose button
 * closes the activity.
 */
package br.com.elnevio.vivo.gui.fragments;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import br.com.elnevio.vivo.AppManager;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.utils.VGEUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frag_disclaimer)
public class DisclaimerFragment extends Fragment {
    @App
    AppManager app;

    @ViewById
    WebView webView;

    @Bean
    VGEUtils util;

    @AfterViews
    public void init() {
        util.showDialog(getString(R.string.msg_buscando_termo_de_uso));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Removes the dialog opened at the start of init once loading ends.
                util.removeDialog();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                util.removeDialog();
                // These checks keep the alert from being shown for an activity that is gone or
                // closing.
                if (isAdded() && DisclaimerFragment.this.getActivity() != null && !DisclaimerFragment.this.getActivity().isFinishing()) {
                    try {
                        DialogInterface.OnClickListener onClickListener = (dialog, which) -> {
                            // Pressing the alert button finishes the host activity and then
                            // dismisses the dialog.
                            getActivity().finish();
                            dialog.dismiss();
                        };

                        // Any exception thrown while building or showing the alert is only logged.
                        VGEUtils.showAlert(getContext(), getString(R.string.app_name), getString(R.string.msg_erro_requisicao), onClickListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // The client is set before loadUrl so that its callbacks cover this load.
        webView.loadUrl("https://mobile.example/templates/Disclaimer.htm");
    }
}
