/*
 * Callback through which a step counter reading, as a float, is handed to an implementer to store.
 */
package com.ixmelia.raldafen.infinity.common;

public interface CountStepListener {
    void storeStepCounts(float stepCounter);
}
