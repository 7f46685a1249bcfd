/*
 * Holds the app configuration that the server returns, on top of the fields inherited from
 * ResponseDTO. It carries numeric limits and flags, the work-schedule lists with their exceptions,
 * the company and mobile-user records, and the list of enabled modules in AreaMobiles.
 */
package br.com.elnevio.vivo.models.ws;

import br.com.elnevio.framework.model.ResponseDTO;
import br.com.elnevio.vivo.models.EmpresaDTO;
import br.com.elnevio.vivo.models.EscalaTrabalhoDTO;
import br.com.elnevio.vivo.models.ExcecaoEscalaTrabalhoDTO;
import br.com.elnevio.vivo.models.FuncionalidadeDTO;
import br.com.elnevio.vivo.models.UsuarioMobileDTO;

import java.util.List;

/**
 * Data Structure representing the response with the app configuration.
 *
 */
public class ConfiguracoesResponseDTO extends ResponseDTO {

    private static final long serialVersionUID = -6246350910738517014L;
    public int RaioGeofence;
    /**
     * This is a boxed Long, unlike the primitive fields around it, so it can hold null, and
     * unboxing it needs a null check first.
     */
    public Long QuantidadeRegistrosColeta;
    public double ValorReembolso;

    public int TempoAltaPrecisao;
    public boolean AltaPrecisaoDeslocamento;
    public int DistanciaMaximaPermitida;
    public boolean IgnorarDistanciaMaximaPermitida;
    public boolean PermitirEntradaForaEscala;
    public List<EscalaTrabalhoDTO> EscalaTrabalho;
    public List<ExcecaoEscalaTrabalhoDTO> EscalaExcecoes;
    public EmpresaDTO Empresa;
    public UsuarioMobileDTO UsuarioMobile;
    public String VersaoMobileAndroid;

    // Módulos liberados
    public List<FuncionalidadeDTO> AreaMobiles;
}
