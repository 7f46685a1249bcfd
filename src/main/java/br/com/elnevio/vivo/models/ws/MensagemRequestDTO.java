/*
 * Request carrying a list of message topics and a primitive long array named MarcarComoLida; it
 * extends BaseRequestDTO rather than ResponseDTO.
 */
package br.com.elnevio.vivo.models.ws;

import br.com.elnevio.framework.model.BaseRequestDTO;
import br.com.elnevio.vivo.models.MensagemTopicoDTO;

import java.io.Serializable;
import java.util.List;

public class MensagemRequestDTO extends BaseRequestDTO implements Serializable {

    private static final long serialVersionUID = -3434548589550980704L;
    public List<MensagemTopicoDTO> Topicos;
    public long[] MarcarComoLida;
}
