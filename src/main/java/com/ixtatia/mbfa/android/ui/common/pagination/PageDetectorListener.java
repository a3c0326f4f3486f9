package com.ixtatia.mbfa.android.ui.common.pagination;

/**
 * Both callbacks run after PageDetector's own view updates; onEndReached also follows errors.
 */
public interface PageDetectorListener<T> {

    /**
     * Is called when a new item was received or updated.
     */
    void onItemReceived();

    /**
     * Is called if there are no more items since the end of the list is already reached.
     */
    void onEndReached();
}
