/*
 * Supplies the setup screen that asks the user to unplug a named OBD adapter. Instead of a
 * headline resource, it builds its text from a formatted string that includes the adapter name,
 * and it offers no button action.
 */
package com.ixtatia.mbfa.android.ui.setup.workflow.error;

import android.content.Context;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.common.wizard.WizardAction;
import com.ixtatia.mbfa.android.ui.setup.workflow.error.base.SetupScreen;

/**
 * Ask user to unplug the OBD adapter.
 * 
 */
public final class ObdAdapterUnplugError extends SetupScreen {

    private final String adapterName;
    
    public ObdAdapterUnplugError(Context context, String name) {
    	super(context);
    	this.adapterName = name;
    }
    
	@Override
	public String getLabel() {
		return "ObdAdapterUnplugError";
	}

	@Override
    public int getErrorTextResId() {
    	// headline is empty for this screen
        return -1;
    }

	@Override
	public String getName() {
		// Formats the string resource with adapterName on every call, so the text follows the
		// current resources and the name set in the constructor.
		return context.getString(R.string.errorSetupCmdWorkflowUnplugErrorText, adapterName);
	}
    @Override
    public int getButtonTextResId() {
    	return 0;
	}
    
	@Override
	public WizardAction getButtonAction() {
		return null;
	}
}
