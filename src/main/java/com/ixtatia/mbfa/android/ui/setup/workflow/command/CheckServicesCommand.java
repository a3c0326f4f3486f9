/*
 * Decides, through up to three synchronous backend calls, whether the vehicle in the setup request
 * can be activated, and posts one outcome per run. checkService comes first: code 0 completes the
 * step, a group of codes leads on to the vehicle status call, and other codes map to errors. The
 * vehicle check requires a connect-type vehicle. For master or sub users it also reads the service
 * list to tell "activation needed" from "already active". Failures go through showError or
 * showRetrofitError.
 */
package com.ixtatia.mbfa.android.ui.setup.workflow.command;

import android.content.Context;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.handler.auth.AuthHandler;
import com.ixtatia.mbfa.android.application.services.backend.ApiFactory;
import com.ixtatia.mbfa.android.application.services.backend.BackendUtils;
import com.ixtatia.mbfa.android.domain.backend.daimler.ServiceStatusDTO;
import com.ixtatia.mbfa.android.domain.backend.daimler.ServiceStatusDTO.STATUS;
import com.ixtatia.mbfa.android.domain.backend.daimler.VehicleStatusDTO;
import com.ixtatia.mbfa.android.domain.backend.mbfa.CheckServiceDTO;
import com.ixtatia.mbfa.android.domain.setup.SetupVO;
import com.ixtatia.mbfa.android.ui.common.wizard.validation.async.AsyncWizardStep;
import com.ixtatia.mbfa.android.ui.setup.workflow.error.ActivateDiagnosisServiceError;
import com.ixtatia.mbfa.android.ui.setup.workflow.error.DaimlerBackendError;
import com.ixtatia.mbfa.android.ui.setup.workflow.error.CheckServicesError;
import com.ixtatia.mbfa.android.ui.setup.workflow.error.CheckServicesRetryError;
import com.google.inject.Inject;

import java.util.List;

import retrofit.RetrofitError;

/**
 * Wizard command to interrogate 3 endpoints and check for adapter/activation status (in the order of calls):<br/>
 *  1) MBFA Provisioned check<br/>
 *  2) Vehicle check<br/>
 *  3) Service check<br/>
 *
 */
public final class CheckServicesCommand extends AsyncWizardStep {
	
	@Inject
	private AuthHandler errorHandler;
	
	@Inject
	private ApiFactory backendServices;
	
	/**
	 * Supplies vin to each of the three calls; set once in the constructor.
	 */
	private final SetupVO request;

	public CheckServicesCommand(Context context, SetupVO req) {
		super(context);
		this.request = req;
	}

	@Override
	protected boolean isReady() {
		return true;
	}
	
	@Override
	protected void onNotReady() {
		CheckServiceDTO checkServiceResp = null;

		  try {
			  // Any RetrofitError from this synchronous call, including an HTTP error status, ends
			  // the step with a backend error screen built from that error.
			  checkServiceResp = backendServices.createMbfaApi(getContext()).checkService(request.vin);
			  
			  new StringBuilder("Wizard: checkService# got response with data=").append(checkServiceResp);
			  
		  } catch (RetrofitError e) {
			  showRetrofitError(e);
			  return;
		  }
		  
		  if (null == checkServiceResp) {
			showError(CheckServiceError.ServiceCheckFailed);
			return;
		  }
		  
		  // For example, code 2003 goes on to the vehicle check and 2008 shows the no-tracking-id
		  // error. An unlisted code such as 1 maps to Unknown, which showError turns into the
		  // retry screen with the common unknown message.
		  switch (checkServiceResp.getCode()) {
		  case 0:
			  postComplete();
			  return;
			  
		  case 2001:
		  case 2003:
		  case 2004:
		  case 2005:
		  case 2007:
			  /* need to check vehicle & service endpoint at the backend */
			  new StringBuilder("Wizard: checkService# check vehicle & service state! code=")
			  .append(checkServiceResp.getCode()).append(".");
			  
			  checkVehicleState();
			  return;
			  
		  case 2008:
			  showError(CheckServiceError.ServiceNoTrackingId);
			  return;

		  default:
			  new StringBuilder("Wizard: checkService# unknown response code=")
				.append(checkServiceResp.getCode()).append("!");
			  
			  showError(CheckServiceError.Unknown);
			  return;
		  }
	}

