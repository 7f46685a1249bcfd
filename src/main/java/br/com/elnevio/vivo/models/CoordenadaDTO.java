/*
 * Serializable latitude/longitude pair that converts to the Google Maps LatLng type for drawing on
 * a map.
 */
package br.com.elnevio.vivo.models;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

public class CoordenadaDTO implements Serializable {

    private static final long serialVersionUID = 385561663591739042L;
    public int Id;
    public double Latitude;
    public double Longitude;

    public CoordenadaDTO(double latitude, double longitude){
        this.Latitude = latitude;
        this.Longitude = longitude;
    }

    /**
     * Builds a new LatLng each call, so changes to the DTO later do not reach it.
     */
    public LatLng toLatLng(){
        return new LatLng(this.Latitude, this.Longitude);
    }
}
