package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.workflow2;

import com.caltelix.cc.aftermarket.app.android.framework.config.PropertyMap;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisException;
import com.caltelix.cc.aftermarket.app.android.framework.workflow.WorkflowErrorHandler;
import com.caltelix.cc.aftermarket.app.android.framework.workflow.WorkflowException;
import com.caltelix.cc.aftermarket.app.android.internal.framework.alarm.ConditionHolder;

import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An instance of this class holds the state of a workflow.
 * <p>
 * Following instances are relevant for the state:
 * <ul>
 * <li>{@linkplain ConditionHolder the configuration}
 * <li>{@linkplain WorkflowStateController workflow controller}
 * <li>{@linkplain WorkflowCallbackController workflow callback controller}
 * <li>{@linkplain DiagnoseSynchronousExecutor workflow recording source}
 * <li>{@linkplain WorkflowScheduler workflow scheduler}
 * </ul>
 */
public final class WorkflowContext {

    static final Logger logger = LoggerFactory.getLogger("carla-fw-workflow---");

    final ConditionHolder connection;

    final WorkflowStateController stateController;

    final WorkflowCallbackController callbackController;

    final DiagnoseSynchronousExecutor dataSource;

    final WorkflowScheduler scheduler;

    /**
     * Counts the calls to start() on this instance for the log; the first run logs run=1.
     */
    int counter = 0;

    /**
     * @param config
     *            a configuration
     * @param stateController
     *            a workflow controller
     * @param callbackController
     *            a workflow callback controller
     * @param dataSource
     *            a recording source
     * @param scheduler
     *            a recording scheduler
     */
    public WorkflowContext(final ConditionHolder config, final WorkflowStateController stateController, final WorkflowCallbackController callbackController,
            final DiagnoseSynchronousExecutor dataSource, final WorkflowScheduler scheduler) {

        this.connection = Validate.notNull(config);
        this.stateController = Validate.notNull(stateController);
        this.callbackController = Validate.notNull(callbackController);
        this.dataSource = Validate.notNull(dataSource);
        this.scheduler = Validate.notNull(scheduler);
    }

    /**
     * Runs the workflow once, now, with the given configuration; the callback is asked about its steps.
     *
     * @param configuration
     *            the diagnosis configuration
     * @param callback
     *            the app's handler of the workflow's steps and errors
     * @throws WorkflowException
     *             if the diagnosis could not be run
     */
    public final void start(final PropertyMap configuration, final WorkflowErrorHandler callback) throws WorkflowException {

        logger.info("WorkflowContext#start run=" + (++counter) + " " + formatParameters(configuration));
        stateController.setState(WorkflowState.RUN);
        callbackController.setPendingWorkflowCallback(callback);
        connection.condition = configuration;
        try {
            dataSource.execute(connection);
        } catch (DiagnosisException e) {
            // The diagnosis error code travels on as its enum name.
            throw new WorkflowException(e.getMessage(), e, e.errorCode.name());
        } finally {
            // Goes back to IDLE only if the state is still RUN, so a reset or a new schedule made
            // during execution is not overwritten.
            if (stateController.state.get().isRun()) {
                stateController.setState(WorkflowState.IDLE);
            }
        }
    }

    /**
     * Formats a parameter map to a human readable form.
     *
     * @param parameters
     *            properties
     * @return human readable form
     */
    static String formatParameters(final PropertyMap parameters) {

        Validate.notNull(parameters);

        StringBuilder sb = new StringBuilder();
        String separator = "";
        for (String name : parameters.getKeys()) {
            sb.append(separator);
            sb.append(name);
            sb.append('=');
            sb.append(parameters.getValue(name));
            separator = ", ";
        }

        return sb.toString();
    }
}
