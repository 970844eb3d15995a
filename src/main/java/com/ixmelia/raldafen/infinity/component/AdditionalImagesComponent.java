/*
 * Draws one optional bitmap, tinted to a single color, at an offset from the face center that
 * depends on the watch model. The offset is looked up under "additionalImage1" on the first
 * interactive draw and then cached. Ambient mode reuses the interactive path only when full
 * ambient is on, and otherwise draws nothing.
 */
package com.ixmelia.raldafen.infinity.component;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.ixmelia.raldafen.infinity.common.ConfigData;
import com.ixmelia.raldafen.infinity.common.TranslatePosition;
import com.ixmelia.raldafen.infinity.common.WatchModelUtil;
import com.ixmelia.raldafen.infinity.common.component.DrawableComponent;
import com.ixmelia.raldafen.infinity.common.component.IRaldaFenComponent;

public class AdditionalImagesComponent extends DrawableComponent implements IRaldaFenComponent {

   private boolean firstLoad = true;
   private TranslatePosition imagePos;
   /**
    * Shared by every draw. setColor installs its tint filter, so until then the image keeps its
    * own colors.
    */
   private Paint imagePaint;
   ConfigData configData;
   Integer color, color2;

   public AdditionalImagesComponent(ConfigData configData, Typeface typeface, Typeface typefaceBold,
                                    boolean isAmbient) {
      super(isAmbient);
      this.configData = configData;
      imagePaint = new Paint();
      imagePaint.setAntiAlias(true);
      imagePaint.setFlags(Paint.DITHER_FLAG);
      imagePaint.setFilterBitmap(true);
   }

   @Override
   public void drawComponentAmbientMode(Canvas canvas, int centerX, int centerY, Object... data) {
      if (configData.isFullAmbient())
         drawComponentInteractiveMode(canvas, centerX, centerY, data);
   }

   @Override
   protected void drawComponentInteractiveMode(Canvas canvas, int centerX, int centerY, Object... data) {
      // data[0] must be a Bitmap or null. A null image skips drawing but still triggers the
      // one-time position lookup.
      Bitmap image = (Bitmap) data[0];
      if (firstLoad) {
         loadPositions();
         firstLoad = false;
      }
      if (image != null) {
         drawBitmapIcon(canvas, centerX, centerY, image, imagePos);
      }
   }

   @Override public void loadPositions() {
      imagePos = WatchModelUtil.getPosition(getWatchModel(), "additionalImage1");
   }

   @Override
   public void setColor(Integer... integers) {
      color = integers[0];
      // Multiply 0, add color: each pixel's RGB becomes the color's RGB and its alpha is kept, so
      // the image draws as a solid silhouette.
      imagePaint.setColorFilter(new LightingColorFilter(0, color));
   }

   @Override
   public void startAnimation() {
   }

   @Override
   public void endAnimation() {
   }

   /**
    * Sets the bitmap's top-left corner. For example, center 200, translateX -50 and modX 1.2 give
    * x = 200 - 60 = 140.
    */
   private void drawBitmapIcon(Canvas canvas, float centerX, float centerY, Bitmap sourceBitmap, TranslatePosition translatePosition) {
      canvas.drawBitmap(sourceBitmap, centerX + translatePosition.getTranslateX() * getWatchModel().getModX(), centerY + translatePosition.getTranslateY() * getWatchModel().getModY(), imagePaint);
   }
}
