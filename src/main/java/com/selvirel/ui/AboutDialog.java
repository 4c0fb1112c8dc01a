package com.selvirel.ui;

import android.content.Context;

import com.selvirel.fifteenpuzzle.GameOverDialog;
import com.selvirel.fifteenpuzzle.R;

public final class AboutDialog {

    /**
     * The about dialog of the main screen's info icon and of the settings' About entry.
     */
    public static void showAbout(Context context) {
        new GameOverDialog.Builder(context).setTitle(R.string.action_about)
                .setMessage(R.string.settings_about_text)
                .setOkText(android.R.string.ok).dialog.show();
    }
}
