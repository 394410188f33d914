/*
 * Plays the drawable frames from n01 to n300 in a loop as a live wallpaper, each frame centred on
 * a black background and scaled to a chosen share of the screen width. Each engine reads fps and
 * size from the default SharedPreferences and listens for changes while it runs. The surface
 * callbacks record the holder and its dimensions. Becoming visible draws a frame, and each frame
 * posts the next one to the main-thread handler. Hiding the wallpaper or losing the surface clears
 * the visible flag and removes the pending frame, which ends the loop.
 */
package com.custom.lwp.testlive;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/** The live wallpaper: plays the frames n01..n300 in a loop, at the speed and size chosen in the settings. */
public class LiveWallpaper extends WallpaperService {

    /**
     * Assumes the drawable ids from n01 to n300 are consecutive, because every id in that range is
     * decoded as a frame.
     */
    static final int FRAME_COUNT = R.drawable.n300 - R.drawable.n01 + 1;
    static final String DEFAULT_FPS = "25";
    static final String DEFAULT_SIZE = "100";

    @Override
    public Engine onCreateEngine() {
        return new FrameEngine();
    }

    class FrameEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
        /**
         * Frames are scheduled on the main looper, so the tests can advance time with
         * Robolectric's shadow looper.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Runnable tick = this::drawFrame;
        private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(LiveWallpaper.this);
        private SurfaceHolder surface;
        private int width;
        private int height;
        private int frame;
        private int fps;
        private int size;
        private boolean visible;

        FrameEngine() {
            preferences.registerOnSharedPreferenceChangeListener(this);
            // A null key loads the current values into fps and size before the first frame is
            // drawn.
            onSharedPreferenceChanged(preferences, null);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            fps = parseFps(prefs.getString("fps", DEFAULT_FPS));
            size = Integer.parseInt(prefs.getString("size", DEFAULT_SIZE));
        }

        private int parseFps(String value) {
            try {
                int parsed = Integer.parseInt(value);
                // Zero, negative and non-numeric values fall back to 25, so the delay 1000 / fps
                // never divides by zero.
                return parsed > 0 ? parsed : Integer.parseInt(DEFAULT_FPS);
            } catch (NumberFormatException e) {
                return Integer.parseInt(DEFAULT_FPS);
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                drawFrame();
            } else {
                handler.removeCallbacks(tick);
            }
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            surface = holder;
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            surface = holder;
            this.width = width;
            this.height = height;
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            visible = false;
            surface = null;
            handler.removeCallbacks(tick);
        }

        @Override
        public void onDestroy() {
            handler.removeCallbacks(tick);
            preferences.unregisterOnSharedPreferenceChangeListener(this);
        }

        private void drawFrame() {
            // Removes any pending tick first, so a call from onVisibilityChanged while a frame is
            // queued does not start a second loop.
            handler.removeCallbacks(tick);
            Canvas canvas = surface == null ? null : surface.lockCanvas();
            if (canvas != null) {
                try {
                    canvas.drawColor(Color.BLACK);
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.n01 + frame);
                    int frameWidth = width * size / 100;
                    // The height keeps the bitmap's aspect ratio. For example, at width 480 and
                    // size 50 a 4x3 frame is 240 by 180, at left 120 and top (800 - 180) / 2 =
                    // 310.
                    int frameHeight = frameWidth * bitmap.getHeight() / bitmap.getWidth();
                    int left = (width - frameWidth) / 2;
                    int top = (height - frameHeight) / 2;
                    canvas.drawBitmap(bitmap, null, new Rect(left, top, left + frameWidth, top + frameHeight), null);
                } finally {
                    // Runs in finally so the canvas is posted and unlocked even if decoding or
                    // drawing throws.
                    surface.unlockCanvasAndPost(canvas);
                }
            }
            // Advances even when no canvas could be locked, and wraps from the last frame back to
            // 0.
            frame = (frame + 1) % FRAME_COUNT;
            if (visible) {
                // At the default 25 fps the delay is 40 ms, and at 10 fps it is 100 ms.
                handler.postDelayed(tick, 1000 / fps);
            }
        }
    }
}
