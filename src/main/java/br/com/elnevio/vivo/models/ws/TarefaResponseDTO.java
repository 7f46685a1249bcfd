/*
 * Carries the server's TarefaDTO list with a long UltimaAtualizacao and two lists of boxed Long
 * values, TarefasProgramadas and TarefasLiberadas, whose elements need null checks before
 * unboxing.
 */
package br.com.elnevio.vivo.models.ws;

import br.com.elnevio.framework.model.ResponseDTO;
import br.com.elnevio.vivo.models.TarefaDTO;

import java.io.Serializable;
import java.util.List;

public class TarefaResponseDTO extends ResponseDTO implements Serializable {

    private static final long serialVersionUID = 561426052899347454L;

    public long UltimaAtualizacao; //UTC
    public List<TarefaDTO> Tarefas;
    public List<Long> TarefasProgramadas;
    public List<Long> TarefasLiberadas;
}
