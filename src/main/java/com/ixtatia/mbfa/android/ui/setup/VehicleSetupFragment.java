/*
 * Builds and runs the vehicle setup wizard. Once the view exists, it collects the step views from
 * the layout's content container and pairs the first seven with ordered command lists that all
 * share one SetupVO. It then hands that registry, plus listeners for scrolling and details, to the
 * activity's wizard controller. Events fired by the commands (message, step info, confirm, reset,
 * exit) are observed here and forwarded to that same controller, which drives the progress. The
 * hosting activity must implement WizardControllerProvider, and destroying the fragment cancels
 * the workflow handler.
 */
package com.ixtatia.mbfa.android.ui.setup;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.handler.workflow.WorkflowHandler;
import com.ixtatia.mbfa.android.application.services.diagnosis.DiagnosisService;
import com.ixtatia.mbfa.android.application.services.event.EventConfiguration.AppEvent;
import com.ixtatia.mbfa.android.domain.diagnosis.model.EventCodeModel;
import com.ixtatia.mbfa.android.domain.setup.SetupVO;
import com.ixtatia.mbfa.android.ui.common.BaseFragment;
import com.ixtatia.mbfa.android.ui.common.wizard.controller.WizardController;
import com.ixtatia.mbfa.android.ui.common.wizard.controller.WizardControllerProvider;
import com.ixtatia.mbfa.android.ui.common.wizard.controller.WizardStepManager;
import com.ixtatia.mbfa.android.ui.common.wizard.controller.WizardStepStore;
import com.ixtatia.mbfa.android.ui.common.wizard.event.MessageEvent;
import com.ixtatia.mbfa.android.ui.common.wizard.event.ResetEvent;
import com.ixtatia.mbfa.android.ui.common.wizard.event.StepEvent;
import com.ixtatia.mbfa.android.ui.common.wizard.event.StepInfoEvent;
import com.ixtatia.mbfa.android.ui.common.wizard.event.WizardEvent;
import com.ixtatia.mbfa.android.ui.setup.workflow.command.CheckServicesCommand;
import com.ixtatia.mbfa.android.ui.setup.workflow.command.CheckCookieCommand;
import com.ixtatia.mbfa.android.ui.setup.workflow.command.CheckLoginCommand;
import com.ixtatia.mbfa.android.ui.setup.workflow.command.CheckObdAdapterCommand;
import com.ixtatia.mbfa.android.ui.setup.workflow.command.CouplingHintCommand;
import com.ixtatia.mbfa.android.ui.setup.workflow.command.SelectDealerCommand;
import com.ixtatia.mbfa.android.ui.setup.workflow.command.UploadDiagnosisCommand;
import com.ixtatia.mbfa.android.ui.setup.workflow.command.DisableCyclicDiagnosisCommand;
import com.ixtatia.mbfa.android.ui.setup.workflow.command.DongleCouplingCommand;
import com.ixtatia.mbfa.android.ui.setup.workflow.command.EnableBluetoothCommand;
import com.ixtatia.mbfa.android.ui.setup.workflow.command.EnableCyclicDiagnosisCommand;
import com.ixtatia.mbfa.android.ui.setup.workflow.command.IgnitionOffCommand;
import com.ixtatia.mbfa.android.ui.setup.workflow.command.IgnitionOnCommand;
import com.ixtatia.mbfa.android.ui.setup.workflow.command.PoiLocationCommand;
import com.ixtatia.mbfa.android.ui.setup.workflow.command.ReadVinCommand;
import com.ixtatia.mbfa.android.ui.setup.workflow.command.VehicleConfigDownloadCommand;
import com.ixtatia.mbfa.android.ui.setup.workflow.command.VehicleSyncCommand;
import com.ixtatia.mbfa.android.ui.setup.workflow.command.ActivateServiceCommand;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import roboguice.event.Observes;
import roboguice.inject.InjectView;

/**
 * Fragment responsible for displaying all setup step related views
 */
public final class VehicleSetupFragment extends BaseFragment {
  /**
   * Used here only to clear the setup-required notification each time the setup view is created.
   */
  @Inject
  private DiagnosisService setupService;
  /**
   * Passed to the VIN read, config download and ignition-off commands, and cancelled in onDestroy
   * so its workflow does not outlive the fragment.
   */
  @Inject
  private WorkflowHandler activeHandler;

  /**
   * Receives the initial-activation-started event once per view creation.
   */
  @Inject
  EventCodeModel eventTracker;


  /**
   * List of step views. These views are collected from the children of the layout's content container.
   */
  private List<MBFASetupStepView> stepViews;

