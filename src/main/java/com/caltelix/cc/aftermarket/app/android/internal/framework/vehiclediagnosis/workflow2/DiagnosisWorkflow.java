/*
 * Runs and schedules background diagnosis as a WorkflowRunner by wiring three collaborators around
 * one shared state controller and one callback controller. execute resets the workflow and then
 * starts a run through the WorkflowContext; schedule passes the configuration to the
 * WorkflowScheduler, and may start logcat capture first; stop only resets. isRunning and
 * isScheduled read the shared state and the scheduler and keep no flags of their own.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.workflow2;

import android.content.Context;

import com.caltelix.cc.aftermarket.app.android.framework.config.PropertyMap;
import com.caltelix.cc.aftermarket.app.android.framework.services.DiagnosisService;
import com.caltelix.cc.aftermarket.app.android.framework.workflow.WorkflowErrorHandler;
import com.caltelix.cc.aftermarket.app.android.framework.workflow.WorkflowException;
import com.caltelix.cc.aftermarket.app.android.framework.workflow.WorkflowRunner;
import com.caltelix.cc.aftermarket.app.android.internal.framework.facade.DelegatingDiagnosisCallback;
import com.caltelix.cc.aftermarket.app.android.internal.framework.util.bluetooth.BluetoothManager;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.connection.ConnectionProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Workflow for scheduling periodic diagnosis services in the background.
 */
@SuppressWarnings("SameParameterValue")
public final class DiagnosisWorkflow implements WorkflowRunner {

    /**
     * One capture handler per workflow; schedule may call start on every scheduling, and start
     * itself declines when a capture already seems to be writing.
     */
    private final LogCatHandler logCatHandler = new LogCatHandler();

    /**
     * Scheduling logger.
     */
    private static final Logger logger = LoggerFactory.getLogger("carla-fw-workflow---");
    private final WorkflowResetter controller;
    final WorkflowScheduler scheduler;
    private final WorkflowContext runner;

    /**
     * Constructor requiring necessary factories.
     * @param diagnosisCallback listener for workflow results.
     */
    public DiagnosisWorkflow(final DelegatingDiagnosisCallback diagnosisCallback,
                             final DiagnoseSynchronousExecutor regularExecutor,
                             final BluetoothManager bluetoothManager, final DiagnosisStopper stopTask, final Context context,
                             final ConnectionProvider connectionProvider) {
        // The callback controller receives this workflow before controller, scheduler and runner
        // are assigned, so anything it did with the workflow inside its own constructor would see
        // those fields as null.
        final WorkflowCallbackController callbackController = new WorkflowCallbackController(this, connectionProvider, diagnosisCallback);
        // This single state controller is shared by the resetter, the scheduler and the run
        // context, which is how isRunning sees state set by any of them.
        final WorkflowStateController stateController = new WorkflowStateController();
        controller = new WorkflowResetter(context, stateController, stopTask, callbackController);
        scheduler = new WorkflowScheduler(context, DiagnosisService.key, bluetoothManager, stateController,
                callbackController);
        runner = new WorkflowContext(DiagnosisService.key, stateController,
                callbackController, regularExecutor, scheduler);
    }

    @Override
    public void execute(final PropertyMap configuration,
                                   final WorkflowErrorHandler callback) throws WorkflowException {
        logger.info("ENTER " + "DiagnosisWorkflow#run");
        try {
            // Reset always comes before start, so each run begins from the state the resetter
            // leaves behind.
            controller.reset("resetForRun");
            runner.start(configuration, callback);
        } finally {
            logger.info("LEAVE " + "DiagnosisWorkflow#run");
        }
    }

    @Override
    public void schedule(PropertyMap configuration, WorkflowErrorHandler callback) throws WorkflowException {

        Object logcatProperty = configuration.getValue("logcat");
        logger.info("DiagnosisWorkflow#schedule (LogCatHandler): logcat=" + logcatProperty);
        // Only a value whose string form is "true", ignoring case, starts capture; a missing key
        // or "yes" leaves it off, and the result of start is not checked.
        if ((logcatProperty != null) && (logcatProperty.toString().equalsIgnoreCase("true"))) {
            logCatHandler.start();
        }
        scheduler.schedule(configuration, callback);
    }

    @Override
    public void stop() {
        controller.reset("reset");
    }

    @Override
    public boolean isRunning() {
        // Reads the state shared with the scheduler and resetter; only RUN counts as running, so
        // SCHEDULE, RESET and IDLE all report false.
        return runner.stateController.state.get().isRun();
    }

    @Override
    public boolean isScheduled() {
        return scheduler.isWorkflowActive();
    }
}
