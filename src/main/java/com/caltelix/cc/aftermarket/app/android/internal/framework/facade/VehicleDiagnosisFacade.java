/*
 * Implements the diagnosis service by wiring a VehicleModelHolder, a backend connector and the
 * Bluetooth manager into one object. The constructor builds a repository on a shared
 * DiagnosisQueue, an immediate uploader and a queued upload scheduler, and fans workflow callbacks
 * out to model updaters. Callers then read session and connection state from the model holder,
 * check the OBD adapter through the repository, and either upload or enqueue the cached live
 * result. To diagnose a VIN, the facade refreshes backend data once it is more than ten minutes
 * old and merges it with live data. The workflow is built lazily and reuses the same queue and
 * callbacks.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.facade;

import com.caltelix.cc.aftermarket.app.android.framework.FrameworkIllegalStateException;
import com.caltelix.cc.aftermarket.app.android.framework.request.ConnectionConfig;
import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException;
import com.caltelix.cc.aftermarket.app.android.framework.util.Optional;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.ConnectionProblem;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.ConnectionStatus;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisConfig;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisResult;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisService2;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisSession;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.ObdConnectionException;
import com.caltelix.cc.aftermarket.app.android.framework.workflow.WorkflowRunner;
import com.caltelix.cc.aftermarket.app.android.gdk.hwdevice.ISessionMasterKeyProvider;
import com.caltelix.cc.aftermarket.app.android.internal.framework.network.ClientConfigurer;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.DiagnosisRequest;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.backend.BackendDataServiceFactory;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.connection.DiagnosisQueue;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.connection.DiagnosisRepository;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.updater.LiveVehicleDiagnosisModelUpdater;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model.VehicleDiagnosisDataMerger;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model.VehicleDiagnosisModelCache;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model.VehicleModelHolder;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.workflow.DiagnosisAction;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.workflow.TriggeredVehicleDiagnosisProcess;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.workflow.TriggeredVehicleDiagnosisProcessCondition;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.upload.BackendUploader;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.upload.UploadNotifier;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.upload.VehicleDiagnosisDataUploadQueue;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.upload.VehicleStatusToBackendUploader;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.workflow2.DiagnoseSynchronousExecutor;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.workflow2.DiagnosisStopper;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.workflow2.DiagnosisWorkflow;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class VehicleDiagnosisFacade implements DiagnosisService2 {

	public static final Logger LOGGER = LoggerFactory.getLogger("carla-fw-diagnosis--");

	public final FacadeConfig config;

	public final TriggeredVehicleDiagnosisProcessCondition downloader;

	public final VehicleModelHolder vehicleModel;

	/**
	 * Runs the diagnosis action on Bluetooth-driven triggers together with the upload scheduler.
	 * createWorkflow hands it to the synchronous executor.
	 */
	public final TriggeredVehicleDiagnosisProcess statusUpdater;

	/**
	 * Handles OBD adapter detection and shares the queue with the workflow. Its state listener
	 * keeps the live connection status current.
	 */
	public final DiagnosisRepository repository;

	/**
	 * Used both by the immediate uploader and by each backend download in diagnose.
	 */
	BackendDataServiceFactory vehicleConnector;

	private final ObdConnectionModelUpdatingListener listener;

	private ClientConfigurer storage;

	private final UploadNotifier uploadScheduler;

	/**
	 * The same instance is given to the repository and to the workflow, so both work on one queue.
	 */
	private final DiagnosisQueue queue;
	/**
	 * Sends data at once from connect, and is also the sender behind uploadScheduler.
	 */
	private final BackendUploader uploader;
	/**
	 * Fans each callback out to the two model updaters added in the constructor. Both the step
	 * action and the workflow report through it.
	 */
	private final DelegatingDiagnosisCallback observers = new DelegatingDiagnosisCallback();
	/**
	 * Null until the first createWorkflow call, then reused.
	 */
	private DiagnosisWorkflow workflow;

	public VehicleDiagnosisFacade(FacadeConfig config,
			BackendDataServiceFactory vehicleConnector, VehicleModelHolder vehicleModel,
			ClientConfigurer storage) {
		this.config = config;
		this.vehicleConnector = vehicleConnector;
		this.vehicleModel = vehicleModel;
		this.storage = storage;
		queue = new DiagnosisQueue();
		repository = new DiagnosisRepository(queue, config.vehicleStorage);
		listener = new ObdConnectionModelUpdatingListener(vehicleModel.liveModelManager);
		// Repository state changes feed the live model manager, which getConnectionStatus returns.
		repository.addStateListener(listener);
		uploader = new VehicleStatusToBackendUploader(vehicleConnector);
		uploadScheduler = new VehicleDiagnosisDataUploadQueue(config.context, config.dataFile,
				uploader);
		observers.addDelegate(new LiveVehicleDiagnosisModelUpdater(vehicleModel));
		observers.addDelegate(new ModelUpdatingWorkflowCallback(vehicleModel));
		BluetoothStateListener btListener = new BluetoothStateListener(vehicleModel.liveModelManager);
		// Bluetooth events update the same live model manager.
		config.bluetooth.addDirectObserver(btListener);
		downloader = new TriggeredVehicleDiagnosisProcessCondition(config.bluetooth, config.vehicleModel);
		// The wrapper sits around the shared observers, so the step action reports to the same
		// delegates as the workflow.
		DiagnosisAction stepAction = new DiagnosisAction(vehicleModel, repository, new LoggingWorkflowCallback(
				observers));
		statusUpdater = new TriggeredVehicleDiagnosisProcess(config.bluetooth, uploadScheduler, stepAction);
		// Seeds the live model once with the current Bluetooth state, after all parts are wired,
		// rather than waiting for the first change event.
		btListener.onUpdate(config.bluetooth);
	}

	@Override
	public final DiagnosisSession getSession() {
		// Returns the merged model object itself, not a copy.
		return vehicleModel.mergedModel;
	}

	@Override
	public final DiagnosisConfig getListener() {
		return config.backendClient.getVehicleModel();
	}

	// ***************************** Connection management
	// *****************************

	@Override
	public final ConnectionStatus getConnectionStatus() {
		// This is the same object the repository and Bluetooth listeners update, so the returned
		// status reflects both.
		return vehicleModel.liveModelManager;
	}

	/**
	 * Uploads the cached live result for vin right away through the uploader. Unlike configure, it
	 * also requires a non-empty tenant id.
	 */
	@Override
	public final void connect(final ConnectionConfig connectionConfig, final String vin)
			throws BackendCommException, FrameworkIllegalStateException {
		final DiagnosisResult liveData = vehicleModel.cacheModel.getResult();
		validateInputs(connectionConfig, vin, liveData);
		// Runs after validateInputs, so a missing login name or missing live data is reported
		// before a missing tenant id.
		Validate.notEmpty(connectionConfig.getTenantId());
		uploader.upload(connectionConfig, vin, liveData);
	}

	/**
	 * Checks in order: vin non-empty, config non-null, login name non-empty, then live data
	 * present with a non-blank VIN. The first three throw the commons-lang Validate exceptions
	 * (NullPointerException or IllegalArgumentException); the last two throw
	 * FrameworkIllegalStateException.
	 */
	private static void validateInputs(final ConnectionConfig connectionConfig, final String vin,
			final DiagnosisResult liveData) throws FrameworkIllegalStateException {
		Validate.notEmpty(vin);
		Validate.notNull(connectionConfig);
		Validate.notEmpty(connectionConfig.getLoginName());
		if (liveData == null) {
			throw new FrameworkIllegalStateException("Vehicle diagnosis data is null!");
		}
		if (StringUtils.isBlank(liveData.getUser().getVin())) {
			throw new FrameworkIllegalStateException(
					"Effective vin of vehicle diagnosis data is blank!");
		}
	}

	// ***************************** ConnectionStatus Management
	// *****************************
	@Override
	public final String readValue(ConnectionConfig config, boolean force)
			throws ObdConnectionException {
		// Fails fast with BLUETOOTH_DISABLED when the manager is not scanning, before any key
		// provider is created.
		if (!this.config.bluetooth.isScanning()) {
			throw new ObdConnectionException(ConnectionProblem.BLUETOOTH_DISABLED,
					"Error during checkObdConnection. Bluetooth disabled. ");
		}
		// The parameter config shadows the field, hence this.config. A new key provider is built
		// from the caller's connection config on every check.
		ISessionMasterKeyProvider smkProvider = this.config.smkProvider.createProvider(config);
		// The adapter id comes from the OBD preferences, and force is passed through unchanged.
		return repository.detectAndCheckObdAdapter(this.config.vehicleModel.getAdapterId(), smkProvider, force);
	}

	/**
	 * Returns backend data, live data, or both merged for vin, after downloading fresh backend
	 * data when needed. It returns null only when there is no live data for vin and no stored
	 * backend data.
	 */
	@Override
	public final DiagnosisResult diagnose(final ConnectionConfig connection, final String vin)
			throws BackendCommException {
		Validate.notEmpty(vin);
		Validate.notNull(connection);

		// backend data is downloaded again when the last download is older than ten minutes
		Optional<Date> lastDownloadTimestamp = vehicleModel.uploadModel.getTimestamp(vin);
		boolean outdated;
		// No stored timestamp means nothing has been downloaded for this vin yet, so it counts as
		// outdated.
		if (lastDownloadTimestamp.isAbsent()) {
			VehicleDiagnosisModelCache.logger.debug("VehicleDiagnosisFacade#isOutdated: lastDownloadTimestamp is absent");
			outdated = true;
		} else {
			Date now = new Date();
			// 600000 ms is ten minutes, and the comparison is strict. With a last download at
			// 12:00:00.000, a call at 12:10:00.000 gives 600000 and is not outdated, while one at
			// 12:10:00.001 gives 600001 and is.
			outdated = now.getTime() - lastDownloadTimestamp.get().getTime() > 600000L;
			DateFormat format = new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault());
			VehicleDiagnosisModelCache.logger.debug("VehicleDiagnosisFacade#isOutdated: "
					+ outdated + " currentTime=" + format.format(now) + " timestamp="
					+ format.format(lastDownloadTimestamp.get()));
		}

		if (outdated) {
			// Any exception from the download skips the setTimestamp call below, so the next call
			// tries again.
			DiagnosisRequest request = new DiagnosisRequest(vehicleModel.uploadModel, vehicleConnector);
			Optional<DiagnosisResult> downloaded = request.options.createRepository(connection)
					.fetchResult(vin);
			if (downloaded.isPresent()) {
				String downloadedVin = downloaded.get().getUser().getVin();
				VehicleDiagnosisModelCache modelCache = request.data;
				DiagnosisResult result = downloaded.get();
				Validate.notNull(result);
				// Stored under the VIN the backend reported, before the VIN check that follows. A
				// mismatched answer is still cached under its own VIN, and then
				// BackendCommException is thrown.
				modelCache.getOrCreateModel(result.getUser().getVin()).setDiagnosisData(result);
				// the backend must answer with the status of the requested vehicle
				if (!vin.equals(downloadedVin)) {
					String message = "unexpectedVin " + downloadedVin
							+ "in downloaded vehicle status from backend " + vin;
					DiagnosisRequest.LOG.error(message);
					throw new BackendCommException(message,
							BackendCommException.Problem.FW_CORE_BE_SRV_INTERNAL_SERVER_ERROR);
				}
			}
			// Set even when the download returned nothing, so an empty answer also suppresses
			// downloads for the next ten minutes.
			vehicleModel.uploadModel.setTimestamp(vin, new Date());
		}

		// Backend data is read back from the upload model after any download, while live data
		// comes from the cache model.
		Optional<DiagnosisResult> backendData = vehicleModel.uploadModel.getDiagnosisData(vin);
		DiagnosisResult liveData = vehicleModel.cacheModel.getResult();
		DiagnosisResult merged;
		// Four cases apply. With no live data, or live data for another vehicle, the result is
		// backend data or null. With live data alone, it is returned with its timestamp patched.
		// With both, they are merged, with the patched live data as the first argument.
		if (liveData == null) {
			VehicleModelHolder.LOG.debug("{}#mergeLiveAndBackendData {}: liveData==null",
					new Object[]{VehicleModelHolder.TAG, vin});
			merged = backendData.isPresent() ? backendData.get() : null;
		} else {
			String liveVin = liveData.getUser().getVin();
			// A null live VIN also takes this branch, since vin.equals(null) is false.
			if (!vin.equals(liveVin)) {
				VehicleModelHolder.LOG.debug("{}#mergeLiveAndBackendData {}: liveDataEffectiveVin={}",
						new Object[]{VehicleModelHolder.TAG, vin, liveVin});
				merged = backendData.isPresent() ? backendData.get() : null;
			} else if (backendData.isAbsent()) {
				VehicleModelHolder.LOG.debug("{}#mergeLiveAndBackendData {}: backendData.isAbsent()",
						new Object[]{VehicleModelHolder.TAG, vin});
				merged = VehicleModelHolder.patchTimestamp(liveData);
			} else {
				merged = VehicleDiagnosisDataMerger.merge(VehicleModelHolder.patchTimestamp(liveData),
						backendData.get());
			}
		}
		return merged;
	}

	@Override
	public final WorkflowRunner getWorkflow() {
		// Returns the single instance that createWorkflow keeps.
		return createWorkflow();
	}

	public final DiagnosisWorkflow createWorkflow() {
		// Built once, so its executor, stopper, observers and queue are fixed at first use.
		if (workflow == null) {
			DiagnoseSynchronousExecutor ex = new DiagnoseSynchronousExecutor(statusUpdater,
					vehicleModel.cacheModel);
			// The stopper acts on the same repository the facade uses for adapter checks.
			DiagnosisStopper stopper = new DiagnosisStopper(repository);
			workflow = new DiagnosisWorkflow(observers, ex, config.bluetooth, stopper,
					config.context, queue);
		}
		return workflow;
	}

	/**
	 * Validates like connect but skips the tenant id check. It enqueues the cached live result for
	 * a later upload through the scheduler instead of sending it now.
	 */
	@Override
	public final void configure(final ConnectionConfig connection, final String vin)
			throws FrameworkIllegalStateException {
		final DiagnosisResult liveData = vehicleModel.cacheModel.getResult();
		validateInputs(connection, vin, liveData);
		uploadScheduler.addData(connection, liveData, vin);
	}
}
