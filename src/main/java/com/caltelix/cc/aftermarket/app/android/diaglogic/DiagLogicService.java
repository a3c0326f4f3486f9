package com.caltelix.cc.aftermarket.app.android.diaglogic;

import com.caltelix.cc.aftermarket.app.android.diaglogic.values.Values$DiagPreview;
import com.caltelix.cc.aftermarket.app.android.diaglogic.values.Values$VehicleStatus;

/**
 * The diagnosis logic of the OBD adapter: it runs the steps of a diagnosis cycle and reports the vehicle status
 * each step read.
 */
public interface DiagLogicService {

    /** @return the state of the current cycle: the next pending action, whether the cycle is completed */
    Values$DiagPreview getPreview();

    /**
     * Runs the step of the cycle that the action token names.
     *
     * @return the vehicle status that the step read
     */
    Values$VehicleStatus runCycleStep(String actionToken);

    /** @return whether the last step is to be run again */
    boolean requestRepeatCycleStep();
}