	/**
	 * Runs only after checkService returned one of the listed codes. Every path posts exactly one
	 * error screen; this method never completes the step.
	 */
	private void checkVehicleState() {
		VehicleStatusDTO statusResp = null;
		
		try {
			statusResp = backendServices.createDaimlerApi(getContext()).getVehicleStatus(request.vin);
			
			new StringBuilder("Wizard: vehicleStatus# got response with data=").append(statusResp);
			
		} catch (RetrofitError e) {
			showRetrofitError(e);
			return;
		}
		
		if (null == statusResp) {
			showError(CheckServiceError.Unknown);
			return;
		}
		
		// Compares enum names with the response strings, so a null or differently spelled
		// connectivity type fails this test.
		if (!VehicleStatusDTO.VEHICLE_TYPE.CONNECT_VEHICLE.name().equals(statusResp.getVehicleConnectivityType())) {
			showError(CheckServiceError.NonAdapterVehicle);
			return;
		}
		
		// Only master and sub users have their services read; other roles go straight to the
		// assignment check below.
		if (   VehicleStatusDTO.USER_ROLE.MBC_VEHICLE_MASTERUSER.name().equals(statusResp.getUserAssignmentRole())
			|| VehicleStatusDTO.USER_ROLE.MBC_VEHICLE_SUBUSER.name().equals(statusResp.getUserAssignmentRole()))
		{
			List<ServiceStatusDTO> serviceResp;
			try {
				serviceResp = backendServices.createDaimlerApi(getContext()).getServiceStatus(request.vin);
				
				new StringBuilder("Wizard: serviceStatus# got response with data=").append(serviceResp);
				
			} catch (RetrofitError e) {
				showRetrofitError(e);
				return;
			}
			
			if (null == serviceResp) {
				showError(CheckServiceError.Unknown);
				return;
			}
			
			// An empty list maps to ServiceCheckFailed, which showError turns into the retry
			// screen.
			if (0 == serviceResp.size()){
				showError(CheckServiceError.ServiceCheckFailed);
				return;
			}
			
			new StringBuilder("Wizard: serviceStatus# check state. size=").append(serviceResp.size());
			
			// Only the first entry with service id 40 matters. ACTIVE ends with the invalid-state
			// error; any other status means activation is still needed.
			for (ServiceStatusDTO service : serviceResp) {
				
				new StringBuilder("Wizard: serviceStatus# check service=").append(service);
				
				if (40 == service.getServiceId()) {
					if (STATUS.ACTIVE.name().equals(service.getActivationStatus()))
					{
						new StringBuilder("Wizard: serviceStatus# found activated service=").append(service);
						
						showError(CheckServiceError.ServiceInvalidState);
						return;
					}
					
					new StringBuilder("Wizard: serviceStatus# activation needed for service=").append(service);
					
					showError(CheckServiceError.ServiceActivationNeeded);
					return;
				}
			}
			
		}
		
		// Reached when the role is neither master nor sub user, or when no entry has service id
		// 40. isAssigned true shows the wrong-user error; false shows the not-assigned error.
		if (statusResp.isAssigned()) {
			showError(CheckServiceError.AssignedToWrongUser);
			return;
		}
		
		showError(CheckServiceError.NotAssignedToUser);
	}
	
	@Override
	protected void onCancelled() {
	}

	@Override
	public int getStepId() {
		return R.string.setupCmdCheckServicesProgress;
	}
	
	@Override
	public String getMessage() {
		return "CheckServicesCommand";
	}
	
	@Override
	public boolean isActive() {
		return false;
	}
	
	/**
	 * Converts the Retrofit error through BackendUtils into the DTO that the backend error screen
	 * shows.
	 */
	private void showRetrofitError(RetrofitError retrofitError) {
		
		postInfo(new DaimlerBackendError(getContext(), 
				BackendUtils.toErrorDto(retrofitError)));
	}

    /**
     * ServiceActivationNeeded opens the activation screen with the setup request. The five listed
     * cases show a final CheckServicesError with the enum's message. ServiceCheckFailed and
     * Unknown fall to the retry screen.
     */
    private void showError(CheckServiceError checkServiceError) {
		
    	switch (checkServiceError) {
    	case ServiceActivationNeeded:
    		postInfo(new ActivateDiagnosisServiceError(getContext(), request));
    		break;
    		
    	case NonAdapterVehicle:
    	case NotAssignedToUser:
    	case AssignedToWrongUser:
    	case ServiceInvalidState:
    	case ServiceNoTrackingId:
    		postInfo(new CheckServicesError(getContext(), checkServiceError.msgResId));
    		break;
    		
    	default:
    		postInfo(new CheckServicesRetryError(getContext(), checkServiceError.msgResId));
    		break;
    	}
	}

	/**
	 *	Possible Error responses from the backend for activation check
	 *
	 */
	public enum CheckServiceError {
		
		ServiceCheckFailed(R.string.errorSetupCommonUnknown),
		NonAdapterVehicle(R.string.errorSetupCmdCheckServicesNoAdapterVehicle),
		AssignedToWrongUser(R.string.errorSetupCmdCheckServicesWrongUserForVehicle),
		NotAssignedToUser(R.string.errorSetupCmdCheckServicesVehicleNotAssigned),
		ServiceInvalidState(R.string.errorSetupCmdCheckServicesInvalidActive),
		ServiceActivationNeeded(R.string.errorSetupCmdCheckServicesActivationRequired),
		ServiceNoTrackingId(R.string.errorSetupCmdCheckServicesNoTrackingId),
		Unknown(R.string.errorSetupCommonUnknown);
		
		/**
		 * String resource id of the message that the chosen error screen shows.
		 */
		int msgResId;
		CheckServiceError(int msgResId) {
			
			this.msgResId = msgResId;
		}
	}
}
