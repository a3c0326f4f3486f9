/*
 * Immutable width and height pair passed between image sizing helpers.
 */
package com.ixtatia.mbfa.android.ui.common.utils;

final class ImageSize {
    final int width;
    final int height;

    ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
