/*
 * Callback to draw the face, told whether ambient mode is on.
 */
package com.ixmelia.raldafen.infinity.common;

public interface DrawEventListener {
    void draw(boolean inAmbientMode);
}
