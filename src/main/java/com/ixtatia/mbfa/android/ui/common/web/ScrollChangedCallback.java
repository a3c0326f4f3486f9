/*
 * Notified by ScrollObservableWebView on each scroll change, without the offsets.
 */
package com.ixtatia.mbfa.android.ui.common.web;

public interface ScrollChangedCallback
{
    void onScrollChanged();
}
