/*
 * Callbacks a request reports to: success or error with the result and HTTP status, no connection,
 * plus the inherited cancel callback.
 */
package br.com.elnevio.framework.conn;

import br.com.elnevio.framework.utils.OnDialogCanceledListener;

public interface ConnectionHandler extends OnDialogCanceledListener{
	public void onConnectionSuccess(Object result, int statusCode);
	public void onConnectionError(Object result, int statusCode);
    public void onNoConnection();
}
