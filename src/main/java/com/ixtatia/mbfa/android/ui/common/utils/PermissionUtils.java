/*
 * Checks runtime permissions, asks the system only for those still missing, routes the grant
 * results to a PermissionCallback, and shows an error dialog for a denial that no longer warrants
 * a rationale. Both request methods filter through getMissingPermissions and return true only when
 * a system request was actually issued. In that case the caller waits for its permission-result
 * callback under the same request code, then passes the arrays to handlePermissionResult. No state
 * is kept between calls.
 */
package com.ixtatia.mbfa.android.ui.common.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v13.app.FragmentCompat;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.common.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public final class PermissionUtils {

    public static boolean hasPermission (Context c, String permission) {
        return ContextCompat.checkSelfPermission(c, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Stops at the first permission not granted; with no permissions passed the loop never runs
     * and the result is true.
     */
    public static boolean hasPermissions(final Context context, final String... permissions) {
        boolean allPermissions = true;

        for(String permission : permissions) {
            if(ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                allPermissions = false;
                break;
            }
        }

        return allPermissions;
    }


    /**
     * The fragment's activity is the context for the checks, so the fragment must be attached. If
     * CAMERA is held and RECORD_AUDIO is not, only RECORD_AUDIO is requested and true is returned.
     * If nothing is missing, nothing is requested and false is returned.
     */
    public static boolean requestPermissionsFromFragment(final Fragment f, final int mPermissionRequestCode, final String... permissions) {
        final List<String> missingPermissions = getMissingPermissions(permissions, f.getActivity());
        boolean missingPermission = false;

        if(missingPermissions.size() > 0) {
            new StringBuilder("PermissionUtils: permissions=").append(missingPermissions).append(" are missing.");
            // The system delivers the answer to this fragment's permission-result callback, tagged
            // with mPermissionRequestCode.
            FragmentCompat.requestPermissions(f, missingPermissions.toArray(new String[missingPermissions.size()]), mPermissionRequestCode);
            missingPermission = true;
        }

        return missingPermission;
    }

    /**
     * Keeps the input order and checks each entry on its own, so a duplicated missing permission
     * appears twice in the result.
     */
    @NonNull
    private static List<String> getMissingPermissions(String[] permissions, final Activity activity) {
        // setup dynamic list
        final List<String> missingPermissions = new ArrayList<>();
        for(final String permission : permissions) {
            if(!PermissionUtils.hasPermission(activity, permission)) {
                // activity does not have permission add to request array
                missingPermissions.add(permission);
            }
        }
        return missingPermissions;
    }

    /**
     * Same filtering and return value as the fragment variant, but the request and its result go
     * through the activity.
     */
    public static boolean requestPermissionsFromActivity(final Activity activity, final int mPermissionRequestCode, String... permissions) {
        final List<String> missingPermissions = getMissingPermissions(permissions, activity);
        boolean missingPermission = false;

        if(missingPermissions.size() > 0) {
            new StringBuilder("PermissionUtils: permissions=").append(missingPermissions).append(" are missing.");
            ActivityCompat.requestPermissions(activity, missingPermissions.toArray(new String[missingPermissions.size()]), mPermissionRequestCode);
            missingPermission = true;
        }

        return missingPermission;
    }

    /**
     * Handler for permission grant result for forwarding the result to the appropriate listener
     *
     * @param permissions String[]
     * @param grantResults int[]
     * @param permissionCallback Callback to deliver result state
     */
    public static void handlePermissionResult(final String[] permissions, final int[] grantResults, final PermissionCallback permissionCallback) {
        // Empty grantResults start as not granted, so neither callback fires. The loop indexes
        // both arrays together, so they must have matching lengths.
        boolean allPermissionsGranted = grantResults.length > 0;
        for(int i = 0; i < permissions.length; i++) {
            final String permission = permissions[i]; //get the permission
            final boolean isGranted = grantResults[i] == PackageManager.PERMISSION_GRANTED; //check if the permission was granted

            // While allPermissionsGranted is still true, this is the first denial. Clearing it
            // afterwards mutes later denials: for A, B, C with results granted, denied, denied,
            // only onPermissionDenied(B) is called, once.
            if(!isGranted) {
                // only the first denied permission is reported
                if(allPermissionsGranted) {
                    permissionCallback.onPermissionDenied(permission);
                }
                allPermissionsGranted = false;
            }
        }

        // only give objects a single result.
        if(allPermissionsGranted) {
            permissionCallback.onPermissionsGranted();
        }

    }



    /**
     * Displays a {@link CustomDialog} depending on the permission and its rationality
     *
     * @param activity Activity which will provide the context for the dialog
     * @param permission for checking if the given permission is missing or if the dialog should be skipped
     */
    public static void showPermissionDeniedDialog(final Activity activity, final String permission) {
        // Remains 0 for permissions that the switch below does not list.
        int missingPermissionTextId = 0;

        // A null permission skips both the dialog and the rationale check.
        if(permission != null) {
            // shouldShowRequestPermissionRationale is false after a denial with "don't ask again",
            // so the error dialog appears then. When it is true, the permission can still be
            // requested again, and no dialog is shown.
            final boolean showErrorDialog = !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);

            if(showErrorDialog) {
                // Related permissions share one text; for example, coarse and fine location both
                // map to the location message.
                switch(permission) {
                    case Manifest.permission.ACCESS_COARSE_LOCATION:
                    case Manifest.permission.ACCESS_FINE_LOCATION:
                        missingPermissionTextId = R.string.commonOsPermissionLocationDenied_Android;
                        break;
                    case Manifest.permission.READ_PHONE_STATE:
                    case Manifest.permission.CALL_PHONE:
                        missingPermissionTextId = R.string.commonOsPermissionTelephoneDenied_Android;
                        break;
                    case Manifest.permission.RECORD_AUDIO:
                        missingPermissionTextId = R.string.commonOsPermissionMicrophoneDenied_Android;
                        break;
                    case Manifest.permission.CAMERA:
                        missingPermissionTextId = R.string.commonOsPermissionCameraDenied_Android;
                        break;
                    case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    case Manifest.permission.READ_EXTERNAL_STORAGE:
                        missingPermissionTextId = R.string.commonOsPermissionStorageDenied_Android;
                        break;
                    default:
                        new StringBuilder("permission=").append(permission).append(" has no permanent missing textId!!!");
                        break;
                }

                // Shown as an error-state dialog whose only button is labelled with the common OK
                // text.
                final CustomDialog dialog = new CustomDialog(activity).configureWithTitleRes(CustomDialog.State.ERROR, missingPermissionTextId);
                dialog.buttonResId = R.string.commonOk;
                dialog.show();
            } else {
                new StringBuilder("shouldShowRequestPermissionRationale for permission=").append(permission)
                        .append(" is true! skip missing dialog.");
            }
        }
    }

}
