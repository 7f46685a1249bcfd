/*
 * Spring client interceptor that, for each request it intercepts, sets a JSON content type and
 * adds Basic authorization, gzip encoding, app version and description headers taken from the
 * shared AppManager. It then logs the target URI to both loggers and passes the request on.
 */
package br.com.elnevio.vivo.conn;

import br.com.elnevio.framework.utils.LogUtils;
import br.com.elnevio.vivo.AppManager;
import br.com.elnevio.vivo.utils.VGEUtils;

import java.io.IOException;

import org.springframework.http.ContentCodingType;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRequest;
import org.springframework.http.MediaType;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

public class DefaultInterceptor implements ClientHttpRequestInterceptor {
	/**
	 * Looked up once when the class loads; each setHeaders call then reads the current
	 * authorization, version and description from this one AppManager.
	 */
	private static final AppManager APP = (AppManager) AppManager.getInstance();
	
	public void setHeaders(HttpRequest request){
		final HttpHeaders headers = request.getHeaders();

		headers.add("authorization", "Basic " + APP.getBase64Authorization());
        headers.setAcceptEncoding(ContentCodingType.GZIP);
        headers.add("Content-Encoding", "gzip");
		headers.add("Accept-Encoding", "gzip");
		headers.add("VersaoApp", APP.getAppVersion());
		headers.add("Descritivo", APP.getDescritivo());
	}

	@Override
	public ClientHttpResponse intercept(HttpRequest request, byte[] body,
			ClientHttpRequestExecution execution) throws IOException {
		
		request.getHeaders().setContentType(MediaType.APPLICATION_JSON);
				
		setHeaders(request);
		
		VGEUtils.log(4, "To: " + request.getURI());
		LogUtils.saveInfoToLog("To: " + request.getURI());
		
		// Hands control to the next interceptor or to the actual send, with the body bytes passed
		// through untouched.
		return execution.execute(request, body);
	}

}
