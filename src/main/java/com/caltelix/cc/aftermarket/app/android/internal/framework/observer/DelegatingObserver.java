package com.caltelix.cc.aftermarket.app.android.internal.framework.observer;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Executor;

import com.caltelix.cc.aftermarket.app.android.framework.util.Listenable;
import com.caltelix.cc.aftermarket.app.android.framework.util.Listener;

import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class wraps a {@link Listenable} as an {@link Observer} so that it can be added to
 * {@link AbstractObservable}.
 */
public final class DelegatingObserver implements Observer {

    static final Logger log = LoggerFactory.getLogger("carla-fw-general----");
    final Listenable delegate;

    /**
     * One stateless executor is shared by all in-place observers.
     */
    private static final Executor inPlaceExecuter = new InPlaceExecutor();
    private final Executor executor;


    /**
     * Creates a new instance which uses a provided {@link Executor} which is used to delegate events.
     *
     * @param delegate is notified when this observer is updated.
     * @param executor is used to notify the delegate on a specific task.
     */
    public DelegatingObserver(Listenable delegate, Executor executor) {
        // A null delegate or executor makes Validate throw NullPointerException.
        this.delegate = Validate.notNull(delegate);
        this.executor = Validate.notNull(executor);
    }


    /**
     * Creates a new instance. The update of {@link #delegate} is done on the observable's thread.
     * @param delegate  the delegate that should be notified
     */
    public DelegatingObserver(final Listenable delegate) {
        this(delegate, inPlaceExecuter);
    }


    @Override
    public final void update(Observable o, Object arg) {
        String delegate = this.delegate.getClass().getSimpleName();

        // Updates from observables that are not Listeners are logged and dropped.
        if (o instanceof Listener) {
            Runnable task = new DelegateUpdateTask(this, o, delegate);

            log.debug("DelegatingObserver#update BEFORE " + executor + ".execute, obervable=" + o + ", observer=" + delegate);
            // With the in-place executor this runs the task on the notifying thread before
            // returning.
            executor.execute(task);
            log.debug("DelegatingObserver#update AFTER " + executor + ".execute, obervable=" + o + ", observer=" + delegate);
        } else {
            log.error("DelegatingObserver#update: expected IObservable but was " + o);
        }
    }

}
