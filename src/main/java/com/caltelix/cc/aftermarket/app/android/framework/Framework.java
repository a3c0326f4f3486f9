/*
 * Static entry point that builds and holds the single framework facade and prepares the diagnosis
 * data it relies on. initFramework wires shared collaborators into the internal facade under the
 * class lock and publishes it, and getFacadeProvider2, getInstance, isInitialized2 and reset read
 * it under that same lock. prepareData deploys the asset data when needed, trims the cache
 * directory and counts down the latch that initFramework hands to the WhisperDataSource.
 * initFramework counts the latch down itself when the data is already deployed. Both paths share
 * one lazily created preference store and one parameterization helper.
 */
package com.caltelix.cc.aftermarket.app.android.framework;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Debug;

import com.caltelix.cc.aftermarket.app.android.framework.settings.SharedPreferenceStore;
import com.caltelix.cc.aftermarket.app.android.framework.util.PreferenceStore;
import com.caltelix.cc.aftermarket.app.android.framework.whisper.WhisperAPI;
import com.caltelix.cc.aftermarket.app.android.internal.framework.network.rest.HttpEndpointFactory;
import com.caltelix.cc.aftermarket.app.android.internal.framework.androidimpl.FileCache;
import com.caltelix.cc.aftermarket.app.android.internal.framework.androidimpl.FileScan;
import com.caltelix.cc.aftermarket.app.android.internal.framework.androidimpl.MainThreadExecutor;
import com.caltelix.cc.aftermarket.app.android.internal.framework.diagnosis.DiagnosisPreferences;
import com.caltelix.cc.aftermarket.app.android.internal.framework.diagnosis.ParameterizationHelper;
import com.caltelix.cc.aftermarket.app.android.internal.framework.diagnosis.RuntimeDirectoryUtil;
import com.caltelix.cc.aftermarket.app.android.internal.framework.facade.VehicleDiagnosisFacade;
import com.caltelix.cc.aftermarket.app.android.internal.framework.resource.UserAgentProvider;
import com.caltelix.cc.aftermarket.app.android.internal.framework.util.LogLevel;
import com.caltelix.cc.aftermarket.app.android.internal.framework.util.FileUtils;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.ObdPreferences;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model.VehicleDiagnosisModelCache;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model.VehicleModelHolder;
import com.caltelix.cc.aftermarket.app.android.internal.framework.util.backend.AuthenticationHeaderProvider;
import com.caltelix.cc.aftermarket.app.android.internal.framework.network.ToolkitHttpClientFactory;
import com.caltelix.cc.aftermarket.app.android.internal.framework.androidimpl.BluetoothStateMonitor;
import com.caltelix.cc.aftermarket.app.android.internal.framework.androidimpl.device.BatteryInfo;
import com.caltelix.cc.aftermarket.app.android.internal.framework.androidimpl.statuslog.StatusLogHandler;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model.BlockedObdAdapterProblemModel;
import com.caltelix.cc.aftermarket.app.android.internal.framework.facade.DiagnosisErrorCallback;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.smk.SessionMasterKeyProviderFactoryImpl;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.diaglogic.WhisperDataSource;
import com.caltelix.cc.app.toolkit.cam.app_component_management.AppComponentRegistry;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Entry point of the framework for aftermarket vehicle diagnosis.
 */
@SuppressLint("DefaultLocale")
public class Framework {

	/**
	 * Creating instances of this class is prohibited.
	 */
	protected Framework() {
		// Framework is not to be instantiated
	}

	/**
	 * Created once, when the class loads.
	 */
	public static final Runnable initializer = new FrameworkResetRunnable();

