package com.caltelix.cc.aftermarket.app.android.internal.framework.observer;

import com.caltelix.cc.aftermarket.app.android.framework.util.ExtendedListener;

import java.util.concurrent.Executor;

/**
 * Observable which holds a local boolean value and only posts changes to its observers.
 *
 */
public abstract class BooleanObservable extends AbstractObservable implements ExtendedListener {

    private boolean value = false;


    /**
     * Construct a new observable instance for a concrete event type.
     * @param name  of the observable.
     * @param executor   is providing the thread which is used to deliver events.
     */
    public BooleanObservable(String name, Executor executor) {
        super(name, executor);
    }


    public final void setValue(boolean value) {
        synchronized (this) {
            if (this.value != value) {
                this.value = value;
                // The changed flag is set only on a real change, so repeating the current value
                // notifies nobody.
                setChanged();
            }
        }

        // Outside the synchronized block, so observers are called without this monitor held.
        notifyObservers();
    }
}
