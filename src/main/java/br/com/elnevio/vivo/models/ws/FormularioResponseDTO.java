/*
 * Carries the server's FormDTO list alongside a long UltimaAtualizacao value and FormAtivos, a
 * separate list of strings; it is Serializable with a fixed serialVersionUID.
 */
package br.com.elnevio.vivo.models.ws;

import br.com.elnevio.framework.model.ResponseDTO;
import br.com.elnevio.vivo.models.data.FormDTO;

import java.io.Serializable;
import java.util.List;

public class FormularioResponseDTO extends ResponseDTO implements Serializable {

    private static final long serialVersionUID = -2527880779086883793L;

    public long UltimaAtualizacao;
    public List<FormDTO> Formularios;
    public List<String> FormAtivos;
}
