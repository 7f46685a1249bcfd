package br.com.elnevio.vivo.models.ws;

import br.com.elnevio.framework.model.BaseRequestDTO;
import br.com.elnevio.vivo.models.TarefaDTO;

import java.io.Serializable;
import java.util.List;

/**
 * Request object to send a list of tasks to the server.
 *
 */
public class TarefaRequestDTO extends BaseRequestDTO implements Serializable {

    private static final long serialVersionUID = 2378145728670060828L;
    public List<TarefaDTO> Tarefas;
    /**
     * A primitive long, so it is 0 unless assigned. That matches the 0 default of the timestamps
     * in UserPrefs_.
     */
    public long UltimaAtualizacao;
}
