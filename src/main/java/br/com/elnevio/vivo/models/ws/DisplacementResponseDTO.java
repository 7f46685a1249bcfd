/*
 * Carries the displacement records that the server returns, together with a long UltimaAtualizacao
 * value.
 */
package br.com.elnevio.vivo.models.ws;

import br.com.elnevio.framework.model.ResponseDTO;
import br.com.elnevio.vivo.models.data.DeslocamentoDTO;

import java.util.List;

public class DisplacementResponseDTO extends ResponseDTO {
    public long UltimaAtualizacao;
    public List<DeslocamentoDTO> Deslocamentos;
}
