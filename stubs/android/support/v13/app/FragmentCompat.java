// Stand-in for support-v13's FragmentCompat: runtime permission requests from an android.app.Fragment; before
// API 23 (permissions granted at install) the fragment gets the current grant results on the main thread.
package android.support.v13.app;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

public final class FragmentCompat {
    private FragmentCompat() {
    }

    public static void requestPermissions(final Fragment fragment, final String[] permissions, final int requestCode) {
        if (Build.VERSION.SDK_INT >= 23) {
            fragment.requestPermissions(permissions, requestCode);
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                int[] results = new int[permissions.length];
                PackageManager packageManager = fragment.getActivity().getPackageManager();
                String packageName = fragment.getActivity().getPackageName();
                for (int i = 0; i < permissions.length; i++) {
                    results[i] = packageManager.checkPermission(permissions[i], packageName);
                }
                fragment.onRequestPermissionsResult(requestCode, permissions, results);
            }
        });
    }
}