	/**
	 * Deploys the diagnosis data if needed and cleans up the cache directory.
	 * 
	 * @param context
	 *            the current application context
	 */
	public static void prepareData(final Context context) {
		// nothing should be done if the data is already in place
		final ParameterizationHelper parameterizationHelper = getParameterizationHelper(context);
		// Deployment runs only while the helper does not report the data as deployed, so later
		// calls skip straight to the runtime copy and cache cleanup.
		if (!parameterizationHelper.isDataDeployed()) {
			// The version is read before the install area is wiped, so the stored version matches
			// the data that is about to be deployed.
			final int newDeploymentVersion = parameterizationHelper.getCurrentVersion();
			ParameterizationHelper.LOG.info("ENTER " + "ParameterizationHelper#deployParameterizationData: ");
			try {
				ParameterizationHelper.LOG.info("ParameterizationHelper#deployParameterizationData: "
						+ "begin wipeWhisperInstallArea");
				// The install directory is wiped first, so files left by an earlier deployment do
				// not survive next to the new asset copy.
				FileUtils.deleteRecursively(parameterizationHelper.directoryProvider.installDirectory);
				ParameterizationHelper.LOG.info("ParameterizationHelper#deployParameterizationData: "
						+ "begin copyAssetDataToInstallDirectoryRecursively");
				// The empty path starts the asset copy at the asset root.
				parameterizationHelper.deployAssets("");
				RuntimeDirectoryUtil.createIfNotExists(parameterizationHelper.directoryProvider);
				ParameterizationHelper.LOG.info("ParameterizationHelper#deployParameterizationData: "
						+ "begin setDiagnosisParameterizationDeployed");
				DiagnosisPreferences diagnosisPreferences = parameterizationHelper.preferences;
				// The version is written before the deployed flag, which is set last. If any
				// earlier step throws an IOException, the flag is never set and a later call
				// deploys again.
				diagnosisPreferences.fileUtil.setInt(DiagnosisPreferences.DEPLOYMENT_VERSION_KEY,
						newDeploymentVersion);
				diagnosisPreferences.fileUtil.setFlag(DiagnosisPreferences.DEPLOYED_KEY, true);
			} catch (IOException e) {
				ParameterizationHelper.LOG.error("ParameterizationHelper#deployParameterizationData: "
						+ " error while diagnosis data deployment", e);
			}
			ParameterizationHelper.LOG.info("LEAVE " + "ParameterizationHelper#deployParameterizationData: ");
		}

		// This step and the cache cleanup run on every call, whether or not deployment happened or
		// failed.
		RuntimeDirectoryUtil.copyOldRuntimeDirectoryIfAllowed(parameterizationHelper.context,
				parameterizationHelper.directoryProvider);
		// The limit is 5242880 bytes, which is 5 × 1024 × 1024, or 5 MiB.
		cleanupCacheDirectory(context, 5242880L);

		// The latch is released here even after a failed deployment, so code waiting on it is not
		// blocked forever.
		initLatch.countDown();
	}

	/**
	 * Logger with a fixed name, shared by reset and initFramework.
	 */
	static final Logger log = LoggerFactory.getLogger("carla-fw-general----");

	/**
	 * Gets the {@link FacadeProvider} to talk to the framework. If the framework has not been initialized with
	 * {@link #initFramework(Context)} evocation of this method will result in an exception.
	 *
	 * @return The {@link FacadeProvider}; never <code>null</code>
	 * @see #isInitialized2()
	 */
	public static FacadeProvider getFacadeProvider2() {
		// Reading under the class lock makes the facade published by initFramework visible to any
		// thread.
		synchronized (Framework.class) {
			// Before a successful initFramework the facade is null, and callers get an
			// IllegalStateException instead of a null value.
			if (facade == null) {
				throw new IllegalStateException(
						"Framework is not initialized, you can only use getFacadeProvider() if isInitialized() returns true");
			}
			return facade;
		}
	}

	/**
	 * Tells whether the framework has already been initialized.
	 *
	 * @return <dfn>true</dfn> iff the framework has already been initialized
	 * @see #initFramework(Context)
	 * @see #getFacadeProvider2()
	 */
	public static boolean isInitialized2() {
		synchronized (Framework.class) {
			return facade != null;
		}
	}

	/**
	 * The framework's services, under the name the app calls them.
	 *
	 * @return the {@link FacadeProvider}, as {@link #getFacadeProvider2()}
	 */
	public static FacadeProvider getInstance() {
		return getFacadeProvider2();
	}

