/*
 * Sends and receives Gson JSON bodies compressed with zlib. Writing wraps the outgoing message so
 * its body goes through a DeflaterOutputStream. Its headers gain the headers given to the
 * constructor, plus compression flags, the device id, the app version and a description. Reading
 * wraps the incoming message so the body is inflated before Gson parses it.
 */
package br.com.elnevio.framework.conn;

import android.util.Log;

import br.com.elnevio.framework.FrameworkApp;
import br.com.elnevio.framework.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.HttpMessageNotWritableException;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.util.MultiValueMap;

public class ZLibMessageConverter extends GsonHttpMessageConverter {

	private MultiValueMap<String, String> headers;

    private boolean isRequestCompressed = true;
    private boolean isResponseCompressed = true;

    /**
     * Read once when this class is initialized, so FrameworkApp.onCreate must have run before the
     * converter is first used.
     */
    private static final FrameworkApp APP = FrameworkApp.getInstance();

    public ZLibMessageConverter(MultiValueMap<String, String> headers) {
		// Runs the no-argument constructor first so the supported media types are set either way.
		this();
		this.headers = headers;
	}

	public ZLibMessageConverter() {
		ArrayList<MediaType> mediaTypes = new ArrayList<MediaType>();
		mediaTypes.add(MediaType.APPLICATION_OCTET_STREAM);
		mediaTypes.add(MediaType.TEXT_HTML);
		// Replaces the converter's default list: only octet-stream and text/html bodies are
		// matched.
		setSupportedMediaTypes(mediaTypes);
	}

	@Override
	protected Object readInternal(Class<?> clazz, HttpInputMessage inputMessage)
	        throws IOException, HttpMessageNotReadableException {
		return super.readInternal(clazz, new ZlibInputMessage(inputMessage));
	}

	@Override
	protected void writeInternal(Object o, HttpOutputMessage outputMessage)
	        throws IOException, HttpMessageNotWritableException {
        Utils.log(Log.INFO, "Sending: " + o);
		super.writeInternal(o, new ZlibOutputMessage(outputMessage, headers));
	}

	class ZlibOutputMessage implements HttpOutputMessage {

		private HttpOutputMessage compressedMessage;

		private MultiValueMap<String, String> headers;

		public ZlibOutputMessage(HttpOutputMessage outputMessage, MultiValueMap<String, String> multiValueMap) {
			compressedMessage = outputMessage;
			headers = multiValueMap;
		}

		@Override
		public HttpHeaders getHeaders() {
			HttpHeaders headers = compressedMessage.getHeaders();
			// The constructor headers are copied first and the fixed ones are appended after, so a
			// name given in both carries both values.
			if (this.headers != null) {
				headers.putAll(this.headers);
			}
            headers.add("IsRequestCompressed", String.valueOf(isRequestCompressed));
            headers.add("IsResponseCompressed", String.valueOf(isResponseCompressed));
            headers.add("Pin", APP.getDeviceID());
            headers.add("VersaoApp", APP.getAppVersion());
            headers.add("Descritivo", "Framework Teste");
			return headers;
		}

		@Override
		public OutputStream getBody() throws IOException {
			// Everything Gson writes is deflated on its way to the underlying body.
			return new DeflaterOutputStream(compressedMessage.getBody());
		}

	}

	class ZlibInputMessage implements HttpInputMessage {

		HttpInputMessage compressedMessage;

		public ZlibInputMessage(HttpInputMessage inputMessage) {
			compressedMessage = inputMessage;
		}

		@Override
		public HttpHeaders getHeaders() {
			return compressedMessage.getHeaders();
		}

		@Override
		public InputStream getBody() throws IOException {
			// Bytes are decompressed as Gson reads them, not all at once.
			return new InflaterInputStream(compressedMessage.getBody());
		}

	}
	
}
