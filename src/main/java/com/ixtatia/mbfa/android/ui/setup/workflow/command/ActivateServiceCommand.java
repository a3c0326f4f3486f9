/*
 * Runs one asynchronous wizard step that asks the backend to confirm activation for the setup
 * request's vehicle and adapter, then completes the step or posts an error screen. onNotReady
 * hands a Retrofit callback to the API built by the injected factory. A success response with code
 * 0 completes the step. A failure response whose body parses to an activation response with code
 * 1028 also completes it. Both completing paths fire a SetupMarker on the global event manager
 * before postComplete.
 */
package com.ixtatia.mbfa.android.ui.setup.workflow.command;

import android.content.Context;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.handler.auth.AuthHandler;
import com.ixtatia.mbfa.android.application.services.backend.ApiFactory;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.ixtatia.mbfa.android.domain.backend.mbfa.ConfirmActivationDTO;
import com.ixtatia.mbfa.android.domain.setup.SetupMarker;
import com.ixtatia.mbfa.android.domain.setup.SetupVO;
import com.ixtatia.mbfa.android.ui.common.wizard.validation.async.AsyncWizardStep;
import com.ixtatia.mbfa.android.ui.setup.workflow.error.ActivateServiceError;
import com.ixtatia.mbfa.android.ui.setup.workflow.error.NotLoggedInError;
import com.google.inject.Inject;

import javax.inject.Named;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import roboguice.event.EventManager;

/**
 * Wizard command to activate the backend application service.
 *
 */
public final class ActivateServiceCommand extends AsyncWizardStep {
	   
    /**
     * Global event bus, selected by name, that receives the SetupMarker when activation is
     * accepted.
     */
    @Inject
    @Named("GlobalEventManager")
    EventManager eventManager3;

	/**
	 * Decides whether an HTTP status means the user must log in again.
	 */
	@Inject
	AuthHandler errorHandler;
	
	@Inject
	private ApiFactory backendServices;
	
	@Inject
	private VehicleService vehicleService;
	
	/**
	 * Supplies vin and obdAdapterId for the activation call; set once in the constructor.
	 */
	private final SetupVO request;
	
	public ActivateServiceCommand(Context context, SetupVO req) {
		super(context);
		this.request = req;
	}
	
	@Override
	public int getStepId() {
		return R.string.setupCmdActivateServiceProgressText;
	}
	
	@Override
	public String getMessage() {
		return "ActivateServiceCommand";
	}
	
	@Override
	public boolean isActive() {
		return false;
	}

	@Override
	protected boolean isReady() {
		return true;
	}

	@Override
	protected void onNotReady() {

		// onNotReady returns at once; the step's result is posted later from one of the two
		// callback methods.
		backendServices.createMbfaApi(getContext()).confirmActivation(request.vin, request.obdAdapterId, new Callback<ConfirmActivationDTO>() {
			
			@Override
			public void success(ConfirmActivationDTO activationResp, Response arg1) {
				
				new StringBuilder("Wizard: Confirm Activation=").append(activationResp);
				
				// A null body or any code other than 0 counts as failure. For example, code 1028
				// arriving here goes to onError with no RetrofitError, so the generic activation
				// error is shown.
				boolean canContinue = (activationResp != null && activationResp.getCode() == 0);
				
				if (canContinue) {
					
					eventManager3.fire(new SetupMarker());
					postComplete();
				 }
				 else {
					 onError(null);
				 }
			}
			
			@Override
			public void failure(RetrofitError error) {
				
				// A failed call may still carry an activation body whose code decides whether
				// setup can continue.
				ConfirmActivationDTO activationResp = readActivationBody(error);
				if (activationResp != null) {
					
					// Code 1028 on an error response is handled like success and lets setup
					// continue; any other code goes to onError.
					if (activationResp != null && activationResp.getCode() == 1028) {
						// continue with setup
						eventManager3.fire(new SetupMarker());
						postComplete();
					}
					else {
						onError(error);
					}
				}
				else {
					onError(error);
				}
				
			}
		});

	}
	
	/**
	 * Returns null when there is no error, no body, or a body that cannot be converted, so callers
	 * need only a null check.
	 */
	private static ConfirmActivationDTO readActivationBody(RetrofitError error) {
		try {
			if (error != null && error.getBody() != null) {
				return (ConfirmActivationDTO) error.getBodyAs(ConfirmActivationDTO.class);
			}
		} catch (RuntimeException e) {
			// body is not an activation response
		}
		return null;
	}

	/**
	 * Chooses the screen: a response whose status the AuthHandler claims shows the not-logged-in
	 * screen. Everything else, including a null error, shows the generic activation error.
	 */
	private void onError(RetrofitError error) {
		StringBuilder sb = new StringBuilder("Wizard: caught exception while activate service!");
		
		if (error instanceof RetrofitError) {
			RetrofitError retroError = (RetrofitError)error;
			if (retroError.getResponse() != null && errorHandler.shouldHandleStatus(retroError.getResponse().getStatus())) {
				postInfo(new NotLoggedInError(getContext()));
				
				// Returning here keeps a second error screen from being posted.
				return;
			}		
		}
		
		postInfo(new ActivateServiceError(getContext()));
	}

	@Override
	protected void onCancelled() {
	}
}
