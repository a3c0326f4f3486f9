package com.caltelix.cc.aftermarket.app.android.internal.framework.observer;

import java.util.concurrent.Executor;

/**
 * Executes a runnable in place
 */
final class InPlaceExecutor implements Executor {

    /**
     * Execute a runnable in place i.e. using the current thread.
     * @param command  a runnable
     */
    @Override
    public final void execute(final Runnable command) {
        // Runs synchronously, so any exception reaches the caller of execute.
        command.run();
    }


    @Override
    public final String toString() {
        // Shows up in DelegatingObserver's log lines.
        return "InPlaceExecuter";
    }
}
