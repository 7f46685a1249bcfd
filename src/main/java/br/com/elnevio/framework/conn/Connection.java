/*
 * Posts a raw byte body to one fixed URL and returns the whole response body, either as UTF-8 text
 * or as bytes. Both public methods share connectAndGetInputStream, which builds a new Apache HTTP
 * client for every call. They then read the response in 1024-byte chunks into memory and close the
 * stream.
 */
package br.com.elnevio.framework.conn;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class Connection {

	private String url;
	
	public Connection(String url) {
		this.url = url;
	}
	
	/**
	 * Reads until read() returns 0 or less. The bytes read are decoded as UTF-8 once at the end. A
	 * read failure returns null instead of throwing.
	 */
	public String connect (byte[] request) throws Exception {
		InputStream is = connectAndGetInputStream(request);
		
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte input[] = new byte[1024];
		try {
			int len = 0;
			while ( (len = is.read(input)) > 0 ) {
				bos.write(input, 0, len);
			}
			
		} catch (Exception e) {
			return null;
		} finally {
			is.close();
		}
		return new String(bos.toByteArray(), "UTF-8");
	}
	
	/**
	 * Same reading loop as connect, but returns the bytes undecoded; a read failure also gives
	 * null.
	 */
	public byte[] connectAndGetByteArray (byte[] request) throws Exception {
		InputStream is = connectAndGetInputStream(request);
		
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte input[] = new byte[1024];
		try {
			int len = 0;
			while ( (len = is.read(input)) > 0 ) {
				bos.write(input, 0, len);
			}
			
		} catch (Exception e) {
			return null;
		} finally {
			is.close();
		}
		return bos.toByteArray();
	}

	private InputStream connectAndGetInputStream(byte[] request)
			throws IOException, ClientProtocolException {
		// A new client per request, so no connection or cookie state carries over between calls.
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);
		ByteArrayEntity bae = new ByteArrayEntity(request);
		httppost.setEntity(bae);

		HttpResponse response = httpclient.execute(httppost);

		HttpEntity entity = response.getEntity();
		// The caller owns this stream and must close it; both readers do so in finally.
		return entity.getContent();
	}
	
}
