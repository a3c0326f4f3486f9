/*
 * Implements DiagnosisService as an injected singleton over the static Framework. Connection and
 * session queries read the framework's DiagnosisManager on every call, and each backend call
 * builds a fresh ConnectionConfig through createServerConfig, so the login name follows whoever is
 * logged in at that moment. Vehicle data travels to and from the backend inside ExtendedPersonName
 * records, with fetchVehicles and updateVehicleData using the same field mapping in opposite
 * directions. Connection readiness combines framework state with the setup model and the
 * blacklist, and ignition checks go through VehicleStateUtils. The setup notification id is kept
 * in app settings so it can be cancelled later, with -1 meaning none.
 */
package com.ixtatia.mbfa.android.application.services.diagnosis;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.application.DeviceEnvironment;
import com.ixtatia.mbfa.android.application.handler.vehicle.sync.SyncAdapter;
import com.ixtatia.mbfa.android.application.services.backend.BackendUtils;
import com.ixtatia.mbfa.android.application.services.blacklist.BlacklistService;
import com.ixtatia.mbfa.android.application.services.notification.NotificationService;
import com.ixtatia.mbfa.android.application.services.user.UserService;
import com.ixtatia.mbfa.android.domain.dealer.DealerVO;
import com.ixtatia.mbfa.android.domain.diagnosis.DataId;
import com.ixtatia.mbfa.android.domain.diagnosis.DiagnosisUploadReason;
import com.ixtatia.mbfa.android.domain.diagnosis.obd.ObdCyclicStartEvent;
import com.ixtatia.mbfa.android.domain.diagnosis.model.ConnectionModel;
import com.ixtatia.mbfa.android.domain.vehicle.InsuranceVO;
import com.ixtatia.mbfa.android.domain.vehicle.ObdAdapterDataVO;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleVO;
import com.ixtatia.mbfa.android.ui.common.utils.AndroidNotification;
import com.ixtatia.mbfa.android.ui.common.utils.CompareUtils;
import com.ixtatia.mbfa.android.ui.setup.SetupActivity;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.caltelix.cc.aftermarket.app.android.framework.Framework;
import com.caltelix.cc.aftermarket.app.android.framework.FrameworkIllegalStateException;
import com.caltelix.cc.aftermarket.app.android.framework.FrameworkInitException;
import com.caltelix.cc.aftermarket.app.android.framework.config.PropertyMap;
import com.caltelix.cc.aftermarket.app.android.framework.request.ConnectionConfig;
import com.caltelix.cc.aftermarket.app.android.framework.request.ConnectionConfigBuilder;
import com.caltelix.cc.aftermarket.app.android.framework.request.DiagnosisConfigBuilder;
import com.caltelix.cc.aftermarket.app.android.framework.user.ExtendedPersonName;
import com.caltelix.cc.aftermarket.app.android.framework.user.ObdAdapterData;
import com.caltelix.cc.aftermarket.app.android.framework.user.UserBackendService;
import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.ConnectionProblem;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.ConnectionState;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisManager;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisResult;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.MeasuredItem;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.ObdConnectionException;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Named;

import roboguice.event.EventManager;

@Singleton
public class DiagnosisServiceImpl implements DiagnosisService {

	private final Context    context;
    private final EventManager eventManager;
    private final AppSettings  settings;
    private final UserService  userService;
    private final NotificationService notificationService;
    /**
     * Consulted by isConnected; while setup is required the vehicle never counts as connected.
     */
    private final ConnectionModel setupStatus;
    /**
     * Checked in isConnected against the connection status VIN; a blacklisted VIN counts as not
     * connected.
     */
    private final BlacklistService blockingService;
    
	@Inject
	public DiagnosisServiceImpl(Context context, @Named("GlobalEventManager") EventManager gem, AppSettings settings, UserService userService, NotificationService notificationService, ConnectionModel setupStatus, BlacklistService blockingService) {
		
		this.context = context;
		this.settings = settings;
		eventManager = gem;
		this.userService = userService;
		this.notificationService = notificationService;
		this.setupStatus = setupStatus;
		this.blockingService = blockingService;
		this.settings.getString2(R.string.prefkeyVehicleValuesVin, "");
	}

