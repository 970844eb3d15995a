/*
 * Callback contract around a Google Play services API client: implementers receive the connected,
 * suspended and failed events, plus a request to fetch data with a given client.
 */
package com.ixmelia.raldafen.infinity.common;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public interface DataConnectionListener {
    void requestData(GoogleApiClient googleApiClient);

    void onConnected(Bundle bundle, GoogleApiClient googleApiClient);

    void onConnectionSuspended(int i);

    void onConnectionFailed(ConnectionResult connectionResult);
}
