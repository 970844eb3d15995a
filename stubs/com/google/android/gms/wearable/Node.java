/*
 * Stand-in for Google Play services: a device of the Wear network.
 */
package com.google.android.gms.wearable;

public class Node {

    private final String id;
    private final String displayName;

    Node(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }
}
