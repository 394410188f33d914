/*
 * Checks the wallpaper's frame order, pacing, wrap-around and placement using the recording
 * surface. It also checks that the loop stops when the wallpaper is hidden or its surface is
 * destroyed and resumes when it becomes visible. Finally it checks that the package manager finds
 * exactly one wallpaper service, with its settings activity and description.
 */
package com.custom.lwp.testlive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperTest {
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
    private final RecordingSurface surface = new RecordingSurface();

    @Test
    public void playsEveryFrameInOrderAtTheDefaultPaceAndLoops() {
        surface.start();
        // Twelve seconds at 40 ms per frame draws 301 frames, counting the one drawn at start.
        looper.idleFor(Duration.ofMillis(300 * 40));

        List<Integer> expected = new ArrayList<>();
        // i % 300 makes the 301st expected id n01 again, which proves the loop wraps.
        for (int i = 0; i <= 300; i++) {
            expected.add(R.drawable.n01 + i % 300);
        }
        assertEquals(expected, surface.frames);
        assertEquals(40, surface.times.get(2) - surface.times.get(1));
        // At 100 percent each frame is 480 by 360, placed from top 220 to bottom 580.
        assertEquals(Collections.nCopies(301, RecordingSurface.centred(100)), surface.rects);
    }

    @Test
    public void stopsWhenHiddenOrTheSurfaceIsGoneAndResumesWhenVisible() {
        WallpaperService.Engine engine = surface.start();
        // Start has already drawn n01, and hiding removes the queued next frame, so nothing more
        // is drawn in the following second.
        engine.onVisibilityChanged(false);
        looper.idleFor(Duration.ofSeconds(1));
        assertEquals(List.of(R.drawable.n01), surface.frames);

        // Becoming visible draws n02 at once, and n03 follows 40 ms later.
        engine.onVisibilityChanged(true);
        looper.idleFor(Duration.ofMillis(40));
        assertEquals(List.of(R.drawable.n01, R.drawable.n02, R.drawable.n03), surface.frames);

        engine.onSurfaceDestroyed(surface.holder);
        looper.idleFor(Duration.ofSeconds(1));
        assertEquals(3, surface.frames.size());
    }

    @Test
    public void thePickerFindsTheWallpaperWithItsSettingsAndDescription() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> services = packageManager.queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
        assertEquals(1, services.size());

        // WallpaperInfo reads the service's wallpaper meta-data, so this fails if the manifest
        // entry or its XML is missing.
        WallpaperInfo info = new WallpaperInfo(context, services.get(0));
        assertEquals(LiveWallpaper.class.getName(), info.getServiceName());
        assertEquals(LiveWallpaperSettings.class.getName(), info.getSettingsActivity());
        assertEquals(context.getString(R.string.description), info.loadDescription(packageManager).toString());
    }
}
