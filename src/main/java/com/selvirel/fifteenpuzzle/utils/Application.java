/*
 * Runs once when the process starts, before any activity: loads the title typeface from assets
 * into a static field and has the current theme's PuzzleRepository load its tiles.
 */
package com.selvirel.fifteenpuzzle.utils;

import android.graphics.Typeface;

import androidx.multidex.MultiDexApplication;

import com.selvirel.fifteenpuzzle.model.PuzzleRepository;
import com.selvirel.ui.ThemeHelper;

public class Application extends MultiDexApplication {
    public static int currentLevel;

    public static Typeface titleTypeface;

    @Override
    public void onCreate() {
        super.onCreate();
        titleTypeface = Typeface.createFromAsset(getAssets(), "fonts/pacifico.ttf");
        PuzzleRepository.getInstance(ThemeHelper.getThemeName(this)).loadTiles(this);
    }
}
