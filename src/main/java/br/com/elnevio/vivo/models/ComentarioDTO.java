/*
 * Holds one comment's author, timestamp and text, formats the timestamp for display and sorts
 * comments by time.
 */
package br.com.elnevio.vivo.models;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ComentarioDTO  implements Comparable<ComentarioDTO>{
	public String usuario;
	public Date dataHora;
	public String conteudo;	
	static SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
	
	/**
	 * Formats dataHora through the shared static formatter; if formatting throws, the empty string
	 * is returned instead.
	 */
	public String getData(){
		
		String retorno = "";
		try{
			retorno = sdf.format(this.dataHora);
		}
		catch(Exception ex){
			
		}
		
		return retorno;
	}
	
	/**
	 * Orders comments oldest first by dataHora; a null dataHora on either side throws.
	 */
	@Override
	public int compareTo(ComentarioDTO another) {
		return this.dataHora.compareTo(another.dataHora);
	}

}
