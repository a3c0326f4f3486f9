package com.ixtatia.mbfa.android.ui.common;

import android.os.Handler;
import android.os.Looper;

/**
 * A helper class to run stuff on the main (ui) thread.
 * Runs the runnable directly if already on the ui thread, otherwise posts it to the main looper.
 */
public final class UiThread {

    public static void runOnMainThread(Runnable runnable) {
        Looper mainLooper = Looper.getMainLooper();
        // Without a main looper the runnable runs inline on the calling thread.
        if (mainLooper == null || Thread.currentThread() == mainLooper.getThread()) {
            runnable.run();
        } else {
            Handler handler = new Handler(mainLooper);
            // A posted runnable runs later, so callers must not expect it to be done when this
            // returns.
            handler.post(runnable);
        }
    }
}
