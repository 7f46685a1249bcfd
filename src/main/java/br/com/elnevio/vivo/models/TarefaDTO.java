/*
 * Maps a task row through ORMLite and derives the text and flags the screens show from its raw
 * fields. Deadline strings pass through VGEUtils.changeDateFormat and are parsed as dd/MM/yyyy
 * HH:mm by getPrazo and isAtrasada, and getIconMap builds on isAtrasada. The distance to the user
 * is computed once and kept in distancia, which compareTo and isAbleToStart share, so sorting
 * orders tasks nearest first. getItens flattens the fields into a two-level ItemDTO tree, and
 * getComentarios merges executions and the closing note read from the database.
 */
package br.com.elnevio.vivo.models;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.text.format.DateUtils;

import br.com.elnevio.framework.model.Acao;
import br.com.elnevio.vivo.AppManager;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.conn.database.TarefaDBConnection;
import br.com.elnevio.vivo.gui.MapActivity;
import br.com.elnevio.vivo.models.prefs.UserPrefs_;
import br.com.elnevio.vivo.utils.Enums;
import br.com.elnevio.vivo.utils.VGEUtils;

import com.google.android.gms.maps.model.LatLng;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@DatabaseTable
public class TarefaDTO implements Serializable, Comparable<TarefaDTO> {

	private static final long serialVersionUID = 1317156168840798722L;
	/**
	 * Candidate patterns passed to VGEUtils.stringToDate for execution timestamps, with and
	 * without seconds.
	 */
	public static final String[] DATE_FORMATS = {"yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm:ss"};
	
	/**
	 * These equal the field names below, which ORMLite uses as column names by default, so
	 * renaming a field breaks the match.
	 */
	public static final String COLUNA_TITULO = "Titulo";
	public static final String COLUNA_ENDERECO = "Endereco";
	public static final String COLUNA_PRIORIDADE = "OrdemPrioridade";
	public static final String COLUNA_PRAZO = "DtPrazo";
	public static final String COLUNA_CLIENTE = "NomeCliente";
	public static final String COLUNA_ORDEM = "Ordem";
	
	/**
	 * Assigned by the source, not generated, and the only input to equals and hashCode.
	 */
	@DatabaseField(id = true)
	public long Id;
	@DatabaseField
	public long IdCategoria;
	@DatabaseField
	public String Descricao;
	@DatabaseField
	public String DtPrazo;
	@DatabaseField
	public String DtAgendamento;
	@DatabaseField
	public String DtCadastro;
	@DatabaseField
	public short Ordem;
	@DatabaseField
	public String Prioridade;
	@DatabaseField
	public String Titulo;
	@DatabaseField
	public String NomeCliente;
	@DatabaseField
	public String Site;        
	@DatabaseField
	public String Email;
	/**
	 * Stored serialized in one column, so the element type must stay Serializable and readable for
	 * rows already written.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	public ContatoTelefoneDTO[] ContatoTelefone;
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	public TarefaMetaDadoDTO[] Metadados;
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	public EnderecoDTO Endereco;
	/**
	 * ENUM_INTEGER stores the ordinal, so reordering constants in Enums changes what stored rows
	 * mean.
	 */
	@DatabaseField(dataType = DataType.ENUM_INTEGER)
	public Enums.StatusTarefa CodSituacaoTarefa;
	@DatabaseField(dataType = DataType.ENUM_INTEGER)
	public Enums.StatusEnvio StatusEnvio;
	@DatabaseField(dataType = DataType.ENUM_INTEGER)
	public Enums.PrioridadeTarefa OrdemPrioridade;
	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	public TarefaEncerramentoDTO TarefaEncerramento;
	/**
	 * Without DatabaseField these two are not persisted; a null Categoria makes getItens omit the
	 * service type row.
	 */
	public TarefaCategoriaDTO Categoria;
	public TarefaExecucaoDTO[] TarefaExecucoes;
	
	@ForeignCollectionField(eager = true)
	public ForeignCollection<TarefaExecucaoDTO> ExecucoesTarefasBanco;
	
	// -1 indica que a distância ainda não foi calculada
	private double distancia = -1;
		