	/**
	 * Resets the vehicle diagnosis models of the framework, if it is initialized.
	 */
	public static void reset() {
		log.debug("ENTER Framework#reset " + Thread.currentThread().getId());
		synchronized (Framework.class) {
			// When the framework is not initialized this is a no-op. Holding the class lock keeps
			// a reset from interleaving with initFramework.
			if (facade != null) {
				VehicleDiagnosisFacade diagnosisFacade = facade.diagnosisFacade;
				VehicleDiagnosisFacade.LOGGER.debug("ENTER VehicleDiagnosisFacade#resetModels "
						+ Thread.currentThread().getId());
				// The repository is cleared first, then each model of the holder in turn. The
				// upload cache only has its models and timestamps maps cleared, without the
				// resetAndNotify call the other models receive.
				diagnosisFacade.repository.reset();
				VehicleModelHolder modelHolder = diagnosisFacade.vehicleModel;
				VehicleModelHolder.LOG.debug("ENTER VehicleModelHolder#resetAndNotify "
						+ Thread.currentThread().getId());
				modelHolder.mergedModel.resetAndNotify();
				modelHolder.liveModelManager.resetAndNotify();
				modelHolder.cacheModel.resetAndNotify();
				VehicleDiagnosisModelCache modelCache = modelHolder.uploadModel;
				modelCache.models.clear();
				modelCache.timestamps.clear();
				modelHolder.sessionModel.resetAndNotify();
				VehicleModelHolder.LOG.debug("LEAVE VehicleModelHolder#resetAndNotify "
						+ Thread.currentThread().getId());
				VehicleDiagnosisFacade.LOGGER.debug("LEAVE VehicleDiagnosisFacade#resetModels "
						+ Thread.currentThread().getId());
			}
		}
		log.debug("LEAVE Framework#reset " + Thread.currentThread().getId());
	}

