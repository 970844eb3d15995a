/*
 * Stand-in for Google Fit (part of Google Play services, which cannot run here): the APIs the apps
 * use. Fit needs the user's consent (SignInConsentActivity) before a client connects.
 */
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public class Fitness {

    public static final Api HISTORY_API = new Api(true);
    public static final Api CONFIG_API = new Api(true);
    public static final Scope SCOPE_ACTIVITY_READ = new Scope("https://www.googleapis.com/auth/fitness.activity.read");
    public static final HistoryApi HistoryApi = new HistoryApi();
    public static final ConfigApi ConfigApi = new ConfigApi();
}
