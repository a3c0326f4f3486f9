package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.workflow2;

import android.content.Context;

import com.caltelix.cc.aftermarket.app.android.framework.config.PropertyMap;
import com.caltelix.cc.aftermarket.app.android.framework.request.DiagnosisConfig;
import com.caltelix.cc.aftermarket.app.android.framework.request.DiagnosisConfigBuilder;
import com.caltelix.cc.aftermarket.app.android.framework.services.DiagnosisService;
import com.caltelix.cc.aftermarket.app.android.framework.services.ForegroundService;
import com.caltelix.cc.aftermarket.app.android.framework.util.Listenable;
import com.caltelix.cc.aftermarket.app.android.framework.util.Listener;
import com.caltelix.cc.aftermarket.app.android.framework.util.Optional;
import com.caltelix.cc.aftermarket.app.android.framework.workflow.WorkflowErrorHandler;
import com.caltelix.cc.aftermarket.app.android.internal.framework.alarm.ConditionHolder;
import com.caltelix.cc.aftermarket.app.android.internal.framework.util.bluetooth.BluetoothManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The diagnosis workflow scheduler starts the diagnosis service with the scheduled configuration and reports whether
 * the scheduled diagnosis is alive.
 * <p>
 * Whenever the Bluetooth adapter notifies its observers while the workflow is scheduled, the diagnosis service is
 * started again if Bluetooth is enabled.
 */
public final class WorkflowScheduler {

    static final Logger logger = LoggerFactory.getLogger("carla-fw-workflow---");

    final ConditionHolder config;

    private final Context context;

    private final BluetoothManager bluetoothAdapter;

    final WorkflowStateController stateController;

    final WorkflowCallbackController callbackController;

    /**
     * Create workflow scheduler.
     *
     * @param context
     *            a context
     * @param config
     *            a configuration holder
     * @param bluetoothAdapter
     *            a Bluetooth adapter
     * @param stateController
     *            a state controller
     * @param callbackController
     *            a callback controller
     */
    public WorkflowScheduler(final Context context, final ConditionHolder config,
            final BluetoothManager bluetoothAdapter, final WorkflowStateController stateController,
            final WorkflowCallbackController callbackController) {

        this.context = context;
        this.config = config;
        this.bluetoothAdapter = bluetoothAdapter;
        this.stateController = stateController;
        this.callbackController = callbackController;

        // Registered after all fields are assigned because the observer uses them. On each
        // notification the service is restarted only while the state is SCHEDULE, not during RUN
        // or IDLE.
        bluetoothAdapter.addDirectObserver(new Listenable() {

            @Override
            public void addListener(final Listener listener) {
                if (stateController.isActive()) {
                    startDiagnosisServiceIfBluetoothEnabled();
                }
            }
        });
    }

    /**
     * Formats the scheduled configuration.
     *
     * @param configuration
     *            the configuration
     * @return formatted output
     */
    static String formatConfiguration(final PropertyMap configuration) {

        DiagnosisConfigBuilder builder = new DiagnosisConfigBuilder(configuration);
        DiagnosisConfig diagnosisConfig = builder.build();
        return diagnosisConfig.toString();
    }

    /**
     * Schedules the cyclic diagnosis with the given configuration and starts it if Bluetooth is enabled.
     *
     * @param configuration
     *            the diagnosis configuration
     * @param callback
     *            the app's handler of the workflow's steps and errors
     */
    public final void schedule(final PropertyMap configuration, final WorkflowErrorHandler callback) {

        // Building the diagnosis config here is only for the log line.
        logger.info("WorkflowScheduler#schedule " + formatConfiguration(configuration));
        config.condition = configuration;
        callbackController.setPendingWorkflowCallback(callback);
        stateController.setState(WorkflowState.SCHEDULE);
        startDiagnosisServiceIfBluetoothEnabled();
    }

    /**
     * Starts the foreground service and the diagnosis service with the scheduled diagnosis configuration if
     * Bluetooth is enabled.
     */
    public final void startDiagnosisServiceIfBluetoothEnabled() {

        boolean bluetoothEnabled = bluetoothAdapter.isScanning();
        logger.info("ENTER " + "WorkflowScheduler#startDiagnosisServiceIfBluetoothEnabled" //
                + ":  bluetoothEnabled=" + bluetoothEnabled);

        if (bluetoothEnabled) {

            // A schedule without a stored configuration starts nothing and only logs a warning.
            Optional scheduledConfiguration = Optional.fromNullable(config.condition);

            if (scheduledConfiguration.isPresent()) {
                // The service gets the configuration first, then the start broadcast is sent.
                ServiceUtil.startService(context, (PropertyMap) scheduledConfiguration.get(), ForegroundService.class);
                DiagnosisService.sendStartBroadcast(context);
            } else {
                logger.warn("WorkflowScheduler#startDiagnosisServiceIfBluetoothEnabled: "
                        + "scheduled configuration is null.");
            }
        }
        logger.info("LEAVE " + "WorkflowScheduler#startDiagnosisServiceIfBluetoothEnabled: ");
    }

    /**
     * Checks if the workflow is scheduled.
     *
     * @return true, if the workflow is scheduled, otherwise false
     */
    public final boolean isWorkflowActive() {

        boolean active = stateController.isActive();
        if (active) {
            logger.info("WorkflowScheduler checking diagnosis is alive=" + isScheduledDiagnosisAlive());
        }
        return active;
    }

    /**
     * Checks if the scheduled diagnosis is alive.
     *
     * @return true, if a diagnosis is running or the diagnosis alarm is set, otherwise false
     */
    public final boolean isScheduledDiagnosisAlive() {

        boolean scheduled = true;

        boolean diagnosisRunning = callbackController.dataSourceCallback.readInProgress.get();
        logger.info("WorkflowScheduler#isDiagnosisRunning: " + diagnosisRunning);
        if (diagnosisRunning) {
            logger.info("WorkflowScheduler#isScheduledDiagnosisAlive: " //
                    + "Is alive -> diagnosis is running.");
        } else {
            boolean alarmSet = DiagnosisAlarmStateRetriever.isAlarmClockSet(context,
                   Optional.fromNullable(config.condition));
            logger.info("WorkflowScheduler#isDiagnosisAlarmSet: " + alarmSet);
            if (alarmSet) {
                logger.info("WorkflowScheduler#isScheduledDiagnosisAlive: " //
                        + "Is alive -> alarm is set.");
            } else {
                logger.info("WorkflowScheduler#isScheduledDiagnosisAlive: " //
                        + " not alive.");
                scheduled = false;
            }
        }

        return scheduled;
    }
}
