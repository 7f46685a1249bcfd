package br.com.elnevio.vivo;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "br.com.elnevio.vivo";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "vivo";
  public static final int VERSION_CODE = 100;
  public static final String VERSION_NAME = "4.5.1.1";
  public static final String URL = "https://mobile.example";
  public static final String URL_DISCLAIMER = "https://mobile.example/templates/Disclaimer.htm";
  public static final boolean REPORT_CRASHES = true;
  public static final boolean TRACK_ANALYTICS = true;
  public static final String URL_NO_SSL = "http://mobile.example";
}
