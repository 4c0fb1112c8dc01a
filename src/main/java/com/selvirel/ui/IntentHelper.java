package com.selvirel.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts the intents of the settings' contact and link entries.
 */
public final class IntentHelper {

    public static String developerEmail = "developer@selvirel.example";

    /**
     * The developer's page in the app store.
     */
    public static String developerPageUrl = "https://store.example/developer?id=Selvirel";

    public static void contactDeveloper(Context context) {
        context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + developerEmail)));
    }

    public static void moreApps(Context context) {
        openUrl(context, developerPageUrl);
    }

    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
