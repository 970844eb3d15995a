/*
 * Stand-in for Google Play services: the connected devices. There is one peer, and it is this same
 * app, which plays both the phone and the watch.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.Collections;
import java.util.List;

public class NodeApi {

    static final Node PEER = new Node("peer", "paired device");

    public static class GetConnectedNodesResult implements Result {
        @Override
        public Status getStatus() {
            return Status.SUCCESS;
        }

        public List<Node> getNodes() {
            return Collections.singletonList(PEER);
        }
    }

    public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        return new PendingResult<>(GetConnectedNodesResult::new);
    }
}
