/*
 * Holds a required flag, which starts out true, together with a notified latch. setRequired
 * publishes ReserveActivatedEvent once per latch and publishes ReserveChangedEvent only on a
 * false-to-true change. clearRequired publishes ReserveChangedEvent only on a true-to-false change
 * and re-arms the latch.
 */
package com.ixtatia.mbfa.android.domain.diagnosis.model;

import com.ixtatia.mbfa.android.domain.common.model.ObservableModel;
import com.ixtatia.mbfa.android.domain.diagnosis.reserve.ReserveActivatedEvent;
import com.ixtatia.mbfa.android.domain.diagnosis.reserve.ReserveChangedEvent;
import com.google.inject.Singleton;

/**
 * Represents the setup required flag. The first time the flag is set a
 * {@link ReserveActivatedEvent} is published, every change of the flag publishes a
 * {@link ReserveChangedEvent}.
 */
@Singleton
public class ConnectionModelImpl extends ObservableModel implements ConnectionModel {

    private boolean required;

    private boolean notified;

    public ConnectionModelImpl() {
        super();

        // Because the flag starts true, the first setRequired publishes only the activation event,
        // not a change event.
        required = true;
    }

    @Override
    public final boolean isRequired() {
        return required;
    }

    @Override
    public final synchronized void setRequired() {
        final boolean changed = !required;

        required = true;

        if (!notified) {
            notified = true;

            publishData(new ReserveActivatedEvent());
        }

        if (changed) {
            publishData(new ReserveChangedEvent());
        }
    }

    @Override
    public final synchronized void clearRequired() {
        final boolean changed = required;

        required = false;
        // Re-arms the latch, so the next setRequired publishes ReserveActivatedEvent again;
        // resetNotified does the same without touching the flag.
        notified = false;

        if (changed) {
            publishData(new ReserveChangedEvent());
        }
    }

    @Override
    public final void resetNotified() {
        notified = false;
    }
}
