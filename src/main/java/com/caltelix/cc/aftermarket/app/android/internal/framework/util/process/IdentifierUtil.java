package com.caltelix.cc.aftermarket.app.android.internal.framework.util.process;

import com.caltelix.cc.aftermarket.app.android.internal.framework.util.DateFormatter;

import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Identifiers for the intents of the framework's services: a running number and the time it was taken.
 */
public final class IdentifierUtil {

    private static final AtomicInteger counter = new AtomicInteger();

    private IdentifierUtil() {
    }

    public static String nextIdentifier() {
        return counter.incrementAndGet() + " " + DateFormatter.format(new Date());
    }
}