	/**
	 * Rows come in fixed order: observation, service type if known, scheduled date, deadline,
	 * location, then contacts only if a phone, email or site is present; empty text becomes Não
	 * Informado.
	 */
	public List<ItemDTO> getItens() {
		List<ItemDTO> list = new ArrayList<ItemDTO>();
		
		String observacao = Descricao != null && Descricao.length() > 0 ? Descricao : "Não Informado";
		String dataAgendamento = DtAgendamento != null && DtAgendamento.length() > 0 ? VGEUtils.changeDateFormat(DtAgendamento) : "Não Informado";
		String dataPrazo = DtPrazo != null && DtPrazo.length() > 0 ? VGEUtils.changeDateFormat(DtPrazo) : "Não Informado";
		
		ItemDTO observacaoItem = new ItemDTO(R.string.rotulo_observacao_negrito, observacao);
		ItemDTO dtAgendamentoItem = new ItemDTO(R.string.rotulo_agendada_negrito, dataAgendamento);
		ItemDTO prazoItem = new ItemDTO(R.string.rotulo_prazo_negrito, dataPrazo);
		// The shown text appends the reference point, but the Maps action gets only the address.
		ItemDTO localItem = Endereco == null || (Endereco.toString() + Endereco.getPontoReferencia()).trim().length() <= 0
					? new ItemDTO(R.string.rotulo_local_negrito, "Não Informado")
					: new ItemDTO(R.string.rotulo_local_negrito, Endereco.toString() + Endereco.getPontoReferencia(),
						new Acao("Maps", Endereco.toString()));
		ItemDTO contato = new ItemDTO(R.string.rotulo_contato_negrito);
		ItemDTO tipoServico = null;
		
		for (ContatoTelefoneDTO contatoTelefone : ContatoTelefone != null ? ContatoTelefone : new ContatoTelefoneDTO[0]) {
			if (contatoTelefone.Telefone != null && contatoTelefone.Telefone.length() > 0) {
				contato.addChild(new ItemDTO(contatoTelefone.Telefone,
						new Acao("SMS", contatoTelefone.Telefone)));
			}
		}
		
		if (Email != null && Email.length() > 0) {
			contato.addChild(new ItemDTO(Email,
					new Acao("email", Email)));
		}
		
		if (Site != null && Site.length() > 0) {
			contato.addChild(new ItemDTO(Site,
					new Acao("Site", Site)));
		}
		
		if (Categoria != null && !TextUtils.isEmpty(Categoria.Nome))
			tipoServico = new ItemDTO(R.string.rotulo_tipo_serviço_negrito, Categoria.Nome);
		
		list.add(observacaoItem);		
		if (tipoServico != null)
			list.add(tipoServico);
		list.add(dtAgendamentoItem);
		list.add(prazoItem);
		list.add(localItem);
		if (contato.hasChildren())
			list.add(contato);
		
		return list;
	}

	/**
	 * Inner class, so each item holds its task; title stays 0 for rows built from value and
	 * action.
	 */
	public class ItemDTO {
		public int title;
		public String value;
		public Acao acao;
		public List<ItemDTO> items;
		
		public ItemDTO(int title) {
			this.title = title;
			this.items = new ArrayList<ItemDTO>();
		}
		
		public ItemDTO(int title, String value) {
			this.title = title;
			this.value = value;
			this.items = new ArrayList<ItemDTO>();
		}
		
		public ItemDTO(String value, Acao acao) {
			this.value = value;
			this.acao = acao;
			this.items = new ArrayList<ItemDTO>();
		}
		
		public ItemDTO(int title, String value, Acao acao) {
			this.title = title;
			this.value = value;
			this.acao = acao;
			this.items = new ArrayList<ItemDTO>();
		}
		
		public void addChild(ItemDTO item) {
			items.add(item);
		}
		
		public boolean hasChildren() {
			return items.size() > 0;
		}
	}

	@Override
	public int compareTo(TarefaDTO another) {		
		// The cast truncates, so distances of 10.7 and 10.2 metres give (int)0.5 = 0 and compare
		// equal.
		return (int) (this.getDistancia() - another.getDistancia());
	}

	/**
	 * Metres from the user's position at the first call. The result is cached and not recomputed
	 * if the user moves. A task without an address counts as at (0,0).
	 */
	public double getDistancia() {	
		// Real distances are never negative, so -1 safely marks the value as not yet computed.
		if(distancia == -1) {
			LatLng myLocation = MapActivity.getMyLatLng();
			CoordenadaDTO coordenada = Endereco != null ? Endereco.Coordenada : new CoordenadaDTO(0d, 0d);
			float[] resultado = new float[1];
			Location.distanceBetween(myLocation.latitude, myLocation.longitude, coordenada.Latitude, coordenada.Longitude, resultado);
			distancia = resultado[0];
		}
		return(distancia);
	}
	
