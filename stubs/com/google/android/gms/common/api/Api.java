/*
 * Stand-in for Google Play services (the host on both devices, which cannot run here): an API a
 * GoogleApiClient is built with, and whether the user must consent to it first.
 */
package com.google.android.gms.common.api;

public final class Api {

    final boolean needsConsent;

    public Api(boolean needsConsent) {
        this.needsConsent = needsConsent;
    }
}
