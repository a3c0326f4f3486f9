/*
 * Called once deleteImage has run after the user confirms a photo delete.
 */
package com.ixtatia.mbfa.android.ui.common.photo;

public interface OnDeleteListener {
    abstract void onDelete();
}
