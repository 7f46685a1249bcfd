/*
 * Maps one execution of a task through ORMLite and turns lists of them into comment entries. Each
 * row points at its task through the foreign tarefa column, which TarefaDTO reads back as an eager
 * collection.
 */
package br.com.elnevio.vivo.models;

import br.com.elnevio.vivo.utils.Enums;
import br.com.elnevio.vivo.utils.VGEUtils;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable
public class TarefaExecucaoDTO implements Serializable {
	private static final long serialVersionUID = -2823439971299071141L;
	
	/**
	 * IdBanco is the local generated key, while Id is unique and alone drives equals and hashCode.
	 */
	@DatabaseField(generatedId = true)
	public long IdBanco;
	@DatabaseField(unique = true)
	public long Id;
	@DatabaseField
	public String Observacao;
	@DatabaseField
	public String DtDispositivo;
	@DatabaseField
	public String DtServidor;
	@DatabaseField
	public String DtInformada;
	@DatabaseField
	public String NomeUsuario;
	@DatabaseField
	public String Pin;
	@DatabaseField
	public String SubmissionFormId;
	@DatabaseField(dataType = DataType.ENUM_INTEGER)
	public Enums.StatusTarefa CodSituacaoTarefa;
	@DatabaseField(dataType = DataType.ENUM_INTEGER)
	public Enums.StatusEnvio StatusEnvio;
	@DatabaseField(foreign = true)
	public TarefaDTO tarefa;
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	public CoordenadaDTO Coordenada;

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof TarefaExecucaoDTO)) {
			return false;
		}

		return this.Id == ((TarefaExecucaoDTO) o).Id;
	}

	@Override
	public int hashCode() {
		return (int) (this.Id ^ (this.Id >>> 32));
	}
	
	public static List<ComentarioDTO> toComentarioDTO(List<TarefaExecucaoDTO> execucoes) {
		List<ComentarioDTO> items = new ArrayList<ComentarioDTO>();
		
		for(TarefaExecucaoDTO execucao : execucoes) {
			ComentarioDTO item = new ComentarioDTO();
			item.usuario = execucao.NomeUsuario;
			item.conteudo = execucao.Observacao;
			// The time comes from the device timestamp, parsed with TarefaDTO.DATE_FORMATS.
			item.dataHora = VGEUtils.stringToDate(execucao.DtDispositivo, TarefaDTO.DATE_FORMATS);			
			
			items.add(item);
		}
		
		return items;
	}
}
