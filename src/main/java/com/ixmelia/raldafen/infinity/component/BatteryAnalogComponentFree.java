/*
 * Draws a battery bar whose length follows the percentage in data[0], plus interactive bitmap 13
 * just right of center, both below the face center. Positions are design units scaled by the watch
 * model's X and Y factors. setColor colors and tints the bar's paint. The animator started by
 * startAnimation runs for 1.5 s and only requests redraws from the engine; endAnimation cancels
 * it. In ambient mode the same drawing happens only when full ambient is on.
 */
package com.ixmelia.raldafen.infinity.component;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.util.SparseArray;
import android.view.animation.DecelerateInterpolator;

import com.ixmelia.raldafen.infinity.common.ConfigData;
import com.ixmelia.raldafen.infinity.common.component.DrawableAnalogComponent;
import com.ixmelia.raldafen.infinity.common.component.IRaldaFenComponent;

public class BatteryAnalogComponentFree extends DrawableAnalogComponent implements IRaldaFenComponent, ValueAnimator.AnimatorUpdateListener {

   Integer color;
   private ValueAnimator valueAnimator = null;
   private Paint paint;
   /**
    * The bar starts 28 units left of center and 83 below, before scaling. Its full-charge length
    * is 75 units.
    */
   Integer moveX = 28;
   Integer moveY = 83;
   Integer lineSize = 75;

   private CanvasWatchFaceService.Engine engine;
   private ConfigData configData;

   public BatteryAnalogComponentFree(CanvasWatchFaceService.Engine engine, ConfigData configData, SparseArray<Bitmap> dInteractive, boolean isAmbient, SparseArray<Bitmap> dAmbient) {
      super(dInteractive, isAmbient, dAmbient);
      this.configData = configData;
      this.engine = engine;
      paint = new Paint();
      paint.setAntiAlias(true);
      paint.setFlags(paint.getFlags() | Paint.DITHER_FLAG);
      paint.setFilterBitmap(true);
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(10f);
   }

   @Override
   public void drawComponentAmbientMode(Canvas canvas, int centerX, int centerY, Object... data) {
      if (configData.isFullAmbient())
         drawComponentInteractiveMode(canvas, centerX, centerY, data);
   }

   @Override
   protected void drawComponentInteractiveMode(Canvas canvas, int centerX, int centerY, Object... data) {
      Integer batteryLevel = (Integer) data[0];
      // progress
      if (batteryLevel > 0) {

         // Float arithmetic keeps fractions. For example, modX 1.2 and level 40 give 75 * 1.2 * 40
         // / 100 = 36.
         float barLength = lineSize * getWatchModel().getModX() * batteryLevel / 100;
         canvas.save();
         // A horizontal line at constant y with stroke width 10. For example, center 200 and modX
         // 1 give x from 172 to 172 + barLength.
         canvas.drawLine(centerX - moveX * getWatchModel().getModX(), centerY + moveY * getWatchModel().getModY(), (centerX - moveX * getWatchModel().getModX()) + barLength, centerY + moveY * getWatchModel().getModY(), paint);
         canvas.restore();

      }

      canvas.save();
      // The bitmap is drawn at (0, 0) in this space, 2 units right of and 86 below center. restore
      // removes the shift for later drawing.
      canvas.translate(centerX + 2 * getWatchModel().getModX(), centerY + 86f * getWatchModel().getModY());
      drawInCanvas(canvas, getdInteractive(13), 0, 0, null);
      canvas.restore();

   }

   @Override
   public void loadPositions() {

   }

   @Override
   public void setColor(Integer... integers) {
      color = integers[0];
      paint.setColor(color);
      resetColorFilter(color);
   }

   @Override
   public void startAnimation() {
      // A fresh animator is built on every call. setFrameDelay is static and applies to all
      // animators.
      valueAnimator = ValueAnimator.ofFloat(0, 1);
      valueAnimator.addUpdateListener(this);
      valueAnimator.setInterpolator(new DecelerateInterpolator(1f));
      valueAnimator.setDuration(1500);
      valueAnimator.setFrameDelay(25);
      valueAnimator.start();
   }

   @Override
   public void endAnimation() {
      // The field is always cleared, so calling this twice or before starting does nothing
      // harmful.
      if (valueAnimator != null && valueAnimator.isRunning())
         valueAnimator.cancel();
      valueAnimator = null;
   }

   private void resetColorFilter(int color) {
      // The multiply part is 0 and the add part is color, so the RGB of drawn pixels becomes the
      // color's while alpha is kept.
      paint.setColorFilter(new LightingColorFilter(0, color));
   }

   @Override
   public void onAnimationUpdate(ValueAnimator animation) {
      engine.invalidate();
   }
}
