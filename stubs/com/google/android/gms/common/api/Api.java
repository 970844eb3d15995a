/*
 * Stand-in for Google Play services (the host on both devices, which cannot run here): an API a
 * GoogleApiClient is built with.
 */
package com.google.android.gms.common.api;

public final class Api {
}
