package com.caltelix.cc.aftermarket.app.android.internal.framework.androidimpl;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs the given tasks on the main thread.
 */
public enum MainThreadExecutor implements Executor {

    MAIN_THREAD_EXECUTOR;

    @Override
    public void execute(final Runnable command) {
        new Handler(Looper.getMainLooper()).post(command);
    }
}
