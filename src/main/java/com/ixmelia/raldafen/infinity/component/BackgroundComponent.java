/*
 * Draws the prescaled background at (backStartX, backStartY), picking the ambient bitmap in
 * ambient mode. backgroundPaint applies only to the interactive bitmap; the ambient one is drawn
 * with no paint.
 */
package com.ixmelia.raldafen.infinity.component;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class BackgroundComponent {

   public static void drawInCanvas(Canvas canvas, boolean isAmbient, Paint backgroundPaint,
                                    Bitmap mBackgroundScaledBitmap, Bitmap mBackgroundScaledBitmapAmbient, int backStartX, int backStartY) {

      if (!isAmbient) {
         canvas.drawBitmap(mBackgroundScaledBitmap, backStartX, backStartY, backgroundPaint);
      } else {
         canvas.drawBitmap(mBackgroundScaledBitmapAmbient, backStartX, backStartY, null);
      }
   }
}
