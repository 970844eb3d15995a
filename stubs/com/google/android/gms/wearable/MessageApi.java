/*
 * Stand-in for Google Play services: messages to a device. The peer is this same app, so a message
 * is delivered, on the main looper, to the app's WearableListenerService.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class MessageApi {

    public static class SendMessageResult implements Result {
        private final Status status;

        SendMessageResult(Status status) {
            this.status = status;
        }

        @Override
        public Status getStatus() {
            return status;
        }
    }

    public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
        if (!NodeApi.PEER.getId().equals(nodeId)) {
            return new PendingResult<>(() -> new SendMessageResult(new Status(4000)));
        }
        WearableListenerService.deliver(client.getContext(), WearableListenerService.messageIntent(path, data, NodeApi.PEER.getId()));
        return new PendingResult<>(() -> new SendMessageResult(Status.SUCCESS));
    }
}
