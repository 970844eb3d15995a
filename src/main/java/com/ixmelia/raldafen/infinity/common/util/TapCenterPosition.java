/*
 * Stores a tap point with a component id and checks touches against a circle around it.
 */
package com.ixmelia.raldafen.infinity.common.util;

public class TapCenterPosition {
   public float tapX;
   public float tapY;
   public String positionComponentId;

   public TapCenterPosition(float x, float y, String positionComponentId) {
      this.tapX = x;
      this.tapY = y;
      this.positionComponentId = positionComponentId;
   }

   /**
    * Squared-distance test, so no square root; the point is scaled, the radius is not, and the
    * boundary counts as inside.
    */
   public boolean isTouchCirclePosition(float xTouch, float yTouch, float radius, float scale) {
      return Math.pow(xTouch - tapX * scale, 2) + Math.pow(yTouch - tapY * scale, 2) <= Math.pow(radius, 2);
   }
}
