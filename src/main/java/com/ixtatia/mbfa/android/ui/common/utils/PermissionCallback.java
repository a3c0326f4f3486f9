/*
 * Receives a permission result: all granted, or the first denied permission.
 */
package com.ixtatia.mbfa.android.ui.common.utils;

public interface PermissionCallback {

  void onPermissionsGranted();

  void onPermissionDenied(final String deniedPermission);
}
