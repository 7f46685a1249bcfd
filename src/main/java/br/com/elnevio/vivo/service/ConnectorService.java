/*
 * Abstract IntentService base that sets up a REST client for the subclasses built on it. After
 * injection, init points the client at the server URL from preferences, and configure installs the
 * HTTP factory with timeouts, the default interceptor and MyConnector as the error handler.
 * MyConnector turns result codes into app state, such as the logged-in and working-time flags and
 * a redirect to login, before forwarding the result to the subclass's abstract onConnectionSuccess
 * or onConnectionError.
 */
package br.com.elnevio.vivo.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.os.Build;

import br.com.elnevio.framework.IntentParam;
import br.com.elnevio.framework.conn.Connector;
import br.com.elnevio.framework.conn.HttpUtils;
import br.com.elnevio.framework.model.ResponseDTO;
import br.com.elnevio.vivo.AppManager;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.conn.DefaultInterceptor;
import br.com.elnevio.vivo.conn.RestConnection;
import br.com.elnevio.vivo.models.prefs.UserPrefs_;
import br.com.elnevio.vivo.utils.VGEUtils;

import java.text.SimpleDateFormat;
import java.util.Arrays;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EService;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

@EService
public abstract class ConnectorService extends IntentService {

    @App
    protected AppManager app;

    @Bean
    protected VGEUtils util;

    @Pref
    protected UserPrefs_ prefs;

    @RestService
    RestConnection _service;

    MyConnector connector = new MyConnector();

    @AfterInject
    protected void init() {
        // Runs after injection, so _service and prefs are available; the URL is read once per
        // instance, and a later change to urlServidor does not affect it.
        _service.setRootUrl(getBaseUrl());
    }

    /**
     * init does not call this; a subclass must call it before its requests to get the timeouts,
     * interceptor and error handler.
     */
    protected void configure() {
        RestTemplate rt = _service.getRestTemplate();
        HttpComponentsClientHttpRequestFactory requestFactory = new
                HttpComponentsClientHttpRequestFactory(HttpUtils.getNewHttpClient());
        requestFactory.setReadTimeout(VGEUtils.READ_TIMEOUT);
        requestFactory.setConnectTimeout(VGEUtils.CONNECT_TIMEOUT);
        rt.setRequestFactory( requestFactory );
        rt.setInterceptors( Arrays.asList(new ClientHttpRequestInterceptor[]{new DefaultInterceptor()}) );
        rt.setErrorHandler(connector);
    }

    protected boolean isResponseOk(ResponseDTO response) {
        // Succeeds only when Codigo is the string "200"; a null response or a null Retorno counts
        // as failure.
        return response != null && response.Retorno != null && "200".equals(response.Retorno.Codigo);
    }

    public ConnectorService(String name) {
        super(name);
    }

    public abstract void onConnectionSuccess(Object result, int requestCode);

    public abstract void onConnectionError(Object result,int requestCode);


    /**
     * Sits between the REST error handling and the subclass callbacks, updating app-wide state
     * first.
     */
    class MyConnector extends Connector {

        @Override
        public void onConnectionSuccess(Object result, int requestCode) {
            // Request code 201 marks the app as being in working time before the subclass sees the
            // result.
            if(requestCode == 201)
            	((AppManager) AppManager.getInstance()).setIsWorkingTime(true);

            ConnectorService.this.onConnectionSuccess(result, requestCode);
        }

        @Override
        public void onConnectionError(Object result,int requestCode) {
            // 401, 403 and a blocked 412 log the user out and open the login screen with a flag
            // naming the reason; the subclass's onConnectionError is not called in those cases.
            if(requestCode == 401/*UNAUTHORIZED*/) {
                IntentParam param = new IntentParam("LoginFail", true);
                ((AppManager) AppManager.getInstance()).setUserIsLoggedIn(false);
                ((AppManager) AppManager.getInstance()).goToLogin(param);
            }
            else if(requestCode == 403)/*LICENCA EXPIRADA*/ {
                IntentParam param = new IntentParam("LicensaExpirada", true);
                ((AppManager) AppManager.getInstance()).setUserIsLoggedIn(false);
                ((AppManager) AppManager.getInstance()).goToLogin(param);
            }
            else if(requestCode == 412 && !prefs.allowAccessAppOnWorktimeOut().get()) {/*fora da escala de trabalho*/
                IntentParam param = new IntentParam("ForaEscalaTrabalho", true);
                ((AppManager) AppManager.getInstance()).setUserIsLoggedIn(false);
                ((AppManager) AppManager.getInstance()).goToLogin(param);
            }
            else {
                ((AppManager) AppManager.getInstance()).setIsWorkingTime(requestCode != 412);
                ConnectorService.this.onConnectionError(result,requestCode);
            }
        }

        @Override
        public void onNoConnection() {
            // Only a toast is shown; neither subclass callback is called.
            util.showToast(ConnectorService.this.getString(R.string.msg_aparelho_sem_conexao),false);
        }
    }

    private String getBaseUrl() {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
           // Below Lollipop the stored https URL is rewritten to http; on newer versions it is
           // used as stored.
           return prefs.urlServidor().get().replace("https://", "http://");
        }
        return prefs.urlServidor().get();
    }

    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");



}
