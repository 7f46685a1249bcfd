/*
 * Conversation topic stored by ORMLite, with its messages loaded together from the MensagemDTO
 * table. Like the messages, it formats its send time string for display, and it counts unread
 * messages in the loaded collection. Topics are equal when their Id matches.
 */
package br.com.elnevio.vivo.models;

import android.annotation.SuppressLint;
import android.text.format.DateUtils;

import br.com.elnevio.vivo.utils.Enums;
import br.com.elnevio.vivo.utils.VGEUtils;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class MensagemTopicoDTO implements Serializable {

	private static final long serialVersionUID = -4663595587935869102L;
	
	/**
	 * Column names for use in queries; they match the field names below.
	 */
	public static final String COLUNA_TITULO="Titulo";
	public static final String COLUNA_REMETENTE="Remetente";
	public static final String COLUNA_DATA_ENVIO="DtEnvio";
	
	@DatabaseField(id = true)
	public long Id;

	@DatabaseField
	public String Remetente;

	@DatabaseField
	public String Titulo;
	
	@DatabaseField
	public String Corpo;

	@DatabaseField
	public String DtEnvio;

	/**
	 * Eager, so the topic's messages are read from the database when the topic itself is loaded.
	 */
	@ForeignCollectionField(eager = true)
	public ForeignCollection<MensagemDTO> MensagensBanco;
	
	/**
	 * Not annotated, so ORMLite does not store it; it is separate from MensagensBanco.
	 */
	public MensagemDTO [] Mensagens;

	/**
	 * Status de envio da mensagem.
	 */
	@DatabaseField(dataType = DataType.ENUM_INTEGER)
	public Enums.StatusEnvio StatusEnvio;

	/**
	 * Status de leitura da mensagem.
	 */
	@DatabaseField(dataType = DataType.ENUM_INTEGER, defaultValue = "0")
	public Enums.StatusLeituraMensagem StatusLida;
	
	/**
	 * Same rules as MensagemDTO.getDataEnvio, except that a message sent today is shown as bold
	 * "Hoje", a separator and the bold time, not the time alone.
	 */
	@SuppressLint("SimpleDateFormat")
	public String getDataEnvio() {
		if(this.DtEnvio == null || this.DtEnvio.length()==0){
			return "";
		}
		String dtEnvioFinal = DtEnvio;
		dtEnvioFinal = VGEUtils.changeDateFormat(DtEnvio);

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"dd/MM/yyyy HH:mm");
		String textoHora = "";
		Calendar cal = Calendar.getInstance();
		try {
			textoHora = dtEnvioFinal.split(" ")[1];

			Date dataEnvio = simpleDateFormat.parse(dtEnvioFinal);
			if (DateUtils.isToday(dataEnvio.getTime())) {
				return String.format("<b>%1$s</b>", "Hoje") + "\" às \"" + String.format("<b>%1$s</b>", textoHora);
			}
			
			cal.setTime(dataEnvio);
			cal.add(Calendar.DAY_OF_MONTH, 1);
			
			if(DateUtils.isToday(cal.getTimeInMillis())){
				return String.format("<b>%1$s</b>", "Ontem") + "\" às \"" + String.format("<b>%1$s</b>", textoHora);
			}			
		
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
		
			String[] dateAndHour = dtEnvioFinal.split(" ");
			
			return  String.format("<b>%1$s</b>", dateAndHour[0]) + "\" às \"" + String.format("<b>%1$s</b>", dateAndHour[1]);
			
		} catch (Exception ex) {
			
		}
		
		return dtEnvioFinal;
	}

	/**
	 * Short relative label from the time elapsed since sending. Example: sent at 23:50 and read at
	 * 00:10 the next day gives 20 minutes, days 0, a different day of month, so "Ontem". Sent 26
	 * hours earlier gives days 1, so the full date shows.
	 */
	@SuppressLint("SimpleDateFormat")
	public String getSendDate() {
		if(this.DtEnvio == null || this.DtEnvio.length()==0){
			return "";
		}		
		
		Calendar calSend = Calendar.getInstance();
		calSend.setTime(VGEUtils.stringToDate(DtEnvio, "yyyy-MM-dd HH:mm"));		
		
        Calendar now = Calendar.getInstance();
        long distant = now.getTimeInMillis() - calSend.getTimeInMillis();
        long seconds = TimeUnit.MILLISECONDS.toSeconds(distant);  
        long days    = TimeUnit.MILLISECONDS.toDays(distant);
        
        // A negative difference, such as a send time in the future, also falls here.
        if(seconds < 60){
        	// Enviado agora mesmo
        	return "Agora";
        }
        
        // Same day of month and less than 24 hours apart means sent today.
        if(days == 0 && now.get(Calendar.DATE) == calSend.get(Calendar.DATE)){
        	// Enviado hoje
        	return  new SimpleDateFormat("HH:mm").format(calSend.getTime());
        }

        
        // Less than 24 hours apart but on another calendar day counts as yesterday.
        if(days < 1){
        	// Enviado ontem
        	return "Ontem";
        }
        
		// Enviado antes de ontem
		return new SimpleDateFormat("dd/MM/yyyy").format(calSend.getTime());
	}
	
	/**
	 * Counts messages whose StatusLida is NAO_LIDA. If MensagensBanco is null or iteration throws,
	 * the count reached so far is returned, 0 for a null collection.
	 */
	public int getNumberOfUnreadMessagess(){
		
		int count = 0;
		
		try{
			
			for(MensagemDTO msg : this.MensagensBanco){
				if(msg.StatusLida != null && msg.StatusLida.equals(Enums.StatusLeituraMensagem.NAO_LIDA)){
					count++;
				}
			}
			
		}		
		catch(Exception ex){
			
		}
		
		return count;
	}
	
	/**
	 * Equality uses only the Id, so a reloaded copy of a topic equals the original.
	 */
	@Override
    public boolean equals(Object o) {
        if (!(o instanceof MensagemTopicoDTO)) return false;
        MensagemTopicoDTO topico2 = (MensagemTopicoDTO)o;
        return Id == topico2.Id;
    }
}
