package com.ixtatia.mbfa.android.ui.common.view;

/**
 * SlidingContentView keeps separate instances for opening and for closing.
 */
public interface OpenCloseCallback {
    /** Called right when opening or closing is requested. */
    void onOpen();

    /** Called when the open or close animation has ended. */
    void onClose();
}
