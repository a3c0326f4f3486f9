package com.ixtatia.mbfa.android.ui.common.search;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Delivers the text once typing has paused for one second; each new change restarts the wait. The
 * Handler posts to the looper of the thread that created this watcher.
 */
public final class DebouncedTextWatcher implements TextWatcher {

    /** The attached listener for dispatching new search terms */
    public SearchListener listener;

    /** Handler for setting debounce delay */
    private Handler handler = new Handler();

    /** Pending runnable for only executing after the debounce delay. */
    private Runnable pendingRunnable;

    /** Debounce delay to be applied. */
    private long delayMillis = 1000;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // not needed
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // not needed
    }

    @Override
    public void afterTextChanged(final Editable editable) {
        // Cancels the previous pending delivery so only the latest text is reported.
        if (pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
        }

        // listener must be set before the delay elapses. The editable is read at run time, so it
        // gives the text current then.
        pendingRunnable = new Runnable() {
            @Override
            public void run() {
                // the updated search text is passed even if it is empty
                listener.onQueryChanged(editable.toString());
            }
        };

        handler.postDelayed(pendingRunnable, delayMillis);
    }
}
