/*
 * Stand-in for Google Fit's ConfigApi: disableFit takes back the app's consent.
 */
package com.google.android.gms.fitness;

import com.google.android.gms.common.SignInConsentActivity;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class ConfigApi {

    public PendingResult<Status> disableFit(GoogleApiClient client) {
        SignInConsentActivity.revoke(client.getContext());
        return new PendingResult<>(() -> Status.SUCCESS);
    }
}
