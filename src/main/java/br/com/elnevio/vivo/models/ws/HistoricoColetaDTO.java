package br.com.elnevio.vivo.models.ws;

import br.com.elnevio.framework.model.RequestDTO;
import br.com.elnevio.vivo.models.ColetaDTO;

import java.io.Serializable;
import java.util.List;

/**
 * Request object to send a list of GPS positions to the server.
 *
 */
public class HistoricoColetaDTO extends RequestDTO implements Serializable {

    /**
     * Shares its value with TarefaResponseDTO. This is harmless, because serialization checks the
     * UID only per class.
     */
    private static final long serialVersionUID = 561426052899347454L;
    public List<ColetaDTO> Coletas;
}
