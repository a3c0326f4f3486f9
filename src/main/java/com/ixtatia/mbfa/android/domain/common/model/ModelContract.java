package com.ixtatia.mbfa.android.domain.common.model;

import java.util.Observer;

/**
 * Contract for models that can be observed.
 */
public interface ModelContract {
    /**
     * These signatures match java.util.Observable, so an Observable subclass meets this contract
     * without extra code.
     */
    void addObserver(Observer o);

    void deleteObserver(Observer o);
}
