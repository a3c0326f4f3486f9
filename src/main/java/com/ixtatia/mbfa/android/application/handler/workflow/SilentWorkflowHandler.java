/*
 * Schedules a recurring diagnosis workflow for a logged-in user and decides what to do at each
 * pending step and error by the step's name or error code. The step handler checks the current VIN
 * against the blacklist, installs or updates the adapter configuration for a known vehicle, sets
 * or clears the setup-required flag on the connection model, and uploads results. Stopping touches
 * the workflow only when it is scheduled or running. Restarting re-initializes the diagnosis
 * service before scheduling again. The two event observers run start and stop on background tasks,
 * so the posting thread never waits for the workflow engine.
 */
package com.ixtatia.mbfa.android.application.handler.workflow;

import android.content.Context;

import com.ixtatia.mbfa.android.application.Environment;
import com.ixtatia.mbfa.android.application.handler.logcat.LogcatHandler;
import com.ixtatia.mbfa.android.application.services.adapterconfig.AdapterConfigService;
import com.ixtatia.mbfa.android.application.services.blacklist.BlacklistService;
import com.ixtatia.mbfa.android.application.services.diagnosis.DiagnosisService;
import com.ixtatia.mbfa.android.application.services.user.UserService;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.ixtatia.mbfa.android.domain.diagnosis.DiagnosisUploadReason;
import com.ixtatia.mbfa.android.domain.diagnosis.obd.ObdCyclicStartEvent;
import com.ixtatia.mbfa.android.domain.diagnosis.obd.ObdStateEvent;
import com.ixtatia.mbfa.android.domain.diagnosis.model.ConnectionModel;
import com.ixtatia.mbfa.android.domain.diagnosis.model.EventCodeModel;
import com.ixtatia.mbfa.android.domain.diagnosis.model.VinModel;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.caltelix.cc.aftermarket.app.android.framework.config.PropertyMap;
import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException;
import com.caltelix.cc.aftermarket.app.android.framework.workflow.WorkflowErrorHandler;
import com.caltelix.cc.aftermarket.app.android.framework.workflow.WorkflowException;
import com.caltelix.cc.aftermarket.app.android.framework.workflow.WorkflowStep;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.workflow2.WorkflowControl;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.ConfigurationAlreadyInstalledException;

import roboguice.event.Observes;
import roboguice.util.RoboAsyncTask;

/**
 * Handler to run cyclic Diagnosis.
 */
@Singleton
public class SilentWorkflowHandler implements CyclicWorkflowHandler
{
    /**
     * Needed to re-initialize the diagnosis service on restart and to create the background tasks
     * the event observers run on.
     */
    private Context context;

    private final UserService settings;

    final VehicleService vehicleService;

    final AdapterConfigService configurationService;

    final DiagnosisService diagnosisService;

    /**
     * Its required flag is set and cleared by the two setup notification steps.
     */
    final ConnectionModel dataUploader;

    final EventCodeModel diagnosisModel;

    /**
     * Receives a VIN that turned out to be blacklisted, with a true flag, before the VIN-read step
     * is declined.
     */
    final VinModel adapterBlocker;

    /**
     * Answers blacklist lookups, which are always made with the current VIN rather than the
     * connected VIN.
     */
    final BlacklistService adapterService;

    /**
     * Starts log capture at the end of startCyclicDiagnosis, and only in the environment check
     * shown there.
     */
    private final LogcatHandler setupHandler;

    /**
     * Constructor.
     * @param context
     * @param vehicleService
     * @param configurationService
     * @param diagnosisService
     * @param settings
     * @param dataUploader
     * @param diagnosisModel
     * @param adapterService
     * @param adapterBlocker
     * @param setupHandler
     */
    @Inject
    public SilentWorkflowHandler(final Context context, final VehicleService vehicleService,
            final AdapterConfigService configurationService,
            final DiagnosisService diagnosisService, final UserService settings,
            final ConnectionModel dataUploader, final EventCodeModel diagnosisModel,
            final BlacklistService adapterService, final VinModel adapterBlocker,
            final LogcatHandler setupHandler)
    {
        this.context = context;
        this.vehicleService = vehicleService;
        this.configurationService = configurationService;
        this.diagnosisService = diagnosisService;
        this.settings = settings;
        this.dataUploader = dataUploader;
        this.diagnosisModel = diagnosisModel;
        this.adapterService = adapterService;
        this.adapterBlocker = adapterBlocker;
        this.setupHandler = setupHandler;
    }

