/*
 * Stand-in for Google Fit: the value of a field.
 */
package com.google.android.gms.fitness.data;

public final class Value {

    private int value;

    public void setInt(int value) {
        this.value = value;
    }

    public int asInt() {
        return value;
    }
}
