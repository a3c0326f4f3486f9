package com.ixtatia.mbfa.android.ui.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * Intents that the app starts: its own screens, files and links in other apps.
 */
public final class IntentUtils {

    private IntentUtils() {
    }

    /** Starts an activity of the app, from any context. */
    public static void startActivity(Context context, Class<? extends Activity> activityClass, Bundle extras) {
        final Intent intent = new Intent(context, activityClass);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** @return an intent that opens the launcher screen of the given package */
    public static Intent createPackageIntent(String packageName) {
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(packageName);
        return intent;
    }

    /** Opens a link in the browser. */
    public static void openInBrowser(Context context, String url) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Opens a file in an app that shows its type. */
    public static void openFile(Context context, String path) {
        final File file = new File(path);
        final String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        final String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), mimeType == null ? "*/*" : mimeType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
