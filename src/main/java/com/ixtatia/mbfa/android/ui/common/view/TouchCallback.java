/*
 * Callback that MapOverlayFragment's touch overlay calls on a touch.
 */
package com.ixtatia.mbfa.android.ui.common.view;

public interface TouchCallback {
    void onTouch();
}
