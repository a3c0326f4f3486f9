/*
 * Declares how a blocked adapter id is set to an optional value or cleared, and holds a fixed
 * model code.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model;

import com.caltelix.cc.aftermarket.app.android.framework.util.Optional;

public interface BlockedObdAdapterProblem {

    Integer MODEL_CODE = 1027;

    void setBlockedObdAdapterId(Optional<String> blockedObdAdapterId);

    void resetBlockedObdAdapterId();
}