	/**
	 * Initializes the framework with the given context. You can only initialize the framework once, subsequent calls to
	 * this method only log an error.
	 *
	 * @param context
	 *            The context of the app that will use this framework
	 * @throws FrameworkInitException
	 *             If some parts of the framework could not be initialized
	 * @see #isInitialized2()
	 * @see #getFacadeProvider2()
	 */
	public static void initFramework(Context context) throws FrameworkInitException {
		synchronized (Framework.class) {
			// This line runs before the try block, so an exception here reaches the caller
			// unwrapped, not as a FrameworkInitException.
			final Application appContext = (Application) context.getApplicationContext();
			// The log level is fixed at DEBUG and passed only to the endpoint factory.
			final LogLevel logLevel = LogLevel.DEBUG;
			// The class lock is taken again here. Java monitors are reentrant, so the nested block
			// does not block the thread that already holds it.
			synchronized (Framework.class) {
				com.caltelix.cc.aftermarket.app.android.internal.framework.facade.FacadeProvider frameworkFacade;
				final PreferenceStore preferences = getPreferences(appContext);
				final ObdPreferences obdPreferences = new ObdPreferences(preferences);

				// BEGIN default
				log.info("Framework#initFrameworkOnApplicationCreate Initializing default whisper data source provider");
				// The collaborators below are built before the once-only check and share instances
				// with one another. The problem model feeds the error callback, the error callback
				// and endpoint factory feed the key provider factory, and all of these feed the
				// data source. The facade later receives the same instances.
				final BluetoothStateMonitor defaultAdapterPEnabledStateProvider = new BluetoothStateMonitor(
						MainThreadExecutor.MAIN_THREAD_EXECUTOR);
				final String userAgent = new UserAgentProvider(appContext).userAgent;
				final AuthenticationHeaderProvider authHeaderProvider = new AuthenticationHeaderProvider();
				final ToolkitHttpClientFactory toolkitHttpClientFactory = new ToolkitHttpClientFactory();
				final BlockedObdAdapterProblemModel defaultProblemModel = new BlockedObdAdapterProblemModel(
						MainThreadExecutor.MAIN_THREAD_EXECUTOR);
				final DiagnosisErrorCallback errorCallback = new DiagnosisErrorCallback(
						defaultProblemModel);
				final HttpEndpointFactory endpointFactory = new HttpEndpointFactory(
						toolkitHttpClientFactory, userAgent, authHeaderProvider, logLevel);
				final SessionMasterKeyProviderFactoryImpl smkProviderFactory = new SessionMasterKeyProviderFactoryImpl(
						errorCallback, endpointFactory);
				// The data source receives initLatch, which ties it to prepareData and to the
				// deployed-data check below.
				final WhisperDataSource dataSourceProvider = new WhisperDataSource(
						defaultAdapterPEnabledStateProvider, obdPreferences, initLatch, userAgent,
						smkProviderFactory);
				// END default

				try {
					// A repeated call only logs an error and returns normally, without throwing.
					if (facade != null) {
						log.error("Framework#initFrameworkOnApplicationCreate You can init only once");
					} else {
						// The context is stored before anything that can fail. A failed
						// initialization therefore still leaves it set for logMemoryInfo.
						Framework.appContext = appContext;
						ParameterizationHelper parameterizationHelper = getParameterizationHelper(appContext);
						String whisperInstallDirectory = parameterizationHelper.directoryProvider
								.installDirectory.getPath();
						String whisperRuntimeDirectory = parameterizationHelper.directoryProvider
								.runtimeDirectory.getPath();
						log.info("Whisper install directory: " + whisperInstallDirectory);
						log.info("Whisper runtime directory: " + whisperRuntimeDirectory);
						// The runtime path is passed first and the install path second.
						WhisperAPI.initWhisperDirectories(whisperRuntimeDirectory,
								whisperInstallDirectory);

						// The registry is initialized only if no instance exists, so a registry
						// set up elsewhere is kept.
						if (AppComponentRegistry.getInstance() == null) {
							AppComponentRegistry.initialize(appContext);
						}

						ParameterizationHelper helper = getParameterizationHelper(Framework.appContext);
						// If the data is already deployed, the latch is released now. Otherwise
						// the release waits for prepareData.
						if (helper.isDataDeployed()) {
							initLatch.countDown();
						}

						frameworkFacade = new com.caltelix.cc.aftermarket.app.android.internal.framework.facade.FacadeProvider(dataSourceProvider,
								defaultAdapterPEnabledStateProvider,
								MainThreadExecutor.MAIN_THREAD_EXECUTOR,
								getPreferences(appContext), appContext, obdPreferences,
								smkProviderFactory, userAgent, authHeaderProvider,
								toolkitHttpClientFactory, defaultProblemModel, endpointFactory);
						// The facade is assigned only after its constructor returns. Any failure
						// up to this point leaves it null, so isInitialized2 stays false and a new
						// initFramework call can try again.
						facade = frameworkFacade;

						// This registration runs after the facade is published. If it throws, the
						// framework counts as initialized even though the caller receives a
						// FrameworkInitException.
						StatusLogHandler.register(Framework.appContext);
					}
				} catch (Throwable t) {
					// Each exception in the cause chain is logged on its own before the original
					// is wrapped.
					for (Throwable tt = t; tt != null; tt = tt.getCause()) {
						log.error(tt.getClass().getName() + ": " + tt.getMessage(), tt);
					}
					throw new FrameworkInitException("Could not initialize framework: "
							+ t.getMessage(), t);
				}
			}
		}
	}

	/**
	 * The count is one, so the first countDown from either prepareData or initFramework releases
	 * any waiters, and later calls have no effect.
	 */
	private static CountDownLatch initLatch = new CountDownLatch(1);
	private static SharedPreferenceStore preferences;
	private static ParameterizationHelper parameterizationHelper;

	/**
	 * Get the parameterization helper singleton instance.
	 * 
	 * @param context
	 *            the application context
	 * @return the shared parameterization helper instance
	 */
	private static ParameterizationHelper getParameterizationHelper(final Context context) {
		synchronized (Framework.class) {
			// The helper is created once, with the context of the first caller. Contexts passed on
			// later calls are ignored.
			if (parameterizationHelper == null) {
				parameterizationHelper = new ParameterizationHelper(context,
						getPreferences(context));
			}
			return parameterizationHelper;
		}
	}

