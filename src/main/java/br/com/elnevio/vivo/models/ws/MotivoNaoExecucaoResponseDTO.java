/*
 * Carries the list of MotivoNaoExecucaoDTO records returned by the server, on top of the fields
 * inherited from ResponseDTO, with a fixed serialVersionUID.
 */
package br.com.elnevio.vivo.models.ws;

import br.com.elnevio.framework.model.ResponseDTO;
import br.com.elnevio.vivo.models.MotivoNaoExecucaoDTO;

import java.io.Serializable;
import java.util.List;

public class MotivoNaoExecucaoResponseDTO extends ResponseDTO implements Serializable {

    private static final long serialVersionUID = 2584350991920280911L;

    public List<MotivoNaoExecucaoDTO> Motivos;
}
