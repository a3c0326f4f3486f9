package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration;

/**
 * For tracking the progress of download activity.
 *
 */
public interface AdapterConfigurationProgressMonitor {

    /**
     * max number of progress steps.
     */
    int MAX_PROGRESS_STEPS = 100;

    /**
     * maximum number of steps in the long-lasting VI phase.
     */
    int VI_PROGRESS_STEP_MAX = 80;

    /**
     * minimum number of steps in long-lasting VI phase.
     */
    int VI_PROGRESS_STEP_MIN = 60;

    /**
     * Inform about the latest progress made during the download of dynamic elements
     * and/or dynamic VI-V  configuration.
     *
     * @param currentStep The current step
     * @param maxSteps Maximum number of steps
     */
    void progressPerformed(int currentStep, int maxSteps);
}