	/**
	 * Returns HTML-tagged text with Hoje or Ontem plus the time when the deadline is today or
	 * yesterday, else the date and time.
	 */
	public String getPrazo() {		
		if(this.DtPrazo == null || this.DtPrazo.length() == 0) {
			return("Sem prazo");
		} else {
			String prazoTexto = VGEUtils.changeDateFormat(DtPrazo);
			SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm");
			Calendar date = Calendar.getInstance();
			StringBuilder builderString = new StringBuilder();
			
			try {
				// Text without a space throws here, skipping to the second attempt.
				String[] s = prazoTexto.split(" ");
				String horario = s[1];
				Date prazo = format.parse(prazoTexto);
				
				if (DateUtils.isToday(prazo.getTime()))
					return(builderString.append("Prazo ").append(String.format("<b>%1$s</b>", "Hoje")).append(" até ").append(String.format("<b>%1$s</b>", horario)).toString());
				
				date.setTime(prazo);
				// If the deadline plus one day is today, the deadline was yesterday, e.g. 18:00 on
				// the previous day shows Ontem.
				date.add(Calendar.DATE, 1);
				
				if (DateUtils.isToday(date.getTimeInMillis()))
					return("Prazo " + String.format("<b>%1$s</b>", "Ontem") + " até " + String.format("<b>%1$s</b>", horario));			
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				String[] values = prazoTexto.split(" ");
				String data = values[0];
				String hora = values[1];
				
				return("Prazo " + String.format("<b>%1$s</b>", data) + " até " + String.format("<b>%1$s</b>", hora));
			}
			catch (Exception e) {
				// Reached when the converted text has no space, so it is shown whole.
				return("Prazo " + prazoTexto);
			}
			
		}
	}
	
	/**
	 * A missing deadline or one that fails to parse counts as not overdue.
	 */
	public boolean isAtrasada() {
		if(this.DtPrazo == null || this.DtPrazo.length() == 0)
			return false;
		
		boolean atrasada = false;
		try {
			String prazoTexto = VGEUtils.changeDateFormat(DtPrazo);
			SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm");
			Calendar today = Calendar.getInstance();
			Date dateToday = today.getTime();
			Date prazo = format.parse(prazoTexto);
			
			atrasada = prazo.before(dateToday);		
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return atrasada;
	}
	
	/**
	 * Any one condition allows starting. No address or (0,0) means no coordinates. The distance is
	 * computed and cached even when the limit is ignored.
	 */
	public boolean isAbleToStart() {
		UserPrefs_ prefs = ((AppManager) AppManager.getInstance()).getUserPrefs();
		
		boolean ignoraDistMax = prefs.ignorarDistanciaMaximaPermitida().get();
		// && binds tighter than ||, so Coordenada is read only when Endereco exists; exactly (0,0)
		// counts as no coordinates.
		boolean noCoordinates = this.Endereco == null || this.Endereco.Coordenada.Latitude == 0 && this.Endereco.Coordenada.Longitude == 0;
		double distance = getDistancia();
		int maxDist = prefs.distanciaMaximaPermitida().get();
		
		// With a limit of 500, a task 320 m away may start and one 620 m away may not, unless
		// another condition holds.
		return ignoraDistMax || noCoordinates || distance <= maxDist;		
	}

	/**
	 * On an error, the comments gathered so far are returned, possibly unsorted; the connection
	 * closes in every case.
	 */
	public List<ComentarioDTO> getComentarios(Context ctx) {
		List<ComentarioDTO> comentarios = new ArrayList<ComentarioDTO>();
		TarefaDBConnection conn = TarefaDBConnection.getInstance(ctx);
		
		try {			
			List<TarefaExecucaoDTO> execucoes = conn.getExecucoesByTarefa(this);
			TarefaEncerramentoDTO encerramento = conn.getEncerramentoByTarefa(this);			
			
			comentarios.addAll(TarefaExecucaoDTO.toComentarioDTO(execucoes));
			
			// The closing note joins only when it has text.
			if (encerramento != null && encerramento.Observacao != null && encerramento.Observacao.length() > 0)				
				comentarios.add(TarefaEncerramentoDTO.toComentarioDTO(encerramento));
			
			Collections.sort(comentarios);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			conn.close();
		}
		
		return comentarios;
	}

	public int getIconMap() {
		if (this.isAtrasada())
			return this.CodSituacaoTarefa.imgResourceMapaAtraso;
		
		return this.CodSituacaoTarefa.imgResourceMapa;
	}

	/**
	 * Unlike getItens, the reference point is ignored here.
	 */
	public boolean hasAddress() {
		return this.Endereco != null && this.Endereco.toString().trim().length() > 0; 
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof TarefaDTO))
			return false;
		
		return this.Id == ((TarefaDTO) o).Id;
	}

	@Override
	public int hashCode() {
		// Folds the high 32 bits into the low ones, as Long hashing does.
		return (int) (Id ^ (Id >>> 32));
	}
}
