/*
 * Abstract base for setup error screens that by default offers no secondary action and no name;
 * subclasses override these methods to supply them.
 */
package com.ixtatia.mbfa.android.ui.setup.workflow.error.base;

import android.content.Context;

import com.ixtatia.mbfa.android.ui.common.wizard.WizardAction;
import com.ixtatia.mbfa.android.ui.common.wizard.info.AbstractWizardStepInfo;

/**
 * Wizard Error Screen for Setup Errors.
 *
 */
public abstract class SetupScreen extends AbstractWizardStepInfo {
	
	public SetupScreen(Context context) {
		super(context);
	}
	
	public WizardAction getSecondaryAction() {
		return null;
	}

	public String getName() {
		return null;
	}
}
