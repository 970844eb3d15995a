/*
 * Stand-in for the Wear OS support library's CanvasWatchFaceService (not served by any registry).
 * Its Engine keeps the SurfaceHolder that the host hands to onCreate, and invalidate() posts one
 * frame on the main looper that locks that holder's canvas and calls onDraw(canvas, bounds).
 * After onDestroy, as on Wear OS, the engine draws nothing, not even a frame asked for before.
 */
package android.support.wearable.watchface;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

public abstract class CanvasWatchFaceService extends WatchFaceService {

    public class Engine extends WatchFaceService.Engine {

        private final Handler frameHandler = new Handler(Looper.getMainLooper());
        private SurfaceHolder holder;
        private boolean framePending;

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            this.holder = holder;
        }

        @Override
        public void onDestroy() {
            holder = null;
            super.onDestroy();
        }

        public void invalidate() {
            if (!framePending) {
                framePending = true;
                frameHandler.post(this::drawFrame);
            }
        }

        private void drawFrame() {
            framePending = false;
            Canvas canvas = holder == null ? null : holder.lockCanvas();
            if (canvas == null) {
                return;
            }
            try {
                onDraw(canvas, holder.getSurfaceFrame());
            } finally {
                holder.unlockCanvasAndPost(canvas);
            }
        }

        public void onDraw(Canvas canvas, Rect bounds) {
        }
    }
}
