package com.caltelix.cc.aftermarket.app.android.internal.framework.observer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import com.caltelix.cc.aftermarket.app.android.framework.util.Listenable;
import com.caltelix.cc.aftermarket.app.android.framework.util.Listener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract implementation of {@link Observable}.
 * Clients of implementing subclasses can add/remove observers using {@link #addListener(Listenable)} {@link #removeListener(Listenable)}.
 * Notification is triggered by calling {@link #notifyObservers()}.
 */
public abstract class AbstractObservable extends Observable implements Listener {

    private static final Logger log = LoggerFactory.getLogger("carla-fw-workflow---");

    private static AtomicInteger counter = new AtomicInteger();

    public final String name;

    /**
     * Mirrors the wrappers registered with Observable so removeListener can find them by their
     * delegate.
     */
    private final List<DelegatingObserver> observers = new ArrayList<DelegatingObserver>();
    private final Executor executor;


    /**
     * Construct a new observable instance for a concrete event type.
     *
     * @param name of the observable.
     * @param executor is providing the thread which is used to deliver events.
     */
    public AbstractObservable(String name, Executor executor) {
        // A process-wide counter makes names unique, e.g. "gps" becomes "gps1", then "gps2" for
        // the next instance.
        this.name = name + counter.incrementAndGet();
        this.executor = executor;
    }


    @Override
    public final void notifyObservers() {
        // java.util.Observable notifies only when setChanged was called since the last
        // notification, and it clears the flag.
        notifyObservers(null);
    }


    /**
     * Synchronized on this, so with an in-place executor the observers run while this monitor is
     * held.
     */
    public final synchronized void notifyChanged() {
        setChanged();
        notifyObservers();
    }


    public abstract void resetBlockedObdAdapterId();

    /**
     * Resets the state and notifies all observers.
     */
    public final void resetAndNotify() {
        log.debug("ENTER " + name + "#resetAndNotify " + Thread.currentThread().getId());
        resetBlockedObdAdapterId();
        // Observers only hear about the reset if the changed flag is already set.
        notifyObservers();
        log.debug("LEAVE " + name + "#resetAndNotify " + Thread.currentThread().getId());
    }


    @Override
    public final synchronized void addListener(Listenable target) {
        log.debug(name + "#addObserver " + observers.size() + " " + target);
        DelegatingObserver observer = new DelegatingObserver(target, executor);
        // Each call makes a new wrapper, so adding the same target twice notifies it twice.
        observers.add(observer);
        addObserver(observer);
    }


    public final synchronized void addDirectObserver(Listenable target) {
        DelegatingObserver observer = new DelegatingObserver(target);
        observers.add(observer);
        addObserver(observer);
    }


    @Override
    public final synchronized void removeListener(Listenable target) {
        Iterator<DelegatingObserver> iter = observers.iterator();

        while (iter.hasNext()) {
            DelegatingObserver observer = iter.next();

            // Only the first wrapper for the target is removed.
            if (observer.delegate.equals(target)) {
                super.deleteObserver(observer);
                iter.remove();
                log.debug(name + "#removeObserver " + observers.size() + " " + observer);

                break;
            }
        }
    }
}
