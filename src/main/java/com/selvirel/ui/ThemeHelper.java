package com.selvirel.ui;

import android.content.Context;

public final class ThemeHelper {

    /**
     * The entry name of the theme that the manifest gives the application, for example "AppTheme".
     */
    public static String getThemeName(Context context) {
        return context.getResources().getResourceEntryName(context.getApplicationInfo().theme);
    }
}
