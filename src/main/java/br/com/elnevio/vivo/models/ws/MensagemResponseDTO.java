/*
 * Carries the server's MensagemTopicoDTO list plus a long UltimaAtualizacao, reusing the same
 * topic type that MensagemRequestDTO sends.
 */
package br.com.elnevio.vivo.models.ws;

import br.com.elnevio.framework.model.ResponseDTO;
import br.com.elnevio.vivo.models.MensagemTopicoDTO;

import java.io.Serializable;
import java.util.List;

public class MensagemResponseDTO extends ResponseDTO implements Serializable {

    private static final long serialVersionUID = -3172571839505527783L;
    public long UltimaAtualizacao; //UTC
    public List<MensagemTopicoDTO> Mensagens;
}
