/*
 * Delete listener that presses back on the fragment's activity once the photo has been deleted, so
 * the user leaves the photo screen.
 */
package com.ixtatia.mbfa.android.ui.carlocator;

import com.ixtatia.mbfa.android.ui.common.photo.OnDeleteListener;

/**
 * Returns back to previous activity.
 * 
 */
final class PhotoFragmentBackCallback implements OnDeleteListener {

    private final CarlocatorPhotoFragment weakRef;


    PhotoFragmentBackCallback(final CarlocatorPhotoFragment view) {
        weakRef = view;

    }

    @Override
    public void onDelete() {
        weakRef.getActivity().onBackPressed();
    }
}
