package com.custom.lwp.testlive;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/** The wallpaper's settings screen: speed (fps) and size, kept in the app's default SharedPreferences. */
public class LiveWallpaperSettings extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }
}
