package com.ixtatia.mbfa.android.domain.diagnosis.model;

import com.ixtatia.mbfa.android.domain.common.model.ObservableModel;
import com.google.inject.Singleton;

/**
 * Represents an object which represents a single boolean flag. Data of this
 * model is published on change to make application aware of possible changes. A
 * changed state is forwarded to the application by {@linkplain #publishData}.
 */
@Singleton
public class FlagModelImpl extends ObservableModel implements FlagModel {

    /**
     * Defaults to false, so a first setActive(false) publishes nothing.
     */
    private boolean active;

    @Override
    public final boolean isActive() {
        return active;
    }

    @Override
    public final void setActive(boolean active) {
        boolean outdatedActiveState = this.active;
        this.active = active;

        // Setting the current value again publishes nothing. The new boolean is the published
        // payload.
        if (active != outdatedActiveState) {
            publishData(active);
        }
    }
}
