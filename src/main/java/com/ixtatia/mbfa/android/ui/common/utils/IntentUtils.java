package com.ixtatia.mbfa.android.ui.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;

import com.ixtatia.mbfa.android.ui.auth.LoginActivity;

import java.io.File;

/**
 * Intents that the app starts: its own screens, files and links in other apps.
 */
public final class IntentUtils {

    private IntentUtils() {
    }

    /** Starts an activity of the app, from any context. */
    public static void startActivity(Context context, Class<?> activityClass, Bundle extras) {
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

    /** Opens a file in an app that shows its type. */
    public static void openFile(Context context, File file) {
        openFile(context, file.getPath());
    }

    /** Offers a file to the apps that can send it. */
    public static void shareFile(Context context, String path) {
        final File file = new File(path);
        final String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                MimeTypeMap.getFileExtensionFromUrl(file.getName()));
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType == null ? "*/*" : mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        context.startActivity(Intent.createChooser(intent, file.getName()));
    }

    /** Calls a phone number (needs the CALL_PHONE permission). */
    public static void callNumber(Context context, String number) {
        context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Uri.encode(number))));
    }

    /** Opens the dialer with a phone number. */
    public static void dial(Context context, String number) {
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(number))));
    }

    /** Opens a mail app with a new mail to the address. */
    public static void sendEmail(Context context, String address) {
        context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", address, null)));
    }

    /** Starts the navigation to a place in a maps app; mode e.g. "mode=w" (on foot), or null. */
    public static void startNavigation(Context context, double latitude, double longitude, String mode) {
        final String uri = "google.navigation:q=" + latitude + "," + longitude + (mode == null ? "" : "&" + mode);
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    /** @return true if a location provider (GPS or network) is on */
    public static boolean isLocationEnabled(Context context) {
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /** Hides the soft keyboard of the activity. */
    public static void hideKeyboard(Activity activity) {
        final View focus = activity.getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Opens the login screen. */
    public static void startLoginActivity(Context context) {
        startActivity(context, LoginActivity.class, null);
    }

    /** @return an intent that lets the user pick an image of the gallery */
    public static Intent createGalleryIntent() {
        final Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        return intent;
    }

    /** @return an intent that crops the image of the source into the destination, at the given size */
    public static Intent createCropIntent(Uri source, Uri destination, int width, int height) {
        final Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", width);
        intent.putExtra("aspectY", height);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, destination);
        return intent;
    }

    /** @return true if an app on the device crops images */
    public static boolean isCropAvailable(Context context) {
        final Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setType("image/*");
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }
}
