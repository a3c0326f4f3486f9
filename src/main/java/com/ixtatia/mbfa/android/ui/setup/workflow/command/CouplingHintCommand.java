/*
 * Wizard step whose previous action opens the coupling help dialog and whose next action fires a
 * WizardEvent on the inherited event manager. When the step runs, onNotReady sleeps 1500 ms on the
 * calling thread and then completes, so the step ends by itself without user input. getStepIndex
 * and getStepCount return the hint text and button text resources.
 */
package com.ixtatia.mbfa.android.ui.setup.workflow.command;

import android.app.Activity;
import android.content.Context;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.common.utils.InfoDialogs;
import com.ixtatia.mbfa.android.ui.common.wizard.WizardAction;
import com.ixtatia.mbfa.android.ui.common.wizard.event.WizardEvent;
import com.ixtatia.mbfa.android.ui.common.wizard.validation.async.ContextWizardStep;

public final class CouplingHintCommand extends ContextWizardStep {

	public CouplingHintCommand(Context context) {
		super(context);
	}

	@Override
	protected boolean isReady() {
		return false;
	}

	@Override
	public int getStepIndex() {
		return R.string.setupCmdCouplingHintText;
	}
	
	@Override
	public int getStepCount() {
		return R.string.setupCmdCouplingHintButtonText;
	}
	
	/**
	 * Shows the coupling help dialog.
	 */
	@Override
	public WizardAction getPreviousAction() {
		return new WizardAction() {
			@Override
			public void run() {
				// Casts the stored context to Activity, so the step must be built with an Activity
				// context or this throws ClassCastException.
				InfoDialogs.showInfoDialog((Activity)context, R.string.setupCmdObdConnectionHelpTitle, R.layout.infodialog_command_dongle_coupling);
			}
		};
	}
	
	/**
	 * Fires a wizard event to resume the workflow.
	 */
	@Override
	public WizardAction getNextAction() {
		return new WizardAction() {
			@Override
			public void run() {
				
				eventManager.fire(new WizardEvent());
			}
		};
	}
	
	@Override
	protected void onNotReady() {
		try {
			// Blocks the calling thread for 1500 ms. An interrupt ends the wait early, and the
			// step still completes.
			Thread.sleep(1500);
		} catch (InterruptedException e) {
			// ignore
		}
		
		postComplete();
	}

	@Override
	protected void onCancelled() {
	}

	@Override
	public int getStepId() {
		return 0;
	}

	@Override
	public String getMessage() {
		return "CouplingHintCommand";
	}

	@Override
	public boolean isActive() {
		return false;
	}
}
