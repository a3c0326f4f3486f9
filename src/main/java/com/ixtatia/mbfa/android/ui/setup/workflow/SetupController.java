/*
 * Drives the setup wizard one step view at a time; each view owns an ordered list of WizardStep
 * validators in the registry, and reset() acts on the first one that is not done. Results flow
 * back through showMessage(), which either calls reset() again for the next pending validator or
 * marks the view DONE and advances to the next view. Errors arrive through addStepInfo() and user
 * confirmations through confirm(). currentStep is the cursor shared by all methods, and
 * setStepStore must be called first because registry starts null.
 */
package com.ixtatia.mbfa.android.ui.setup.workflow;

import android.view.View;

import com.ixtatia.mbfa.android.ui.common.wizard.WizardStepView;
import com.ixtatia.mbfa.android.ui.common.wizard.WizardStepView.WizardViewState;
import com.ixtatia.mbfa.android.ui.common.wizard.controller.OnStepChangedListener;
import com.ixtatia.mbfa.android.ui.common.wizard.controller.OnStepClickListener;
import com.ixtatia.mbfa.android.ui.common.wizard.controller.OnStepSelectListener;
import com.ixtatia.mbfa.android.ui.common.wizard.controller.WizardController;
import com.ixtatia.mbfa.android.ui.common.wizard.controller.WizardStepStore;
import com.ixtatia.mbfa.android.ui.common.wizard.info.WizardStepInfo;
import com.ixtatia.mbfa.android.ui.common.wizard.validation.WizardStep;
import com.ixtatia.mbfa.android.ui.common.wizard.validation.async.ContextWizardStep;
import com.ixtatia.mbfa.android.ui.setup.MBFASetupStepView;
import com.ixtatia.mbfa.android.ui.setup.workflow.error.base.SetupScreen;

/**
 * Controller class that is responsible for managing step sequence, up- and backdating as well as
 * triggering step transitions.
 */
public class SetupController implements WizardController {
  private static String LOG_PREFIX = "MBFASetupController: ";

  // step registry
  private WizardStepStore registry;

  // step views
  private MBFASetupStepView currentStep;

  // notification listeners
  private OnStepChangedListener completionListener;
  /**
   * Notified with the new view each time the cursor moves to the next step view.
   */
  private OnStepSelectListener stepChangeListener;
  /**
   * Called on every error without a null check, so it must be set before the first addStepInfo.
   */
  private OnStepClickListener errorListener;

  // ===========================================================================
  // Interface
  // ===========================================================================

  @Override
  public final void setStepStore(WizardStepStore registry) {
    // Setting the store moves the cursor back to view 0 and immediately starts its first pending
    // validator.
    this.registry = registry;
    // initialize with first step
    this.currentStep = (MBFASetupStepView) registry.getStep(0);
    // kickoff the command executions/validations
    reset();
  }

  /**
   * Scans the current view's validators in order and handles only the first one that is not done:
   * it either shows that validator's prompt or runs it, then returns. If every validator is done,
   * it falls through to showMessage with the current done text, which advances the wizard.
   */
  @Override
  public final void reset() {
    // iterate over all steps associated with current step
    for (WizardStep step : registry.getValidators(currentStep)) {
      // check state of step
      if (!step.isDone()) {
        // check if this is high prio mode
        currentStep.setHighPriorityModeEnabled(step.isActive());

        // A context step that has not been enabled is not run; the view shows its prompt and
        // actions and waits until confirm() enables it and a later reset() executes it.
        if (step instanceof ContextWizardStep && !((ContextWizardStep) step).enabled) {
          new StringBuilder().append(LOG_PREFIX).append("next(info=").append(step.getMessage()).append(")");

          // set default/empty messages
          ContextWizardStep s = (ContextWizardStep) step;
          currentStep.setButtonListener(s.getNextAction());
          currentStep.setTextActiveResId(s.getStepIndex());
          currentStep.setButtonTextActiveResId(s.getStepCount());

          currentStep.setIconListener(s.getPreviousAction());
          // The info icon is shown only when a previous action exists to attach to it.
          if (s.getPreviousAction() != null) {
            MBFASetupStepView.setVisibilityIfChanged(currentStep.iconInfo, View.VISIBLE);
          } else {
            currentStep.hideIcon();
          }

          // indicate action after check completed
          currentStep.applyState(WizardViewState.ACTIVE);

        } else {
          // indicate pending state
          currentStep.setTextProgressResId(step.getStepId());
          // PROGRESS is applied before start() so the view shows the busy state even if the
          // command completes and reports back right away.
          currentStep.applyState(WizardViewState.PROGRESS);

          new StringBuilder().append(LOG_PREFIX).append("next(execute=").append(step.getMessage()).append(")");

          // try to execute it
          step.start();
        }

        // stop further processing
        return;
      }
    }
    // mark as done if no more steps are pending
    showMessage(currentStep.getTextDone());
  }


