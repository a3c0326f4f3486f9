package com.ixtatia.mbfa.android.application.handler.workflow;

import com.ixtatia.mbfa.android.domain.diagnosis.obd.ObdCyclicStartEvent;
import com.ixtatia.mbfa.android.domain.diagnosis.obd.ObdStateEvent;

import roboguice.event.Observes;

public interface CyclicWorkflowHandler
{
    /**
     * Start Cyclic Diagnosis using cyclic diagnosis configuration.
     */
    void startCyclicDiagnosis();

    /**
     * Stop Cyclic Diagnosis.
     */
    void stopCyclicDiagnosis();

    /**
     * Initialize the diagnosis service again and start Cyclic Diagnosis.
     */
    void restartCyclicDiagnosis();

    /**
     * Start Cyclic Diagnosis event.
     * @param event
     *            ObdCyclicStartEvent event
     */
    void handleCyclicStartEvent(@Observes ObdCyclicStartEvent event);

    /**
     * Stop Cyclic Diagnosis event.
     * @param event
     *            ObdStateEvent event
     */
    void handleCyclicStopEvent(@Observes ObdStateEvent event);
}
