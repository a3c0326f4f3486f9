/*
 * Fixed set of references to the collaborators the diagnosis facade is wired from.
 * FacadeConfigBuilder.build() fills it, and VehicleDiagnosisFacade reads it through direct field
 * access within the package. The fields are final, so a config cannot be repointed after
 * construction, though the objects it refers to may still change.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.facade;

import android.content.Context;

import java.io.File;
import java.util.concurrent.Executor;

import com.caltelix.cc.aftermarket.app.android.internal.framework.util.backend.BackendClientProvider;
import com.caltelix.cc.aftermarket.app.android.internal.framework.util.bluetooth.BluetoothManager;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.ObdPreferences;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.connection.VehicleDiagnosisService;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.smk.SessionMasterKeyProviderFactory;

public final class FacadeConfig {
	final Context context;
	/**
	 * This is the only public field, so code outside the package can reach the Bluetooth manager.
	 */
	public final BluetoothManager bluetooth;
	final BackendClientProvider backendClient;
	final VehicleDiagnosisService vehicleStorage;
	final ObdPreferences vehicleModel;
	final Executor executor;
	final File dataFile;
	final SessionMasterKeyProviderFactory smkProvider;

	/**
	 * Each argument is stored as given, with no null checks, so any value left unset in the
	 * builder arrives here as null. On a final class, protected gives the same access as
	 * package-private.
	 */
	protected FacadeConfig(BackendClientProvider backendClient, VehicleDiagnosisService vehicleStorage,
			BluetoothManager bluetooth, Executor executor, ObdPreferences vehicleModel,
			File dataFile, Context context, SessionMasterKeyProviderFactory smkProvider) {
		this.backendClient = backendClient;
		this.vehicleStorage = vehicleStorage;
		this.bluetooth = bluetooth;
		this.executor = executor;
		this.vehicleModel = vehicleModel;
		this.dataFile = dataFile;
		this.context = context;
		this.smkProvider = smkProvider;
	}
}
