/*
 * Stand-in for Google Fit: where data points come from.
 */
package com.google.android.gms.fitness.data;

public final class DataSource {

    private DataSource() {
    }

    public static final class Builder {
        public Builder setDataType(DataType dataType) {
            return this;
        }

        public DataSource build() {
            return new DataSource();
        }
    }
}
