/*
 * Stands in for the wallpaper host in tests by starting an engine on a 480 by 800 surface. The
 * surface's canvas records the resource id, destination rectangle and uptime of each drawBitmap
 * call. Tests compare these lists with the expected frames, with rectangles from centred and with
 * the frame spacing.
 */
package com.custom.lwp.testlive;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;

/** Plays the host's part: starts the wallpaper on a 480x800 surface whose canvas records each frame drawn. */
final class RecordingSurface {
    static final int WIDTH = 480;
    static final int HEIGHT = 800;

    final List<Integer> frames = new ArrayList<>();
    final List<Rect> rects = new ArrayList<>();
    final List<Long> times = new ArrayList<>();

    /**
     * Overrides only the four-argument drawBitmap form that drawFrame calls. The black fill is not
     * recorded.
     */
    private final Canvas canvas = new Canvas(Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888)) {
        @Override
        public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
            frames.add(shadowOf(bitmap).getCreatedFromResId());
            rects.add(dst);
            times.add(SystemClock.uptimeMillis());
        }
    };

    /**
     * lockCanvas returns the recording canvas and every other method returns null, so
     * unlockCanvasAndPost does nothing.
     */
    final SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
            new Class<?>[] {SurfaceHolder.class},
            (proxy, method, args) -> method.getName().equals("lockCanvas") ? canvas : null);

    /**
     * Calls the engine in the host's order: create the surface, give its size, then make it
     * visible, which draws the first frame at once.
     */
    WallpaperService.Engine start() {
        WallpaperService.Engine engine = Robolectric.setupService(LiveWallpaper.class).onCreateEngine();
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, WIDTH, HEIGHT);
        engine.onVisibilityChanged(true);
        return engine;
    }

    /** The rectangle that a 4x3 frame filling percent of the width takes, centred. */
    static Rect centred(int percent) {
        // For example, percent 50 gives 240 by 180 and the rectangle (120, 310, 360, 490).
        int width = WIDTH * percent / 100;
        int height = width * 3 / 4;
        return new Rect((WIDTH - width) / 2, (HEIGHT - height) / 2, (WIDTH + width) / 2, (HEIGHT + height) / 2);
    }
}
