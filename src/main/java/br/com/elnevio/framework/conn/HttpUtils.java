package br.com.elnevio.framework.conn;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

public class HttpUtils {

	/**
	 * A client whose connections may be shared between threads. It keeps the default schemes, so
	 * https checks certificates and host names.
	 */
	public static HttpClient getNewHttpClient() {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpParams params = client.getParams();
		ClientConnectionManager manager = new ThreadSafeClientConnManager(params, client.getConnectionManager().getSchemeRegistry());
		return new DefaultHttpClient(manager, params);
	}
}