	@Override
	public final boolean isInitialized() {
		return Framework.isInitialized2();
	}

	/**
	 * Initializes the framework with the injected context, and only after that succeeds and a user
	 * is logged in fires ObdCyclicStartEvent on the global event manager. A FrameworkInitException
	 * skips the event and returns normally, so callers get no exception.
	 */
	@Override
	public final void startFramework() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		try {
			Framework.initFramework(context);
			if (userService.isLoggedIn()) {
				eventManager.fire(new ObdCyclicStartEvent());
			}
		} catch (FrameworkInitException ex) {
			// a failed framework start is ignored
		}
		
	}

	@Override
	public final BluetoothAdapter getBluetoothAdapter() {
		return BluetoothAdapter.getDefaultAdapter();
	}

	/**
	 * The backend list is fetched under the login name from createServerConfig, and userId is only
	 * stored on each vehicle. The result is null when the backend list is null and empty when that
	 * list is empty. Field mapping: firstName is the VIN, phone the name, lastName the OBD adapter
	 * id, middleName the plate, email the image path, and title the dealer outlet id. country,
	 * postalCode, street and region hold the insurance name, mail, number and owner.
	 */
	@Override
	public List<VehicleVO> fetchVehicles(String userId) throws BackendCommException 
	{
	    List<VehicleVO> result = null;
	    
	    List<ExtendedPersonName> vehicleList = getUserManager().listUsers(createServerConfig());
	    if (vehicleList != null)
	    {
	        new StringBuilder("DiagnosisService: fetchVehicles# fetched ").append(vehicleList.size())
	                .append(" vehicles from backend.");
	        result = new ArrayList<VehicleVO>();
	        for (ExtendedPersonName masterData : vehicleList)
	        {
	            new StringBuilder("DiagnosisService: fetchVehicles# transform backend vehicle=VehicleMasterData{name=")
	                    .append(masterData.phone).append(", obdAdapterId=").append(masterData.lastName)
	                    .append(", licensePlateNumber=").append(masterData.middleName)
	                    .append(", insurance mail=").append(masterData.postalCode)
	                    .append(", insurance name=").append(masterData.country)
	                    .append(", insurance holder=").append(masterData.region)
	                    .append(", insurance policy number=").append(masterData.street)
	                    .append(", image link=").append(masterData.email)
	                    .append(", effective vin=").append(masterData.firstName)
	                    .append(", general inspection date=").append(masterData.birthDate).append(", }");
	            
	            VehicleVO vehicle = new VehicleVO(masterData.firstName);

	            vehicle.imagePath = masterData.email;
	            vehicle.plate = masterData.middleName;
	            vehicle.name = masterData.phone;
	            vehicle.obdAdapterId = masterData.lastName;
	            vehicle.userId = userId;
	            
	            // A dealer is attached only when an outlet id is present, whereas the insurance
	            // object is always attached, even with every field null.
	            if (masterData.title != null) {
	                DealerVO dealer = new DealerVO();
	                dealer.outletId = masterData.title;

	                vehicle.dealer = dealer;
	            }
	            
	            InsuranceVO insuranceVO = new InsuranceVO();
	            insuranceVO.name = masterData.country;
	            insuranceVO.mail = masterData.postalCode;
	            insuranceVO.number = masterData.street;
	            insuranceVO.owner = masterData.region;
	            vehicle.insurance = insuranceVO;
	            
	            result.add(vehicle);
	        }
	    }
	    
	    return result;
	}

	/**
	 * Starts from idle and turns non-idle only when this vehicle is the connected one, the session
	 * has a result, and its ignition item reports on within the last minute. Example: ignition
	 * true stamped 30 s ago gives false; stamped 90 s ago, or with no result or no item, gives
	 * true.
	 */
	@Override
	public final boolean isVehicleIdle(VehicleVO vehicle)
	{
	    boolean isIdle = true;
	    if (isConnected() && isConnectedVehicle(vehicle))
	    {
	        if (getDiagnosisState().getSession().getResult() != null)
	        {
	            MeasuredItem item = getDiagnosisState().getSession().getResult().getMeasuredItem(DataId.IGNITION_STATE.value);
	            if (item != null)
	            {
	                // both values must be set and ignition state must have been reported at least once
	                isIdle = !VehicleStateUtils.isIgnitionOnRecently((Boolean)item.getValue(), item.getTimestamp());
	            }
	            else
	            {
	                // not all required ignition data available, assuming idle
	            }
	            // we have a session with interesting data of the connected vehicle
	        }
	        else
	        {
	            // no session.. no synchronize!
	        }

	    }

	    return isIdle;
	}

	/**
	 * All four conditions must hold: state CONNECTED, problem NO_PROBLEM, no setup required and a
	 * VIN that is not blacklisted. A null state short-circuits to false before the problem is
	 * compared.
	 */
	@Override
	public final boolean isConnected() 
	{
	    ConnectionState connectionState = getDiagnosisState().getConnectionStatus().getState();
	    ConnectionProblem connectionProblem = getDiagnosisState().getConnectionStatus().getProblem();
	    
	    boolean setupRequired = setupStatus.isRequired();
	    boolean isBlocked = blockingService.isBlacklisted(this.getCurrentVin());
	    
	    new StringBuilder("DiagnosisService: isConnected# state=").append(connectionState).append(", problem=")
	            .append(connectionProblem).append(", isSetupRequired=").append(setupRequired)
	            .append(", isBlocked=").append(isBlocked);
	    
	    return connectionState != null &&
	            connectionState.equals(ConnectionState.CONNECTED) &&
	            connectionProblem.equals(ConnectionProblem.NO_PROBLEM) &&
	            !setupRequired && !isBlocked;	    
	}

	/**
	 * Framework data is prepared with the given context, while the sync account is created with
	 * the injected one.
	 */
	@Override
	public final void initialize(Context applicationContext) 
	{		
		Framework.prepareData(applicationContext);
		
		SyncAdapter.createSyncAccount(context);
	}

	@Override
	public final DiagnosisManager getDiagnosisState() {
		return Framework.getInstance().getDiagnosisManager();
	}

	@Override
	public final String getConnectedVin() {
		DiagnosisResult result = getDiagnosisState().getSession().getResult();
		return result != null && result.getUser() != null ? result.getUser().getVin() : null;
	}

	/**
	 * Requires the vehicle VIN to equal the session result user's VIN, and the value from
	 * getCurrentVin to be null, empty or equal to that user's OBD adapter id. Example: matching
	 * VINs with an empty status value give true; a status value differing from the adapter id
	 * gives false.
	 */
	@Override
	public final boolean isConnectedVehicle(VehicleVO vehicle) {
		boolean isConnectedVehicle = false;
		if (vehicle != null && vehicle.vin != null) {
			String currentVin = getCurrentVin();
			DiagnosisResult result = getDiagnosisState().getSession().getResult();
			if (result != null && result.getUser() != null && vehicle.vin.equals(result.getUser().getVin())
					&& (currentVin == null || currentVin.equals("") || currentVin.equals(result.getUser().getObdAdapterId()))) {
				isConnectedVehicle = true;
			}
		}
		return isConnectedVehicle;
	}

	/**
	 * Looked up from the framework singleton on each call, never cached.
	 */
	private static UserBackendService getUserManager() {
		return Framework.getInstance().getUserBackendService();
	}

	@Override
	public final String getObdConnectionId() throws ObdConnectionException {
		return getDiagnosisState().getObdConnectionId(createServerConfig(), false);
	}

	/**
	 * Each backend delegation from here on passes a freshly built server config and lets
	 * BackendCommException propagate unchanged.
	 */
	@Override
	public URI loadResource(String url) throws IOException, BackendCommException {
		return getUserManager().loadResource(url, createServerConfig());
	}

	@Override
	public void deleteVehicleImage(String vin) throws BackendCommException {
		getUserManager().deleteVehicleImage(createServerConfig(), vin);
	}

	@Override
	public DiagnosisResult fetchDiagnosisData(String vin) throws BackendCommException {
		return getDiagnosisState().fetchDiagnosisData(createServerConfig(), vin);
	}

	/**
	 * The interval resource is parsed with Long.valueOf, so a non-numeric value throws
	 * NumberFormatException; it becomes the update delay of an active-mode config.
	 */
	@Override
	public final PropertyMap getActiveDiagnoseConfig() {
		long activeInterval = Long.valueOf(context.getString(R.string.envFrameworkDiagnoseIntervalActive));
		ConnectionConfig config = createServerConfig();
		return new DiagnosisConfigBuilder(config).withProperty("mode", "active").withUpdateDelayMillis(activeInterval).build();
	}

	/**
	 * Same pattern as the active config with the silent interval, adding the alarm method and the
	 * notification title, text and small icon.
	 */
	@Override
	public final PropertyMap getSilentDiagnoseConfig() {
		long silentInterval = Long.valueOf(context.getString(R.string.envFrameworkDiagnoseIntervalSilent));
		// HTC and Wiko devices use delayed posting instead of exact alarms
		String alarmMethod = DeviceEnvironment.isManufacturer("htc") || DeviceEnvironment.isManufacturer("wiko")
				? "postDelayed" : "setExact";
		ConnectionConfig config = createServerConfig();
		return new DiagnosisConfigBuilder(config).withProperty("mode", "silent")
				.withDefaultTimeoutMillis("configurationUpdateCheckIntervalMillis")
				.withProperty("alarmMethod", alarmMethod).withUpdateDelayMillis(silentInterval)
				.withNotificationContentText("Ready!").withNotificationContentTitle(context.getString(R.string.appName))
				.withNotificationSmallIcon().build();
	}

	/**
	 * Built fresh on every call. The login name is the current user's id when logged in with a
	 * non-empty id, otherwise "unknown". The API URL joins the base and service URLs, the timeout
	 * resource is parsed as a long, and the tenant id resource fills both tenant and client id.
	 */
	protected final ConnectionConfig createServerConfig() {
		String userId = userService.isLoggedIn() && userService.getCurrentUser() != null
				&& !CompareUtils.isEmpty(userService.getCurrentUser().id) ? userService.getCurrentUser().id : "unknown";
		String baseServerUrl = context.getString(R.string.envBaseServerUrl);
		String serviceUrl = context.getString(R.string.envCarlaServiceUrl);
		return (ConnectionConfig) new ConnectionConfigBuilder()
				.withAppApiUrl(BackendUtils.joinPath(baseServerUrl, serviceUrl)).withLoginName(userId)
				.withServerTimeoutMillis(Long.valueOf(context.getString(R.string.envFrameworkServerTimeout)).longValue())
				.withTenantId(context.getString(R.string.envFrameworkTenantId))
				.withClientId(context.getString(R.string.envFrameworkTenantId)).build();
	}

	/**
	 * The reason is sent as its enum constant name. Only FrameworkIllegalStateException is
	 * swallowed; BackendCommException is rethrown so overriding code such as
	 * ErrorReportingDiagnosisService can queue and report it.
	 */
	@Override
	public void uploadDiagnosis(DiagnosisUploadReason reason) throws BackendCommException {
		try {
			getDiagnosisState().uploadDiagnosis(createServerConfig(), reason.name());
		} catch (FrameworkIllegalStateException ex) {
			// no upload while the framework is not ready
		} catch (BackendCommException ex) {
			throw ex;
		}
	}

	/**
	 * Runs uploadDiagnosis on the io scheduler and delivers on the Android main thread. A
	 * BackendCommException still ends in onCompleted, so subscribers never see onError for backend
	 * failures. Because uploadDiagnosis is called virtually, a subclass override and its queueing
	 * run before completion.
	 */
	@Override
	public final rx.Observable<Void> uploadDiagnosisAsync(final DiagnosisUploadReason reason) {
		return rx.Observable.create(new rx.Observable.OnSubscribe() {
			@Override
			public final void call(Object o) {
				rx.Subscriber subscriber = (rx.Subscriber) o;
				try {
					uploadDiagnosis(reason);
					subscriber.onCompleted();
				} catch (BackendCommException ex) {
					subscriber.onCompleted();
				}
			}
		}).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
	}

	@Override
	public void deregisterVehicle(String vin) throws BackendCommException {
		getUserManager().deregisterVehicle(vin, createServerConfig());
	}

	@Override
	public String uploadVehicleImage(String vin, byte[] imageData, String localFileName) throws BackendCommException {
		return getUserManager().uploadVehicleImage(vin, imageData, localFileName, createServerConfig());
	}

	/**
	 * Reverses the fetchVehicles mapping. Dealer and insurance fields are assigned only when those
	 * objects exist and are left untouched in the record otherwise.
	 */
	@Override
	public void updateVehicleData(VehicleVO vehicle) throws BackendCommException {
		ExtendedPersonName masterData = new ExtendedPersonName();
		masterData.firstName = vehicle.vin;
		masterData.email = vehicle.imagePath;
		masterData.middleName = vehicle.plate;
		masterData.phone = vehicle.name;
		masterData.lastName = vehicle.obdAdapterId;
		if (vehicle.dealer != null) {
			masterData.title = vehicle.dealer.outletId;
		}
		if (vehicle.insurance != null) {
			masterData.postalCode = vehicle.insurance.mail;
			masterData.region = vehicle.insurance.owner;
			masterData.country = vehicle.insurance.name;
			masterData.street = vehicle.insurance.number;
		}
		getUserManager().updateUser(masterData, createServerConfig());
	}

	/**
	 * Reads the VIN from the connection status; isConnected and isConnectedVehicle both depend on
	 * it.
	 */
	@Override
	public final String getCurrentVin() {
		return getDiagnosisState().getConnectionStatus().getVin();
	}

	@Override
	public ObdAdapterDataVO getObdAdapterData(String deviceId) throws BackendCommException {
		ObdAdapterData data = getUserManager().getObdAdapterData(createServerConfig(), deviceId);
		return new ObdAdapterDataVO(data.getObdAdapterId(), data.getObdAdapterState(),
				data.getActualVehicleVin(), data.getBatchId(), data.getObdAdapterName(), data.getCommentAskeyId(),
				data.getCommentInternalUser(), data.getLastVehicleChangeTimestamp());
	}

	/**
	 * Cancels the previously stored notification first, so the saved id always belongs to the
	 * newest one. It then stores that id for clearSetupRequiredNotification.
	 */
	@Override
	public final void showSetupRequiredNotification() {
		clearSetupRequiredNotification();
		AndroidNotification notification = new AndroidNotification(context);
		notification.icon = R.drawable.me_statusbar_icon;
		notification.title = context.getString(R.string.appName);
		notification.text = context.getString(R.string.setupRequiredNotification);
		notification.setTargetActivity(SetupActivity.class);
		long notificationId = notificationService.showNotification(notification);
		settings.setLong(R.string.prefkeySetupRequired, notificationId);
	}

	/**
	 * -1 marks that no notification is stored; any id from 0 up is cancelled and the key reset to
	 * -1, so a second call does nothing.
	 */
	@Override
	public final void clearSetupRequiredNotification() {
		long notificationId = settings.getLong(R.string.prefkeySetupRequired, -1L);
		if (notificationId > -1L) {
			notificationService.cancelNotification(Long.valueOf(notificationId));
			settings.setLong(R.string.prefkeySetupRequired, -1L);
		}
	}

	/**
	 * Unlike isVehicleIdle, this does not check which vehicle is connected.
	 */
	@Override
	public final boolean isDiagnosisReady() {
		return isConnected() && isIgnitionOn();
	}

	/**
	 * The item value is cast to Boolean, so it must be Boolean or null. A missing result or item,
	 * null, false, or a timestamp older than a minute all yield false.
	 */
	@Override
	public final boolean isIgnitionOn() {
		if (getDiagnosisState().getSession().getResult() != null) {
			MeasuredItem item = getDiagnosisState().getSession().getResult()
					.getMeasuredItem(DataId.IGNITION_STATE.value);
			if (item != null && VehicleStateUtils.isIgnitionOnRecently((Boolean) item.getValue(), item.getTimestamp())) {
				return true;
			}
		}
		return false;
	}
	
}
