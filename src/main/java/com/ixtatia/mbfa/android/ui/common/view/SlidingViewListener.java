package com.ixtatia.mbfa.android.ui.common.view;

/**
 * Listener of a SlidingContentView that opens (onOpen) and closes (onClose).
 */
public interface SlidingViewListener extends OpenCloseCallback {
}
