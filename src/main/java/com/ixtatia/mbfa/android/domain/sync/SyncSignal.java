package com.ixtatia.mbfa.android.domain.sync;

import java.util.concurrent.CountDownLatch;

/**
 * Synchronization signal.
 */
public final class SyncSignal {
    /**
     * Latch.
     */
    public final CountDownLatch latch = new CountDownLatch(1);
    /**
     * Done flag.
     */
    public boolean done;
}
