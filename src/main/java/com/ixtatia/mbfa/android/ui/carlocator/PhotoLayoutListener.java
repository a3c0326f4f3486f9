package com.ixtatia.mbfa.android.ui.carlocator;

import android.view.ViewTreeObserver;

/**
 * Load image into view after ImageView is properly layedout.
 * 
 */
final class PhotoLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final CarlocatorPhotoFragment view;

    PhotoLayoutListener(final CarlocatorPhotoFragment view) {
        this.view = view;
    }

    /**
     * The first layout pass gives the ImageView its size. The listener then removes itself so the
     * image loads only once.
     */
    @Override
    public void onGlobalLayout() {
        // layout the image AFTER the layout is complete
        view.loadImageIntoView();

        // Remove the listener after first call.
        ViewTreeObserver obs = view.imageView.getViewTreeObserver();
        obs.removeOnGlobalLayoutListener(this);
    }
}
