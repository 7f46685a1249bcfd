/*
 * Serves as Spring's response error handler and as its own default callback target, and keeps one
 * request's state in fields. hasError records the status code and flags 4xx and 5xx. handleError
 * sets the error flag, and the caller stores the parsed body with setResult. deliverResult then
 * routes result and status to the handler and clears the state for the next request.
 */
package br.com.elnevio.framework.conn;

import android.util.Log;

import br.com.elnevio.framework.utils.LogUtils;
import br.com.elnevio.framework.utils.Utils;

import java.io.IOException;

import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.ResponseErrorHandler;

public abstract class Connector implements ResponseErrorHandler, ConnectionHandler {

	private Object result;
	private int statusCode;
	
	private boolean hasError;
	
	protected boolean isCanceled;
	
	private ConnectionHandler handler;
	
	public ConnectionHandler getHandler() {
		// Without a set handler, callbacks go to this object's own overrides.
		return (handler == null) ? this : handler;
	}
	
	public void setHandler(ConnectionHandler handler) {
		this.handler = handler;
	}

	@Override
	public boolean hasError(ClientHttpResponse response) throws IOException {
		statusCode = response.getStatusCode().value();
		Utils.log(Log.INFO, "Status Code: " + statusCode);
		LogUtils.saveInfoToLog("Status Code: " + statusCode);
		// Integer division keeps the first digit: 404 gives 4 and 503 gives 5, both errors, while
		// 302 gives 3 and passes.
		if (statusCode / 100 >= 4) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void handleError(ClientHttpResponse response) {
		handleError();
	}
	
	public void handleError() {
		hasError = true;
	}
	
	public void deliverResult() {
		if (!isCanceled) {
			if (hasError) {
				getHandler().onConnectionError(getResult(), statusCode);
			} else {
				getHandler().onConnectionSuccess(getResult(), statusCode);
			}
		}
		// The reset runs even when canceled, so a cancellation covers only the delivery in
		// progress.
		setResult(null);
		hasError = false;
		isCanceled = false;
	}
	
	@Override
	public void onConnectionSuccess(Object result, int statusCode) { };

	@Override
	public void onConnectionError(Object result, int statusCode) { };

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		if (result != null) {
			Utils.log(Log.INFO, "Response: " + result.toString());
			LogUtils.saveInfoToLog("Response: " + result.toString());
		}
		this.result = result;
	}
	
	@Override
	public void onDialogCanceled() {
		isCanceled = true;
	}

	@Override
	public void onNoConnection() {
		
	}
	
}
