// Stand-in for the BaseGameUtils helper of the Play Games samples, which can't be had here.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public final class BaseGameUtils {

    /**
     * A dialog with the text and an OK button.
     */
    public static Dialog makeSimpleDialog(Activity activity, String text) {
        return new AlertDialog.Builder(activity).setMessage(text)
                .setNeutralButton(android.R.string.ok, null).create();
    }
}