  @InjectView(R.id.container_success)
  View successContainer;
  @InjectView(R.id.button_success)
  Button successButton;

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, @NonNull Bundle savedInstanceState) {
    // attachToRoot is false because the fragment framework adds the returned view to the container
    // itself.
    return inflater.inflate(R.layout.fragment_vehicle_setup, container, false);
  }


  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // reset the setup required notification
    setupService.clearSetupRequiredNotification();

    // collect the views
    ViewGroup target = (ViewGroup) view.findViewById(android.R.id.content);
    // The layout must supply a content container with at least seven step views, because
    // steps.get(0) through steps.get(6) below depend on it.
    if (target != null) {
      stepViews = new ArrayList<>();
      for (int i = 0; i < target.getChildCount(); i++) {
        View child = target.getChildAt(i);
        // Only direct children of this type are kept, in layout order, so the child order in the
        // layout decides which commands each view gets.
        if (child instanceof MBFASetupStepView) {
          stepViews.add((MBFASetupStepView) child);
        }
      }
    }

    List<MBFASetupStepView> steps = stepViews;

    new StringBuilder("init setup wizard with active handler=").append(activeHandler);

    // track activation started
    eventTracker.updateFromEvent(AppEvent.INITIAL_ACTIVATION_STARTED);

    // The activity is the context for every command, and the ignition-off and POI commands also
    // receive the handler or this fragment.
    final Activity activity = getActivity();

    // handle steps and validation with a step registry
    final WizardStepStore registry = new WizardStepManager();
    // One shared state object lets a value stored by a command in one step be read by commands in
    // later steps, and by error screens such as the service-activation one, which reads its vin.
    final SetupVO state = new SetupVO();

    // step 1: check login & cookie
    registry.addStep(steps.get(0),
        new CheckLoginCommand(activity),
        new CheckCookieCommand(activity));

    // step 2: check Bluetooth & OBD adapter connection
    registry.addStep(steps.get(1),
        new CouplingHintCommand(activity),
        new EnableBluetoothCommand(activity),
        new IgnitionOnCommand(activity),
        new DisableCyclicDiagnosisCommand(activity),
        new DongleCouplingCommand(activity, state),
        new CheckObdAdapterCommand(activity, state));

    // step 3: read VIN
    registry.addStep(steps.get(2),
        new ReadVinCommand(activity, activeHandler, state));

    // step 4: check cookie and diagnosis services in backend
    registry.addStep(steps.get(3),
        new CheckCookieCommand(activity),
        new CheckServicesCommand(activity, state));

    // step 5: select dealer
    registry.addStep(steps.get(4),
        new SelectDealerCommand(activity, state));

    // step 6: activate diagnosis services in backend
    registry.addStep(steps.get(5),
        new VehicleConfigDownloadCommand(activity, activeHandler, state),
        new ActivateServiceCommand(activity, state),
        new VehicleSyncCommand(activity, state),
        new UploadDiagnosisCommand(activity));

    // step 7: save poi position, cleanup, go into cyclic mode
    registry.addStep(steps.get(6),
        new IgnitionOffCommand(activity, activeHandler),
        new PoiLocationCommand(this, activity),
        new EnableCyclicDiagnosisCommand(activity));

    // The store is set before the listeners; with SetupController this call already starts the
    // first step's commands through reset().
    getWizardController().setStepStore(registry);
    // Each listener gets this fragment, so it can act on the fragment's views when the step
    // changes, is selected or is clicked.
    getWizardController().setStepChangedListener(new ShowDetailsListener(this));
    getWizardController().setSelectListener(new ScrollToViewFocusListener(this));
    getWizardController().setClickListener(new ScrollToViewPressListener(this));
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    // check permission and retry process
    switch (requestCode) {

      // For request code 2353 the wizard is reset, which re-runs the current step's first pending
      // command once the permission dialog has closed; the null check covers an activity whose
      // provider has no controller yet.
      case 2353:
        if (getWizardController() != null) {
          getWizardController().reset();
        }
        break;

      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Stops any workflow still running on the handler when the fragment goes away.
    activeHandler.cancelWorkflow();
  }

  // ===========================================================================
  // Private
  // ===========================================================================

  private WizardController getWizardController() {
    // Throws ClassCastException if the activity does not implement WizardControllerProvider, and
    // fails with NullPointerException when the fragment is detached and getActivity() returns
    // null.
    return ((WizardControllerProvider) getActivity()).getController();
  }

  // ===========================================================================
  // Event handling
  // ===========================================================================

  protected void handleCommandDone(@Observes MessageEvent e) {
    new StringBuilder("handleCommandDoneEvent with text=").append(e.message);
    // With SetupController, showMessage also advances the wizard: it either runs the next pending
    // command or moves on to the next step view.
    getWizardController().showMessage(e.message);
  }

  protected void handleCommandError(@Observes StepInfoEvent e) {
    // Puts the current step view into its error state using the screen carried by the event.
    getWizardController().addStepInfo(e.stepInfo);
  }

  protected void handleCommandConfirm(@Observes WizardEvent e) {
    // The order matters: confirm enables the first pending context step, so the reset that follows
    // executes it instead of showing its prompt again.
    getWizardController().confirm();
    getWizardController().reset();
  }

  protected void handleCommandNext(@Observes ResetEvent e) {
    getWizardController().reset();
  }

  protected void handleCommandExit(@Observes StepEvent e) {
    // previous() reverts the finished commands and cancels the pending ones before the activity
    // closes, so nothing keeps running after the exit.
    getWizardController().previous();
    getActivity().finish();
  }
}
