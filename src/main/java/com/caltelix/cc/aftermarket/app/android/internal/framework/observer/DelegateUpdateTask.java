package com.caltelix.cc.aftermarket.app.android.internal.framework.observer;

import java.util.Observable;

import com.caltelix.cc.aftermarket.app.android.framework.util.Listener;

/**
 * Forwards an update of the observable to the delegate of a {@link DelegatingObserver}.
 */
final class DelegateUpdateTask implements Runnable {

    final DelegatingObserver observer;
    final Observable source;
    final String observerName;


    /**
     * Constructor.
     * @param delegatingObserver which is reported.
     * @param source is the origin who wants to send something to the {@link DelegatingObserver}.
     * @param observerName is the name of the observer.
     */
    DelegateUpdateTask(DelegatingObserver delegatingObserver, Observable source, String observerName) {
        this.observer = delegatingObserver;
        this.source = source;
        this.observerName = observerName;
    }


    /**
     * Notify the listener with new data.
     */
    @Override
    public final void run() {
        DelegatingObserver.log.debug("DelegatingObserver#update BEFORE delegate.update, obervable=" + source + ", observer=" + observerName);
        // The cast succeeds for tasks built by DelegatingObserver.update, which checks that the
        // source is a Listener first. The source is handed to the delegate's addListener.
        observer.delegate.addListener((Listener) Listener.class.cast(source));
        DelegatingObserver.log.debug("DelegatingObserver#update AFTER delegate.update, obervable=" + source + ", observer=" + observerName);
    }
}