    /**
     * Start Cyclic Diagnosis using cyclic diagnosis configuration.
     */
    @Override
    public final void startCyclicDiagnosis()
    {
        // Without a logged-in user nothing is scheduled and log capture is not started either.
        if (!this.settings.isLoggedIn())
        {
            return;
        }

        // The configuration is fetched on every call rather than kept in a field, so a start after
        // re-initialization reads it from the service again.
        final PropertyMap config = this.diagnosisService.getSilentDiagnoseConfig();

        new StringBuilder("SilentWorkflowHandler: startCyclicDiagnosis# try to schedule cyclic with config = ")
                .append(config);

        try
        {
            // Scheduling hands over the configuration together with a handler object. The engine
            // calls accepts for pending steps; the cases below return false for a blacklisted
            // adapter, an unknown vehicle or a failed install, and true for everything else.
            this.diagnosisService.getDiagnosisState().getWorkflow().schedule(config,
                    new WorkflowErrorHandler()
                    {
                        @Override
                        public boolean accepts(WorkflowStep action)
                        {
                            new StringBuilder("SilentWorkflowHandler: onPendingAction# action=")
                                    .append(action.getName());

                            // A switch on a String compares with equals, so a step with a null
                            // name would throw NullPointerException here.
                            switch (action.getName())
                            {
                                case "ADAPTER_VIN_READ_ACTION":
                                    final String currentVin = diagnosisService.getCurrentVin();
                                    if (adapterService.isBlacklisted(currentVin))
                                    {
                                        new StringBuilder(
                                                "SilentWorkflowHandler: onPendingAction# obdAdapter with id=")
                                                .append(currentVin)
                                                .append(" is blocked!");

                                        // The blocked VIN is recorded first, so the model already
                                        // reflects the block when the engine gets false for this
                                        // step.
                                        adapterBlocker.updateVin(currentVin, true);
                                        return false;
                                    }
                                    break;
                                // A download goes ahead only when the connected VIN belongs to a
                                // known vehicle and the install succeeds; either failure returns
                                // false.
                                case "CONFIG_DOWNLOAD_UI_ACTION":
                                    if (vehicleService.hasVehicle(diagnosisService.getConnectedVin()))
                                    {
                                        if (!tryInstallConfiguration())
                                        {
                                            return false;
                                        }
                                    }
                                    else
                                    {
                                        return false;
                                    }
                                    break;
                                case "CONFIG_UPDATE_CHECK_UI_ACTION":
                                    if (vehicleService.hasVehicle(diagnosisService.getConnectedVin()))
                                    {
                                        final String connectedVin = diagnosisService.getConnectedVin();
                                        final String currentVin2 = diagnosisService.getCurrentVin();

                                        try
                                        {
                                            // Both ConfigurationAlreadyInstalledException and any
                                            // other exception are swallowed, so the async setup
                                            // below always runs for a known vehicle, whatever the
                                            // update check does.
                                            configurationService.configureAdapter(false,
                                                        connectedVin, currentVin2);
                                        } catch (ConfigurationAlreadyInstalledException ex)
                                        {
                                            // Already installed? fine
                                        } catch (Exception ex)
                                        {
                                            // silent fail
                                        }
                                        // subscribe() with no arguments starts the setup without
                                        // waiting for it, and accepts returns true at once.
                                        configurationService.setUpAdapterAsync(connectedVin, currentVin2).subscribe();
                                    }
                                    else
                                    {
                                        return false;
                                    }
                                    break;
                                case "NOTIFICATION_ACTIVE_SETUP_UI_ACTION":
                                    // The setup-required flag is raised only for an adapter that
                                    // is not blacklisted, while the dispose case below clears it
                                    // unconditionally.
                                    if (!adapterService.isBlacklisted(diagnosisService.getCurrentVin()))
                                    {
                                        dataUploader.setRequired();
                                    }
                                    break;
                                case "NOTIFICATION_ACTIVE_SETUP_DISPOSE_UI_ACTION":
                                    dataUploader.clearRequired();
                                    break;
                                case "DATA_UPLOAD_UI_ACTION":
                                    try
                                    {
                                        // Only BackendCommException is caught, and the step is
                                        // still accepted; any other exception thrown here leaves
                                        // accepts.
                                        diagnosisService.uploadDiagnosis(DiagnosisUploadReason.AUTOMATIC_DIAGNOSTICS);
                                    }
                                    catch (BackendCommException e)
                                    {
                                        // further errors ignored
                                    }
                                    break;
                                // Step names not listed above are accepted without any side
                                // effect.
                                default:
                                    break;
                            }
                            return true;
                        }

                        @Override
                        public void reset()
                        {
                            // no implementation
                        }

                        // The checks run in order: the one listed error code continues silently;
                        // otherwise a failed Bluetooth connect step cancels the run without
                        // touching the event model; any other error is recorded and the run
                        // continues.
                        @Override
                        public WorkflowControl handleError(WorkflowException exception, WorkflowStep step)
                        {
                            if ("CC002901".equals(exception.errorCode))
                            {
                                // workflow error can be ignored => continue the workflow.
                                return WorkflowControl.CONTINUE;
                            }
                            else
                            {
                                // silent fail
                                if (step != null && "BLUETOOTH_CONNECT_ACTION".equals(step.getName()))
                                {
                                    // stop the workflow if the bluetooth connect step fails
                                    return WorkflowControl.CANCEL;
                                }

                                // Only errors that match neither the ignored code nor the
                                // Bluetooth connect step reach the event model.
                                diagnosisModel.updateEventCode(exception.errorCode);
                                return WorkflowControl.CONTINUE;
                            }
                        }
                    });
        }
        catch (Exception e)
        {
            // Any failure to schedule is swallowed here, so callers cannot tell whether scheduling
            // worked, and the log capture check below still runs.
            new StringBuilder("SilentWorkflowHandler: ")
                    .append(e);
            new StringBuilder("startCyclicDiagnosis# could not schedule cyclic diagnosis.");
        }

        // Log capture starts when the DEV environment's name equals "live", whether or not
        // scheduling succeeded; the returned stream is subscribed without waiting.
        if ("live".equals(Environment.DEV.name))
        {
            this.setupHandler.startLogcat().subscribe();
        }
    }

    
    /**
     * Stop Cyclic Diagnosis.
     */
    @Override
    public final void stopCyclicDiagnosis()
    {
        // stop is called only when the workflow is scheduled or running; otherwise the call does
        // nothing. Each check fetches the diagnosis state and workflow from the service again.
        if (this.diagnosisService.getDiagnosisState().getWorkflow().isScheduled() || this.diagnosisService
                .getDiagnosisState().getWorkflow().isRunning())
        {
            this.diagnosisService.getDiagnosisState().getWorkflow().stop();
        }
    }

