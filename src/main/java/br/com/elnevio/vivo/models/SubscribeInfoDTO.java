/*
 * Serializable registration id paired with a numeric platform id.
 */
package br.com.elnevio.vivo.models;

import java.io.Serializable;

public class SubscribeInfoDTO implements Serializable {
    private static final long serialVersionUID = -5569066155355890920L;

    public String registrationID;
    public int platformID;
}
