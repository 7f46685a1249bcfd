/*
 * Holds the package-scoped permission name as a constant for code.
 */
package br.com.elnevio.vivo;

public final class Manifest
{
  public static final class permission
  {
    public static final String MAPS_RECEIVE = "br.com.elnevio.vivo.permission.MAPS_RECEIVE";
  }
}
