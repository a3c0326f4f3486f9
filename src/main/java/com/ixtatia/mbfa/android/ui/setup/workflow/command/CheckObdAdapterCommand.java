/*
 * Fetches the OBD adapter's data for the setup request and maps its state string to a wizard
 * outcome. The fetch is a synchronous DiagnosisService call. A BackendCommException becomes the
 * not-logged-in screen when AuthHandler claims the HTTP status, and a retry screen otherwise.
 * Usable states remove the adapter from the blacklist and complete the step. BLOCKED blacklists
 * the current vehicle, updates the VIN model and shows a blocked screen. Any other state shows an
 * invalid-adapter screen.
 */
package com.ixtatia.mbfa.android.ui.setup.workflow.command;

import android.content.Context;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.handler.auth.AuthHandler;
import com.ixtatia.mbfa.android.application.services.blacklist.BlacklistService;
import com.ixtatia.mbfa.android.application.services.diagnosis.DiagnosisService;
import com.ixtatia.mbfa.android.domain.blacklist.BlacklistVO;
import com.ixtatia.mbfa.android.domain.diagnosis.model.VinModel;
import com.ixtatia.mbfa.android.domain.setup.SetupVO;
import com.ixtatia.mbfa.android.domain.vehicle.ObdAdapterDataVO;
import com.ixtatia.mbfa.android.ui.common.wizard.validation.async.AsyncWizardStep;
import com.ixtatia.mbfa.android.ui.setup.workflow.error.NotLoggedInError;
import com.ixtatia.mbfa.android.ui.setup.workflow.error.ObdAdapterBlockedError;
import com.ixtatia.mbfa.android.ui.setup.workflow.error.ObdAdapterInvalidError;
import com.ixtatia.mbfa.android.ui.setup.workflow.error.ObdAdapterRetryError;
import com.google.inject.Inject;
import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException;

import java.util.Date;

public final class CheckObdAdapterCommand extends AsyncWizardStep {
	
	@Inject
	private DiagnosisService adapterService;
	
	/**
	 * Blacklist storage; both the usable-state branch and the BLOCKED branch update it.
	 */
	@Inject
	private BlacklistService adapterStore;
	
	@Inject
	private AuthHandler errorHandler;
	
	@Inject
	private VinModel diagnosisModel;
	
	/**
	 * Provides obdAdapterId for the lookup; set once in the constructor.
	 */
	private final SetupVO request;

	public CheckObdAdapterCommand(Context context, SetupVO req) {
		super(context);
		this.request = req;
	}

	@Override
	protected boolean isReady() {
		return true;
	}
	
	@Override
	protected void onNotReady() {
		ObdAdapterDataVO adapterData;
		
		try {
			adapterData = adapterService.getObdAdapterData(request.obdAdapterId);
			
			new StringBuilder("Wizard: adapter state=").append(adapterData.state);

		} catch (BackendCommException e) {
			
			// handle auth error differently
			if (errorHandler.shouldHandleStatus(e.httpStatusCode)) {
				postInfo(new NotLoggedInError(getContext()));
				return;
			}
			
			postInfo(new ObdAdapterRetryError(getContext()));
			return;
		}
		
		// A missing state is treated like a communication failure and gets the retry screen. It
		// also keeps the switch from throwing, because switching on a null String raises
		// NullPointerException.
		if (null == adapterData.state) {
			postInfo(new ObdAdapterRetryError(getContext()));
			return;
		}
		
		switch (adapterData.state) {
		// These three states count as usable. The blacklist removal uses the adapter id from the
		// response.
		case "INITIALIZED":
		case "INSTALLED":
		case "UNINSTALLED":
			
			adapterStore.removeFromBlacklist(adapterData.obdAdapterId);
			postComplete();
			break;
			
		case "BLOCKED":
					
			// The entry records the current VIN from the DiagnosisService and the time of this
			// check.
			BlacklistVO blacklist = new BlacklistVO(adapterService.getCurrentVin(), new Date());
			
			adapterStore.addToBlacklist(blacklist);
			
			// Updates the VIN model for the response's adapter id with false before the blocked
			// screen is posted.
			diagnosisModel.updateVin(adapterData.obdAdapterId, false);
			postInfo(new ObdAdapterBlockedError(getContext()));
			break;
			
		default:
			// Any other string lands here, including a known state in different letter case, since
			// String switches compare with equals.
			postInfo(new ObdAdapterInvalidError(getContext()));
			break;
		}
	}
	
	@Override
	protected void onCancelled() {
	}

	@Override
	public int getStepId() {
		return R.string.setupCmdObdConnectCheckAdapterProgress;
	}
	
	@Override
	public String getMessage() {
		return "CheckObdAdapterCommand";
	}
	
	@Override
	public boolean isActive() {
		return false;
	}
}
