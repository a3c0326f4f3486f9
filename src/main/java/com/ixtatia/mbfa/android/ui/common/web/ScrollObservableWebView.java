/*
 * A WebView subclass that forwards each scroll change to one optional ScrollChangedCallback, after
 * the platform has handled the change. The callback is set and read through the accessor pair and
 * may be null.
 */
package com.ixtatia.mbfa.android.ui.common.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * This extended WebView class allow to get scroll callbacks defined by the
 * ScrollChangedCallback
 */
public class ScrollObservableWebView extends WebView
{

    /**
     * Holds at most one observer. Setting a new one replaces the old, and null turns notification
     * off.
     */
    private ScrollChangedCallback scrollCallback;

    public ScrollObservableWebView(final Context context)
    {
        super(context);
    }

    public ScrollObservableWebView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ScrollObservableWebView(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt)
    {
        // The super call runs first, so the WebView's own scroll handling is done before the
        // observer hears of it.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollCallback != null)
        {
            scrollCallback.onScrollChanged();
        }
    }

    public ScrollChangedCallback getOnScrollChangedCallback()
    {
        return scrollCallback;
    }

    public void setOnScrollChangedCallback(final ScrollChangedCallback inScrollCallback)
    {
        scrollCallback = inScrollCallback;
    }
}