	private static PreferenceStore getPreferences(Context appContext) {
		synchronized (Framework.class) {
			// The store is created on first use. The "initial preference" key is cleared only at
			// that moment, not on later calls.
			if (preferences == null) {
				preferences = new SharedPreferenceStore(appContext);
				if (preferences != null) {
					preferences.clearKey("initial preference");
				}
			}
			return preferences;
		}
	}

	/**
	 * The facade is null until initFramework succeeds, and every read and write of it happens
	 * under the Framework.class lock.
	 */
	private static com.caltelix.cc.aftermarket.app.android.internal.framework.facade.FacadeProvider facade;
	private static AtomicBoolean headerWritten = new AtomicBoolean();
	/**
	 * Set by initFramework and read without the lock by logMemoryInfo, which falls back to "???"
	 * while it is null.
	 */
	private static Context appContext;

	@SuppressWarnings("UnusedDeclaration")
	public static void logMemoryInfo() {
		Context context = appContext;
		// getAndSet lets only the first call in the process enter this block, even with concurrent
		// callers.
		if (!headerWritten.getAndSet(true)) {
			final String info = "dalvikPss\tdalvikPrivate\tdalvikShared\t"
					+ "nativePss\tnativePrivate\tnativeShared\t"
					+ "otherPss\totherPrivate\totherShared\t" + "activeThreadCount\t"
					+ "batteryLevel\t" + Build.VERSION.RELEASE;
		}
		Debug.MemoryInfo memInfo = new Debug.MemoryInfo();
		Debug.getMemoryInfo(memInfo);
		String dalvikInfo = String.format("%3d\t%3d\t%3d", memInfo.dalvikPss,
				memInfo.dalvikPrivateDirty, memInfo.dalvikSharedDirty);
		String nativeInfo = String.format("%3d\t%3d\t%3d", memInfo.nativePss,
				memInfo.nativePrivateDirty, memInfo.nativeSharedDirty);
		String otherInfo = String.format("%3d\t%3d\t%3d", memInfo.otherPss,
				memInfo.otherPrivateDirty, memInfo.otherSharedDirty);
		int tcount = Thread.activeCount();
		String threadCount = String.format("%3d", tcount);
		// Example: a level of 0.873 becomes 87.3, which rounds to 87, and "%3s%%" then yields "
		// 87%". With no context the result is "???%".
		String batteryLevelStr = (context == null) ? "???" : Long.toString(Math.round(
				BatteryInfo.getBatteryLevel(context) * 100.0));
		String batteryLevel = String.format("%3s%%", batteryLevelStr);
		String line = dalvikInfo + "\t" + nativeInfo + "\t" + otherInfo + "\t" + threadCount
				+ "\t" + batteryLevel;
	}

	/**
	 * Deletes the oldest files of the cache directory once its total size reaches the given limit.
	 *
	 * @param maxSize
	 *            the size in bytes below which nothing is deleted
	 */
	private static void cleanupCacheDirectory(final Context context, final long maxSize) {
		FileCache fileCache = new FileCache(context.getCacheDir());
		long startTime = System.currentTimeMillis();
		FileScan fileScan = new FileScan(fileCache);
		// The scan adds up the size of every file below the cache directory into
		// fileScan.totalSize.
		fileCache.scan(fileCache.directory, fileScan, 0);
		// The comparison is strict, so a total exactly at the limit also triggers deletion. For
		// example, 6000000 bytes against the 5242880-byte limit goes to deleteOldestFiles, while
		// 4000000 bytes only logs.
		if (fileScan.totalSize < maxSize) {
			FileCache.log.info(
					"CacheCleaner.cleanupOldestFiles Do not delete any files in cache directory - size is {} / {}",
					Long.valueOf(fileScan.totalSize), Long.valueOf(maxSize));
		} else {
			FileCache.deleteOldestFiles(fileScan);
		}
		long endTime = System.currentTimeMillis();
		FileCache.log.info("CacheCleaner.cleanupOldestFiles took {}ms", Long.valueOf(endTime - startTime));
	}
}
