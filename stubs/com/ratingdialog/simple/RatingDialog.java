// Stand-in for the rating dialog library, which can't be had here: it holds its listener and
// shows nothing.
package com.ratingdialog.simple;

import android.app.Activity;

public class RatingDialog {
    public Listener listener;

    public RatingDialog(Activity activity) {
    }

    public interface Listener {
    }
}
