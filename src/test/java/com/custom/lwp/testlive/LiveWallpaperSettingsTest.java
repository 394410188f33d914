/*
 * Drives the real settings screen and checks that the fps and size preferences have the expected
 * titles and size choices. It also checks that changing them while the wallpaper is running
 * changes its frame rate and frame rectangle. The frame rate is measured as the gap between the
 * last two frames recorded after one second of looper time.
 */
package com.custom.lwp.testlive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class LiveWallpaperSettingsTest {
    private final RecordingSurface surface = new RecordingSurface();

    @Test
    public void theScreenSetsTheRunningWallpapersSpeedAndSize() {
        LiveWallpaperSettings settings = Robolectric.buildActivity(LiveWallpaperSettings.class).setup().get();
        EditTextPreference fps = (EditTextPreference) settings.findPreference("fps");
        ListPreference size = (ListPreference) settings.findPreference("size");
        assertEquals(settings.getString(R.string.preference_fps_title), fps.getTitle());
        assertEquals(settings.getString(R.string.preference_size_title), size.getTitle());
        assertArrayEquals(settings.getResources().getStringArray(R.array.size_names), size.getEntries());
        assertArrayEquals(settings.getResources().getStringArray(R.array.size_values), size.getEntryValues());

        // Starts the wallpaper before changing any setting, so the registered listener must update
        // the running engine.
        surface.start();
        fps.setText("10");
        size.setValue("50");
        // 10 fps gives a 100 ms gap, and size 50 gives a 240 by 180 frame centred on the 480 by
        // 800 surface.
        assertEquals(100, millisBetweenFramesAfterOneSecond());
        assertEquals(RecordingSurface.centred(50), surface.rects.get(surface.rects.size() - 1));

        fps.setText("");
        // Empty text falls back to the default 25 fps, which gives 40 ms.
        assertEquals(40, millisBetweenFramesAfterOneSecond());
        // Sets 10 first, so a 40 ms result afterwards can only come from the fallback for 0.
        fps.setText("10");
        fps.setText("0");
        assertEquals(40, millisBetweenFramesAfterOneSecond());
    }

    /**
     * Needs at least two recorded frames.
     */
    private long millisBetweenFramesAfterOneSecond() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int last = surface.times.size() - 1;
        return surface.times.get(last) - surface.times.get(last - 1);
    }
}
