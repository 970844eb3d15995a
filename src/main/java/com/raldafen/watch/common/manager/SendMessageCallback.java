/*
 * Single-method callback through which DataManager reports a message send's outcome as a boolean.
 */
package com.raldafen.watch.common.manager;

public interface SendMessageCallback {
    void sendingResult(boolean success);
}
