/*
 * Stand-in for Google Play services' Wearable entry point: the API to build a client with and the
 * in-process data layer, nodes and messages.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

public class Wearable {

    public static final Api API = new Api(false);
    public static final DataApi DataApi = new DataApi();
    public static final NodeApi NodeApi = new NodeApi();
    public static final MessageApi MessageApi = new MessageApi();
}
