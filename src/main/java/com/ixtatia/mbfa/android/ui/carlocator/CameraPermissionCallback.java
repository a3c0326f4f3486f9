/*
 * Reacts to the result of a permission request for the car locator fragment. A grant hands control
 * back to the fragment through access$5800, and a denial shows the shared permission-denied dialog
 * for the reported permission s.
 */
package com.ixtatia.mbfa.android.ui.carlocator;

import com.ixtatia.mbfa.android.ui.common.utils.PermissionCallback;
import com.ixtatia.mbfa.android.ui.common.utils.PermissionUtils;

final class CameraPermissionCallback implements PermissionCallback {
    final CarlocatorFragment fragment;

    CameraPermissionCallback(final CarlocatorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPermissionsGranted() {
        CarlocatorFragment.access$5800(this.fragment);
    }

    @Override
    public final void onPermissionDenied(final String s) {
        PermissionUtils.showPermissionDeniedDialog(this.fragment.getActivity(), s);
    }
}
