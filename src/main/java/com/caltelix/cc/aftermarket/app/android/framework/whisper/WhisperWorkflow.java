/*
 * Contract for a step-wise diagnosis workflow: configure and reset it, read results per workflow
 * id, and query the next step and whether it is still active.
 */
package com.caltelix.cc.aftermarket.app.android.framework.whisper;

import com.caltelix.cc.aftermarket.app.android.framework.config.PropertyMap;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisException;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.DiagnosisData;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.connection.WorkflowStep;

public interface WhisperWorkflow {

    WorkflowStep getStep();
    /**
     * Both read methods may throw DiagnosisException, though DiagLogicAdapter declares none.
     */
    DiagnosisData readCyclic(String workflowId) throws DiagnosisException;
    DiagnosisData readNext(String workflowId) throws DiagnosisException;
    boolean isActive();
    void reset();
    void configure(PropertyMap input);
}
