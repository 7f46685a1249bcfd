/*
 * Gson-based converter that reads octet-stream, HTML and JSON bodies as JSON. Before serializing
 * an outgoing object it logs the object's class name and marks the message as JSON. It then copies
 * any extra headers given at construction and appends Basic authorization, app version and
 * description headers from AppManager.
 */
package br.com.elnevio.vivo.conn;

import br.com.elnevio.framework.utils.LogUtils;
import br.com.elnevio.vivo.AppManager;
import br.com.elnevio.vivo.utils.VGEUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageNotWritableException;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.util.MultiValueMap;

public class DefaultMessageConverter extends GsonHttpMessageConverter {
	private static final AppManager APP = (AppManager) AppManager.getInstance();
	/**
	 * Null when the no-argument constructor is used; then only the fixed headers are added.
	 */
	private MultiValueMap<String, String> headers;
	
	public DefaultMessageConverter() {
		super();
		
		// These types decide which replies Gson will parse, so a reply labelled text/html is still
		// read as JSON.
		List<MediaType> medias = new ArrayList<MediaType>();
		medias.add(MediaType.APPLICATION_OCTET_STREAM);
		medias.add(MediaType.TEXT_HTML);
		medias.add(MediaType.APPLICATION_JSON);
		
		setSupportedMediaTypes(medias);
	}
	
	public DefaultMessageConverter(MultiValueMap<String, String> headers){
		this();
		this.headers = headers;
	}

	@Override
	protected void writeInternal(Object object, HttpOutputMessage outputMessage) throws IOException, HttpMessageNotWritableException {
		
		String sending = "Sending: " + (object != null ? object.getClass().getSimpleName() : null);
		VGEUtils.log(4, sending);
		LogUtils.saveInfoToLog(sending);
		
		// Headers are set before the superclass writes the body, while they can still be changed.
		setHeaders(outputMessage);
		
		super.writeInternal(object, outputMessage);
	}
	
	public void setHeaders(HttpOutputMessage outputMessage){
		outputMessage.getHeaders().setContentType(MediaType.APPLICATION_JSON);
		
		final HttpHeaders headers = outputMessage.getHeaders();
		
		if(this.headers != null)
			headers.putAll(this.headers);
		
		headers.add("authorization", "Basic " + APP.getBase64Authorization());
		headers.add("VersaoApp", APP.getAppVersion());
		headers.add("Descritivo", APP.getDescritivo());
	}
}
