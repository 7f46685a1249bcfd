package br.com.elnevio.vivo.models.ws;

import br.com.elnevio.framework.model.ResponseDTO;

/**
 * Response object with the submission id.
 *
 */
public class SubmissionResponseDTO extends ResponseDTO {
    /**
     * A String, so an unset id is null rather than empty.
     */
    public String SubmissionFormId;
}
