/*
 * Adapts an untyped Listener callback to a typed one. addListener does not keep the listener: it
 * checks it against the Class given at construction and hands it straight to onUpdate. Null or
 * wrongly typed arguments are only logged and then dropped.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.util;

import com.caltelix.cc.aftermarket.app.android.framework.util.Listenable;
import com.caltelix.cc.aftermarket.app.android.framework.util.Listener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractObserver<T> implements Listenable {

    private static final Logger logger = LoggerFactory.getLogger("carla-fw-general----");

    private Class<T> type;

    public AbstractObserver(final Class<T> clazz) {
        type = clazz;
    }

    @Override
    public final void addListener(final Listener observable) {
        if (observable == null) {
            logger.error("AbstractObserver#update: observable is null");

        } else if (type.isInstance(observable)) {
            // The isInstance check above ensures this cast cannot throw.
            onUpdate(type.cast(observable));
        } else {
            logger.error("AbstractObserver#update: expected " + type.getName() + " but was " +
                observable.getClass().getName());
        }
    }

    public abstract void onUpdate(final T param);
}
