/*
 * Builds and wires the framework's services once, at construction. A backend client provider is
 * made from the base URL, auth and HTTP factory. A user facade sits on a file-backed store in the
 * app's cache directory, and a vehicle diagnosis facade sits on a vehicle model holder and an
 * upload listener chain. One DiagnosisErrorCallback and one blockedAdapterGuard are shared by the
 * adapter client factory and the upload chain, so blocked-adapter errors from both paths update
 * one model. The getters return logging-wrapped services, and a Stopwatch logs how long each stage
 * took.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.facade;

import android.content.Context;

import com.caltelix.cc.aftermarket.app.android.framework.network.HttpClientProvider;
import com.caltelix.cc.aftermarket.app.android.framework.user.UserBackendService;
import com.caltelix.cc.aftermarket.app.android.framework.util.SettingsStore;
import com.caltelix.cc.aftermarket.app.android.framework.util.Stopwatch;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisManager;
import com.caltelix.cc.aftermarket.app.android.internal.framework.androidimpl.Encryptor;
import com.caltelix.cc.aftermarket.app.android.internal.framework.network.ClientConfigurer;
import com.caltelix.cc.aftermarket.app.android.internal.framework.network.EndpointFactory;
import com.caltelix.cc.aftermarket.app.android.internal.framework.resource.ObdAdapterClientFactoryImpl;
import com.caltelix.cc.aftermarket.app.android.internal.framework.util.backend.AuthPropertiesProvider;
import com.caltelix.cc.aftermarket.app.android.internal.framework.util.backend.DefaultBackendClientProvider;
import com.caltelix.cc.aftermarket.app.android.internal.framework.util.bluetooth.BluetoothManager;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.ObdPreferences;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.backend.BackendDataServiceFactory;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.connection.VehicleDiagnosisService;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model.BlockedObdAdapterProblemModel;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model.VehicleModelHolder;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.smk.SessionMasterKeyProviderFactory;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.upload.MultiUploadListener;

import java.io.File;
import java.util.concurrent.Executor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class FacadeProvider implements com.caltelix.cc.aftermarket.app.android.framework.FacadeProvider {

	private static final Logger log = LoggerFactory.getLogger("carla-fw-general----");

	/**
	 * Held without a wrapper, unlike the two services returned by the getters, which go through
	 * logging wrappers.
	 */
	public final VehicleDiagnosisFacade diagnosisFacade;
	private final UserBackendService userFacade;
	private final DiagnosisManager vehicleFacade;

	/**
	 * The user service reaches this store only through LoggingUserFacade.
	 */
	private final FileBackedStore internalFacade;

	public FacadeProvider(final VehicleDiagnosisService diagService,
	                      final BluetoothManager btManager,
	                      final Executor executor,
	                      final SettingsStore settings,
	                      final Context context,
	                      final ObdPreferences obdPreferences,
	                      final SessionMasterKeyProviderFactory smkFactory,
	                      final String citsBaseUrl,
	                      final AuthPropertiesProvider auth,
	                      final HttpClientProvider httpFactory,
	                      final BlockedObdAdapterProblemModel blockedAdapterGuard,
	                      final EndpointFactory endpointFactory) {

		// Clears the "default preferences" key from the settings store every time a provider is
		// built.
		settings.clearKey("default preferences");

		final Stopwatch totalStopWatch = new Stopwatch(log);

		// The cache directory is the data location for both the user store and the vehicle model
		// holder.
		final File dataFile = context.getCacheDir();
		log.info("FacadeProvider CacheDir=" + dataFile.getAbsolutePath());

		final DefaultBackendClientProvider backendFactory = new DefaultBackendClientProvider(citsBaseUrl, auth, httpFactory, blockedAdapterGuard);
		final DiagnosisErrorCallback diagCallback = new DiagnosisErrorCallback(blockedAdapterGuard);
		// The adapter client factory reports errors through diagCallback, which writes into
		// blockedAdapterGuard.
		final ObdAdapterClientFactoryImpl fac = new ObdAdapterClientFactoryImpl(diagCallback, endpointFactory);

		internalFacade = new FileBackedStore(dataFile, auth, backendFactory, fac);

		{
			this.userFacade = new LoggingUserFacade(internalFacade);
		}

		totalStopWatch.logLap("User Facade");

		FacadeConfig config = new FacadeConfigBuilder()
				.setBackendClient(backendFactory)
				.setStorage(diagService)
				.setBluetooth(btManager)
				.setExecutor(executor)
				.setVehicleModel(obdPreferences)
				.setDataFile(dataFile)
				.setContext(context)
				.setSmkProvider(smkFactory)
				.build();

		// Takes its inputs from the built config instead of the constructor parameters, and the
		// Encryptor is created from the same Android context.
		final VehicleModelHolder model = new VehicleModelHolder(config.vehicleModel, config.executor, config.dataFile, new Encryptor(config.context));

		// upload Diagnosis Event Listener
		final ClientConfigurer uploadLogic = new MultiUploadListener();
		// Registers two listeners on the upload chain: a model updater for unknown VINs and the
		// shared blocked-adapter callback.
		uploadLogic.configure(new UnknownVinDiagnosisProblemModelUpdater(model));

		uploadLogic.configure(diagCallback);

		// The same uploadLogic instance is passed both to the data service factory and to the
		// facade itself.
		diagnosisFacade = new VehicleDiagnosisFacade(config, new BackendDataServiceFactory(uploadLogic, endpointFactory), model, uploadLogic);
		this.vehicleFacade = new DiagnosisManager(new LoggingVehicleDiagnosisFacade(diagnosisFacade));

		totalStopWatch.logLap("Vehicle Diagnosis Facade");

		// Reports the total time since the Stopwatch was created, which leaves out the settings
		// clear above.
		totalStopWatch.logElapsed("new FacadeProvider()");
	}

	@Override
	public final UserBackendService getUserBackendService() {
		return userFacade;
	}

	@Override
	public final DiagnosisManager getDiagnosisManager() {
		return vehicleFacade;
	}

}
