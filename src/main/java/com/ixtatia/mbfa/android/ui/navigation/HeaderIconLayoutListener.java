/*
 * Loads the vehicle image into the header icon once the icon has been laid out and measured. It
 * listens for one global layout pass, asks the image loader for a picture sized to the icon, then
 * unregisters itself.
 */
package com.ixtatia.mbfa.android.ui.navigation;

import android.view.ViewTreeObserver;

import com.ixtatia.mbfa.android.domain.common.navigation.NavigationHeaderVO;
import com.ixtatia.mbfa.android.ui.common.utils.image.FrameworkImageLoader;
import com.ixtatia.mbfa.android.ui.vehicle.manage.VehicleManageConstants;

final class HeaderIconLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final Header header;
    final NavigationHeaderVO navigationHeader;

    HeaderIconLayoutListener(Header header, NavigationHeaderVO navigationHeader) {
        this.header = header;
        this.navigationHeader = navigationHeader;
    }

    @Override
    public void onGlobalLayout() {
        // Measured width and height are only known after layout, so loading waits for this
        // callback. The placeholder is passed along for the loader to use.
        FrameworkImageLoader.loadImage(navigationHeader.iconPath, header.viewHolder.icon, header.viewHolder.icon.getMeasuredWidth(), header.viewHolder.icon.getMeasuredHeight(), VehicleManageConstants.PLACEHOLDER_PICTURE);

        // Removal makes this a one-shot listener; otherwise every later layout pass would reload
        // the image.
        header.viewHolder.icon.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
