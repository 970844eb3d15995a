/*
 * Stand-in for Google Play services' LocationRequest: what a location fix is asked for with.
 */
package com.google.android.gms.location;

public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_LOW_POWER = 104;

    private int priority = PRIORITY_HIGH_ACCURACY;
    private int numUpdates = Integer.MAX_VALUE;
    private long interval;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setNumUpdates(int numUpdates) {
        this.numUpdates = numUpdates;
        return this;
    }

    /**
     * In this stub the duration is ignored, unlike Play services, which ends the request once it
     * has passed.
     */
    public LocationRequest setExpirationDuration(long millis) {
        return this;
    }

    public LocationRequest setInterval(long millis) {
        this.interval = millis;
        return this;
    }

    public int getPriority() {
        return priority;
    }

    public int getNumUpdates() {
        return numUpdates;
    }

    public long getInterval() {
        return interval;
    }
}
