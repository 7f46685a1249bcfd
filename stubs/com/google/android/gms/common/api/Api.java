package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' Api: names an API a GoogleApiClient is built with. The stand-in
 * client needs none to connect, so it carries nothing.
 */
public final class Api {
}
