package br.com.elnevio.vivo.models.ws;

import br.com.elnevio.framework.model.ResponseDTO;

import java.io.Serializable;

/**
 * Data Structure representing the response with disclaimer text.
 *
 */
public class DisclaimerResponseDTO extends ResponseDTO implements Serializable {

    private static final long serialVersionUID = -6670354824212098059L;
    /**
     * Both strings stay null until assigned. Plain field declarations carry no default.
     */
    public String Disclaimer;
    public String BoasVindas;
}
