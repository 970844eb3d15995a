/*
 * Sends DataMap payloads to connected Wear nodes through Google Play services, either as data
 * items stored under a path or as one-off messages. getInstance hands out one shared instance that
 * keeps no state, so each sending method takes the GoogleApiClient to use, and nothing is sent
 * unless that client is already connected. Sends that wait on results run on a new thread.
 * Outcomes reach callers only through the log, a supplied ResultCallback or a SendMessageCallback.
 */
package com.raldafen.watch.common.manager;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class DataManager {

    private static final String TAG = "DataManager";
    /**
     * Created lazily on the first getInstance call and reused after that; never reset.
     */
    private static DataManager instance = null;

    public static DataManager getInstance(){
        if(instance == null)
            instance = new DataManager();
        return instance;
    }

    public void sendAllData(GoogleApiClient mGoogleApiClient){
    }

    /**
     * Writes the map as a data item at path and logs only failed puts. When time is true, the
     * current epoch milliseconds are put under "time" in the caller's own dataMap before it is
     * copied, so repeated puts of otherwise equal content still differ. If the client is not
     * connected, the request is built but not sent.
     */
    public  void syncDataMap(final GoogleApiClient mGoogleApiClient, final DataMap dataMap, String path, boolean time ) {
        PutDataMapRequest putDataMapRequest = PutDataMapRequest.create(path);
        if(time) {
            dataMap.putLong("time", new Date().getTime());
        }
        putDataMapRequest.getDataMap().putAll(dataMap);

        PutDataRequest request = putDataMapRequest.asPutDataRequest();

        if(mGoogleApiClient.isConnected()) {
            Log.d(TAG, "DataMap  " +dataMap+ " sending to "+ path);
            Wearable.DataApi.putDataItem(mGoogleApiClient, request)
                    .setResultCallback(new ResultCallback<DataApi.DataItemResult>() {
                        @Override
                        public void onResult(DataApi.DataItemResult dataItemResult) {
                            if (!dataItemResult.getStatus().isSuccess()) {
                                Log.e(TAG, "ERROR: failed to putDataItem, status code: "
                                        + dataItemResult.getStatus().getStatusCode());
                            }
                        }
                    });

        }
    }

    /**
     * Same as the overload above, but the caller's resultCallback receives the put result in place
     * of the built-in logging; it is not invoked when the client is not connected.
     */
    public  void syncDataMap(final GoogleApiClient mGoogleApiClient, final DataMap dataMap, String path, boolean time, final ResultCallback<DataApi.DataItemResult>  resultCallback) {
        PutDataMapRequest putDataMapRequest = PutDataMapRequest.create(path);
        if(time) {
            dataMap.putLong("time", new Date().getTime());
        }
        putDataMapRequest.getDataMap().putAll(dataMap);

        PutDataRequest request = putDataMapRequest.asPutDataRequest();

        if(mGoogleApiClient.isConnected()) {
            Log.d(TAG, "DataMap  " +dataMap+ " sending to "+ path);
            Wearable.DataApi.putDataItem(mGoogleApiClient, request)
                    .setResultCallback(resultCallback);


        }
    }

    /**
     * Sends the map's bytes as a message on path to each node the client reports as connected;
     * returns at once, and each send's outcome is only logged.
     */
    public void sendMessageDataMap(final GoogleApiClient mGoogleApiClient, String mPeerId, final DataMap dataMap, final String path){
        if(mGoogleApiClient.isConnected()) {

            Log.d(TAG, "Sending data " + dataMap + " to path "+ path);

            // Both awaits below block, so the node lookup and the sends run on a new thread rather
            // than the caller's.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Waits at most 50 seconds for the node list; if the result or its node list
                    // is null, nothing is sent.
                    NodeApi.GetConnectedNodesResult result = Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).await(50, TimeUnit.SECONDS);
                    if (result != null && result.getNodes() != null) {
                        for (Node node : result.getNodes()) {
                            // Send the message

                            MessageApi.SendMessageResult messageResult = Wearable.MessageApi.sendMessage(
                                    mGoogleApiClient, node.getId(), path, dataMap.toByteArray()).await();

                            if (!messageResult.getStatus().isSuccess()) {
                                Log.e(TAG, "Error during send message.");
                            } else {
                                Log.i(TAG, "Success!! sent to: " + node.getDisplayName());
                            }
                        }
                    }
                }
            }).start();
        } else{
            Log.d(TAG, "sendMessageDataMap, mGoogleApiClient is not connected for "+ path);
        }
    }

    /**
     * Like sendMessageDataMap, but reports through sendMessageCallback: false at once when the
     * client is not connected, otherwise true along one of the two paths below.
     */
    public void sendMessageDataMapWithCallback(final GoogleApiClient mGoogleApiClient, String mPeerId , final DataMap dataMap, final String path , final SendMessageCallback sendMessageCallback){
        if(mGoogleApiClient.isConnected()) {
            if(mPeerId != null) {

                // With a known peer the message goes to that node alone, and true is reported
                // right away on the caller's thread without waiting for the send's status.
                Wearable.MessageApi.sendMessage(
                        mGoogleApiClient, mPeerId, path, dataMap.toByteArray());
                sendMessageCallback.sendingResult(true);
            } else{
                // With no peer, each connected node is messaged in turn on a new thread, and the
                // callback then fires on that thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        NodeApi.GetConnectedNodesResult result = Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).await();
                        if (result != null && result.getNodes() != null) {
                            for (Node node : result.getNodes()) {
                                // Send the message

                                MessageApi.SendMessageResult messageResult = Wearable.MessageApi.sendMessage(
                                        mGoogleApiClient, node.getId(), path, dataMap.toByteArray()).await();

                                if (!messageResult.getStatus().isSuccess()) {
                                    Log.e(TAG, "Error during send message.");
                                } else {
                                    Log.i(TAG, "Success!! sent to: " + node.getDisplayName());
                                }
                            }
                            // Reported as true once all nodes have been tried, whatever each
                            // send's status; if the node result or list is null, no callback is
                            // made.
                            sendMessageCallback.sendingResult(true);
                        }
                    }
                }).start();
            }
        } else{
            sendMessageCallback.sendingResult(false);
            Log.d(TAG, " sendMessageDataMapWithCallback , mGoogleApiClient is not connected for "+ path);
        }
    }

}
