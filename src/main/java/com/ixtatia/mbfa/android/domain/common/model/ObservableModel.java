package com.ixtatia.mbfa.android.domain.common.model;

import java.util.Observable;

/**
 * Base class for model objects that can be observed.
 */
public abstract class ObservableModel extends Observable {

    /**
     * Publish a change with no data
     */
    public final void publishChange() {
        // Observable only sends notifications after setChanged, so every publish method calls it
        // first. Observers run synchronously on the calling thread.
        setChanged();
        notifyObservers();
    }

    /**
     * Publish a change with an int value
     *
     * @param data int data of Change event
     */
    public final void publishInt(int data) {
        setChanged();
        // The int is boxed to an Integer before it reaches observers.
        notifyObservers(data);
    }

    /**
     * Publish a change with data
     *
     * @param data data of change
     */
    public final void publishData(Object data) {
        setChanged();
        notifyObservers(data);
    }


    /**
     * Publish a change with an enum value
     *
     * @param data Enum data of Change event
     */
    public final void publishEnum(Enum data) {
        setChanged();
        notifyObservers(data);
    }
}