    /**
     * Any exception from setUpAdapter is turned into false, so nothing escapes to the accepts
     * callback; true means setUpAdapter returned normally.
     */
    final boolean tryInstallConfiguration()
    {
        final String connectedVin = this.diagnosisService.getConnectedVin();
        final String currentVin = this.diagnosisService.getCurrentVin();

        boolean success = true;
        try
        {
            this.configurationService.setUpAdapter(connectedVin, currentVin);
        }
        catch (Exception e)
        {
            success = false;
        }
        return success;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void restartCyclicDiagnosis()
    {
        // The service is re-initialized before startCyclicDiagnosis so the configuration and
        // workflow read there come from the fresh state; startCyclicDiagnosis checks the login
        // once more.
        if (this.settings.isLoggedIn())
        {
            this.diagnosisService.initialize(this.context);
            startCyclicDiagnosis();
        }
    }

    /**
     * Starts the cyclic diagnosis in the background for a logged in user.
     */
    @Override
    public void handleCyclicStartEvent(@Observes ObdCyclicStartEvent event)
    {
        // The login is checked here before a task is created, and again inside
        // startCyclicDiagnosis on the background thread; the event's contents are never read.
        if (this.settings.isLoggedIn())
        {
            // The task runs startCyclicDiagnosis off the posting thread, so the observer returns
            // before scheduling finishes.
            new RoboAsyncTask<Void>(this.context)
            {
                @Override
                public Void call() throws Exception
                {
                    return runStartDiagnosis();
                }

                private Void runStartDiagnosis() throws Exception
                {
                    startCyclicDiagnosis();
                    return null;
                }

            }.execute();
         }
    }

    /**
     * Stops the cyclic diagnosis in the background.
     */
    @Override
    public void handleCyclicStopEvent(@Observes ObdStateEvent event)
    {
        // Stopping is queued for every ObdStateEvent, with no login check and no look at the
        // event's state.
        new RoboAsyncTask<Void>(this.context)
        {
            @Override
            public Void call() throws Exception
            {
                stopCyclicDiagnosis();
                return null;
            }

        }.execute();
    }
}
