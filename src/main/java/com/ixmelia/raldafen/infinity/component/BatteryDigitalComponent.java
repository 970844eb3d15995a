/*
 * Draws the battery percentage as text, plus a tinted battery icon above it. Both are placed from
 * one per-watch-model position, looked up under "mPaintBattery" on the first interactive draw.
 * Text size is recomputed on every draw from the model's X scale. setColor sets the text color and
 * the icon's tint. Ambient mode draws the same content only when full ambient is on.
 */
package com.ixmelia.raldafen.infinity.component;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.ixmelia.raldafen.infinity.common.ConfigData;
import com.ixmelia.raldafen.infinity.common.PaintText;
import com.ixmelia.raldafen.infinity.common.TranslatePosition;
import com.ixmelia.raldafen.infinity.common.WatchModelUtil;
import com.ixmelia.raldafen.infinity.common.component.DrawableComponent;
import com.ixmelia.raldafen.infinity.common.component.IRaldaFenComponent;

public class BatteryDigitalComponent extends DrawableComponent implements IRaldaFenComponent {

   private boolean firstLoad = true;
   private TranslatePosition mBatteryDigitalPaintPos;
   private PaintText mBatteryDigitalPaint;
   Bitmap mBatteryLevelIcon;
   ConfigData configData;
   Integer color, color2;
   /**
    * The icon's paint. The filter set in setColor recolors the icon; before setColor the icon
    * keeps its own colors.
    */
   Paint iconColor = new Paint();

   public BatteryDigitalComponent(ConfigData configData, Bitmap mBatteryLevelIcon, Typeface typefaceFont, boolean isAmbient) {
      super(isAmbient);
      mBatteryDigitalPaint = new PaintText();
      mBatteryDigitalPaint.setAntiAlias(true);
      mBatteryDigitalPaint.setTypeface(typefaceFont);
      this.configData = configData;
      this.mBatteryLevelIcon = mBatteryLevelIcon;
   }

   @Override
   public void drawComponentAmbientMode(Canvas canvas, int centerX, int centerY, Object... data) {
      if (configData.isFullAmbient())
         drawComponentInteractiveMode(canvas, centerX, centerY, data);
   }

   @Override
   protected void drawComponentInteractiveMode(Canvas canvas, int centerX, int centerY, Object... data) {
      // A null level still draws, as the text "null%". A non-Integer in data[0] throws on the
      // cast.
      Integer battery = (Integer)data[0];
      if (firstLoad) {
         loadPositions();
         firstLoad = false;
      }
      setTextSize();

      mBatteryDigitalPaint.onDrawText(canvas, battery + "%", centerX, centerY, mBatteryDigitalPaintPos, getWatchModel().getModX());
      if (mBatteryLevelIcon != null) {
         // The float arithmetic selects the float overload, which draws with the tinted iconColor.
         // For example, center 200 with modX and modY 1 gives a base of 202.0, 168.0 before the
         // position offset.
         drawBitmapIcon(canvas, centerX + 2*getWatchModel().getModX(), centerY - 32*getWatchModel().getModY(), mBatteryLevelIcon, mBatteryDigitalPaintPos);
      }
   }

   private void setTextSize() {
      // 15 units scaled by modX; for example, modX 1.5 gives 22.5.
      mBatteryDigitalPaint.setTextSize(15 * getWatchModel().getModX());
   }

   @Override public void loadPositions() {
      mBatteryDigitalPaintPos = WatchModelUtil.getPosition(getWatchModel(), "mPaintBattery");
   }

   @Override
   public void setColor(Integer... integers) {
      color = integers[0];
      mBatteryDigitalPaint.setColor(color);
      iconColor.setColor(color);
      // Multiply 0, add color: every icon pixel's RGB becomes the color and its alpha is kept.
      iconColor.setColorFilter(new LightingColorFilter(0, color));
   }

   @Override
   public void startAnimation() {
   }

   @Override
   public void endAnimation() {
   }

   private void drawBitmapIcon(Canvas canvas, int centerX, int centerY, Bitmap sourceBitmap, TranslatePosition translatePosition) {
      // This int overload draws with no paint, so the icon keeps its own colors.
      canvas.drawBitmap(sourceBitmap, centerX + translatePosition.getTranslateX() * getWatchModel().getModX(), centerY + translatePosition.getTranslateY() * getWatchModel().getModY(), null);
   }

   private void drawBitmapIcon(Canvas canvas, float centerX, float centerY, Bitmap sourceBitmap, TranslatePosition translatePosition) {
      canvas.drawBitmap(sourceBitmap, centerX + translatePosition.getTranslateX() * getWatchModel().getModX(), centerY + translatePosition.getTranslateY() * getWatchModel().getModY(), iconColor);
   }
}