  /**
   * Example with seven views: if view index 2 is complete, index 2 < 6, so the cursor moves to
   * view 3, the select listener fires and reset() starts it. If index 6 is complete, the
   * completion listener fires instead. If the view is not complete, reset() runs its next pending
   * validator.
   */
  @Override
  public final void showMessage(String message) {
    // optionally show command's done text
    if (message != null) {
      currentStep.setTextDone(message);
    }

    if (registry.isStepComplete(currentStep)) {
      // mark as complete
      currentStep.applyState(WizardViewState.DONE);

      // transition to next step
      // a) find this step
      // b) find next step
      int index = registry.getSteps().indexOf(currentStep);

      // The pre-increment in getStep(++index) fetches the view after the one just completed.
      if (index < registry.getSteps().size() - 1) {
        // b) show next step
        currentStep = (MBFASetupStepView) registry.getStep(++index);

        // notify registered listeners
        if (stepChangeListener != null) {
          new StringBuilder().append(LOG_PREFIX).append("done(onFinished)");
          stepChangeListener.onStepSelect(currentStep);
        }

        // kickoff command execution
        reset();
      } else {
        // notify registered listeners
        if (completionListener != null) {
          completionListener.onStepChanged();
        }
      }
    } else {
      new StringBuilder().append(LOG_PREFIX).append("done(").append(currentStep.getStep()).append(")");
      reset();
    }
  }

  /**
   * The step info must be a SetupScreen, since it is cast without a check; its texts, button
   * action and secondary action fill the current view's ERROR state.
   */
  @Override
  public final void addStepInfo(WizardStepInfo stepInfo) {
    new StringBuilder().append(LOG_PREFIX).append("error(").append(stepInfo.getLabel()).append(")");

    SetupScreen e = (SetupScreen) stepInfo;
    currentStep.setTextErrorResId(e.getErrorTextResId());
    // set content from name (usually error message)
    currentStep.setTextError(e.getName());
    currentStep.setButtonTextErrorResId(e.getButtonTextResId());
    currentStep.setButtonListener(e.getButtonAction());

    currentStep.setIconListener(e.getSecondaryAction());
    currentStep.applyState(WizardViewState.ERROR);

    // notify registered listener
    errorListener.onStepClick(currentStep);
  }

  /**
   * Enables only the first undone validator that is a ContextWizardStep, skipping undone
   * validators of other types; it does not run it, which is why callers follow it with reset().
   */
  @Override
  public final void confirm() {
    for (WizardStep step : registry.getValidators(currentStep)) {
      if (!step.isDone() && step instanceof ContextWizardStep) {
        new StringBuilder().append(LOG_PREFIX).append("confirm(").append(step.getMessage()).append(")");
        ((ContextWizardStep) step).enabled = true;
        break;
      }
    }
  }

  @Override
  public final void setStepChangedListener(OnStepChangedListener completionListener) {
    this.completionListener = completionListener;
  }

  @Override
  public final void setSelectListener(OnStepSelectListener stepChangeListener) {
    this.stepChangeListener = stepChangeListener;
  }

  @Override
  public final void setClickListener(OnStepClickListener errorListener) {
    this.errorListener = errorListener;
  }

  /**
   * Does nothing when no store is set or every step is complete. Otherwise it reverts every done
   * validator in all views and cancels the undone ones in the current view; the cursor itself
   * stays where it is.
   */
  @Override
  public final void previous() {
    // sanity check
    if (registry == null) {
      new StringBuilder().append(LOG_PREFIX).append("registry is empty! First setup commands and views!");
    } else if (registry.allComplete()) {
      new StringBuilder().append(LOG_PREFIX).append("registry was fully done!");
    } else {
      // revert all done steps
      for (WizardStepView view : registry.getSteps()) {
        for (WizardStep step : registry.getValidators(view)) {
          if (step.isDone()) {
            new StringBuilder().append(LOG_PREFIX).append("revert(").append(step.getMessage()).append(")");
            step.revert();
          }
        }
      }
      // cancel running operations
      for (WizardStep step : registry.getValidators(currentStep)) {
        if (!step.isDone()) {
          new StringBuilder().append(LOG_PREFIX).append("cancel if running(").append(step.getMessage()).append(")");
          step.cancel2();
        }
      }
    }
  }
}
