/*
 * Declares an empty class with no fields or methods, so it adds no behaviour.
 */
package com.ixmelia.raldafen.infinity.common;

public class BitmapScaleUtil {}
