/*
 * Serializable named area whose boundary is an ordered list of coordinates, converted for use with
 * Google Maps.
 */
package br.com.elnevio.vivo.models;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PerimetroDTO implements Serializable {

	private static final long	    serialVersionUID	= 1289284899583218091L;
	public int					        Id;
	public String				        Descricao;
    public List<CoordenadaDTO>      Coordenadas;

    /**
     * Converts each coordinate in order to a LatLng. Returns null, not an empty list, when
     * Coordenadas is null; if a conversion throws, the list built so far is returned.
     */
    public ArrayList<LatLng> getPerimetro(){
        ArrayList<LatLng> latLngArray = null;
        try{
            if(Coordenadas != null){
                latLngArray = new ArrayList<LatLng>(Coordenadas.size());
                for(CoordenadaDTO coordenada: Coordenadas){
                    latLngArray.add(coordenada.toLatLng());
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return latLngArray;
    }
}
