/*
 * One message in a conversation topic, stored by ORMLite with a link to its MensagemTopicoDTO. The
 * send time is kept as a string, parsed with the pattern "yyyy-MM-dd HH:mm", and turned into HTML
 * labels, a today/yesterday/earlier category or an hour for display. Sorting is chronological.
 */
package br.com.elnevio.vivo.models;

import android.annotation.SuppressLint;
import android.text.format.DateUtils;

import br.com.elnevio.vivo.utils.Enums;
import br.com.elnevio.vivo.utils.VGEUtils;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MensagemDTO implements Serializable,Comparable<MensagemDTO> {

	private static final long serialVersionUID = -3380889493078323714L;
	
	/**
	 * Local row key generated by the database, separate from the Id in the next field.
	 */
	@DatabaseField(generatedId = true)
	public long IdBanco;
	
	/**
	 * The Id must be unique among stored messages, so inserting a repeated Id fails.
	 */
	@DatabaseField(unique = true)
	public long Id;
	
	/**
	 * Foreign key to the owning topic; it fills the topic's MensagensBanco collection.
	 */
	@DatabaseField(foreign = true)
	public MensagemTopicoDTO mensagem;

	@DatabaseField
	public String Remetente;
	
	@DatabaseField
	public String Corpo;

	@DatabaseField
	public String DtEnvio;
	
	/**
	 * Not annotated, so ORMLite neither stores nor loads this field or showHourMessage.
	 */
	public boolean showDateMessage;
	
	public boolean showHourMessage;

	/**
	 * Status de envio da mensagem.
	 */
	@DatabaseField(dataType = DataType.ENUM_INTEGER)
	public Enums.StatusEnvio StatusEnvio;

	/**
	 * Status de leitura da mensagem.
	 */
	@DatabaseField(dataType = DataType.ENUM_INTEGER)
	public Enums.StatusLeituraMensagem StatusLida; // Status de leitura

	/**
	 * Returns an HTML label built from the reformatted DtEnvio: only the bold time if sent today;
	 * bold "Ontem", a separator and the bold time if sent yesterday; otherwise bold date and bold
	 * time.
	 */
	public String getDataEnvio() {
		if(this.DtEnvio == null || this.DtEnvio.length()==0){
			return "";
		}
		String dtEnvioFinal = DtEnvio;
		dtEnvioFinal = VGEUtils.changeDateFormat(DtEnvio);

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		String textoHora = "";
		Calendar cal = Calendar.getInstance();
		try {
			// Takes the text after the first space as the time; with no space this throws and goes
			// to the fallback below.
			textoHora = dtEnvioFinal.split(" ")[1];

			Date dataEnvio = simpleDateFormat.parse(dtEnvioFinal);
			if (DateUtils.isToday(dataEnvio.getTime())) {
				return String.format("<b>%1$s</b>", textoHora);					
			}
			
			cal.setTime(dataEnvio);
			// Moving the send time forward one day tests for yesterday: a message sent at 09:00
			// the previous day lands on today.
			cal.add(Calendar.DAY_OF_MONTH, 1);
			
			if(DateUtils.isToday(cal.getTimeInMillis())){
				return String.format("<b>%1$s</b>", "Ontem") + "\" às \"" + String.format("<b>%1$s</b>", textoHora);
			}			
		
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Fallback for older dates or parse failures; if the text has no space part, the
		// reformatted string is returned as is.
		try {
		
			String[] dateAndHour = dtEnvioFinal.split(" ");
			
			return  String.format("<b>%1$s</b>", dateAndHour[0]) + "\" às \"" + String.format("<b>%1$s</b>", dateAndHour[1]);
			
		} catch (Exception ex) {
			
		}
		
		return dtEnvioFinal;
	}

	/**
	 * Returns null for an empty DtEnvio. Otherwise it compares year, month and day with today and
	 * with now minus one day, so the category follows calendar days, not elapsed hours.
	 */
	@SuppressLint("SimpleDateFormat")
	public Enums.Calendar getSendDate() {
		if(this.DtEnvio == null || this.DtEnvio.length()==0){
			return null;
		}		
		
		Calendar calSend = Calendar.getInstance();
		calSend.setTime(VGEUtils.stringToDate(DtEnvio, "yyyy-MM-dd HH:mm"));
		
		Calendar today = Calendar.getInstance();
		
		// Yesterday's date
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		
		// Looks today?
		boolean isToday = (calSend.get(Calendar.YEAR) == today.get(Calendar.YEAR))
				&& (calSend.get(Calendar.MONTH) == today.get(Calendar.MONTH))
				&& (calSend.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH));
		
		// Looks yesterday?
		boolean isYesterday = (calSend.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR))
				&& (calSend.get(Calendar.MONTH) == yesterday.get(Calendar.MONTH))
				&& (calSend.get(Calendar.DAY_OF_MONTH) == yesterday.get(Calendar.DAY_OF_MONTH));

		if(isToday){
			return Enums.Calendar.TODAY;	
		}
		
		if(isYesterday){
			return Enums.Calendar.YESTERDAY;
		}
		
		return Enums.Calendar.BEFORE_YESTERDAY;
	}
	
	/**
	 * Returns only HH:mm of the parsed send time, or the empty string when DtEnvio is null or
	 * empty.
	 */
	public String getHour() {
		if(this.DtEnvio == null || this.DtEnvio.length()==0){
			return "";
		}		
		
		Calendar calSend = Calendar.getInstance();
		calSend.setTime(VGEUtils.stringToDate(DtEnvio, "yyyy-MM-dd HH:mm"));
		
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		return formatter.format(calSend.getTime());
	}

	/**
	 * Parses both DtEnvio strings on every comparison and orders them by send time.
	 */
	@Override
	public int compareTo(MensagemDTO another) {
		
		Date myDate = VGEUtils.stringToDate(this.DtEnvio,"yyyy-MM-dd HH:mm");
		Date anotherDate = VGEUtils.stringToDate(another.DtEnvio,"yyyy-MM-dd HH:mm");
		
		return myDate.compareTo(anotherDate);
		
	}
}
