/*
 * Identifies an app module by the numeric id taken from an Enums.Modules value.
 */
package br.com.elnevio.vivo.models;

import br.com.elnevio.vivo.utils.Enums;

public class FuncionalidadeDTO {

	public int Id;
	public String Descricao;


    public FuncionalidadeDTO(Enums.Modules funcionalidade){
        Id = funcionalidade.id;
    }

    /**
     * Two instances are equal when their Id values match; Descricao is ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FuncionalidadeDTO)) return false;
        FuncionalidadeDTO f = (FuncionalidadeDTO)o;
        return Id == f.Id;
    }
}
