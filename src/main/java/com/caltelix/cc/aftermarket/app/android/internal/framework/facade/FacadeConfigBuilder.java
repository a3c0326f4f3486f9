/*
 * Collects the eight facade collaborators one at a time and turns them into a FacadeConfig. The
 * builder implements every step interface, and each setter returns the next step. A caller that
 * starts from BackendClientStep is therefore led through backend client, storage, Bluetooth,
 * executor, vehicle model, data file, context and provider factory, and only then reaches build().
 * Used directly as FacadeConfigBuilder, every setter and build() are open in any order.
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

public final class FacadeConfigBuilder
		implements
		StorageStep,
		BluetoothStep,
		ExecutorStep,
		VehicleModelStep,
		FileStep,
		BackendClientStep,
		ContextStep,
		SmkProviderStep
{

	private ObdPreferences vehicleModel;
	private BluetoothManager bluetooth;
	private BackendClientProvider backendClient;
	private VehicleDiagnosisService vehicleStorage;
	private Executor executor;
	private File dataFile;
	private Context context;
	private SessionMasterKeyProviderFactory smkProvider;

	/**
	 * Can be called at any point and makes a new FacadeConfig on each call. Nothing checks that
	 * every step was set, so missing values become null fields.
	 */
	public final FacadeConfig build()
	{
		// The arguments are matched by position, not name, and differ from the field order here.
		// The sequence must stay backendClient, vehicleStorage, bluetooth, executor, vehicleModel,
		// dataFile, context, smkProvider.
		return new FacadeConfig(backendClient, vehicleStorage, bluetooth, executor,
				vehicleModel, dataFile, context, smkProvider);
	}

	@Override
	public final StorageStep setBackendClient(BackendClientProvider backendClient)
	{
		this.backendClient = backendClient;
		return this;
	}

	@Override
	public final ExecutorStep setBluetooth(BluetoothManager bluetooth)
	{
		this.bluetooth = bluetooth;
		return this;
	}

	@Override
	public final ContextStep setDataFile(File dataFile)
	{
		this.dataFile = dataFile;
		return this;
	}

	@Override
	public final BluetoothStep setStorage(VehicleDiagnosisService vehicleStorage)
	{
		this.vehicleStorage = vehicleStorage;
		return this;
	}

	@Override
	public final VehicleModelStep setExecutor(Executor executor)
	{
		this.executor = executor;
		return this;
	}

	@Override
	public final FileStep setVehicleModel(ObdPreferences vehicleModel)
	{
		this.vehicleModel = vehicleModel;
		return this;
	}

	/**
	 * Returns the concrete builder rather than a further step interface, which ends the chain at
	 * build().
	 */
	@Override
	public final FacadeConfigBuilder setSmkProvider(
			SessionMasterKeyProviderFactory smkProviderFacotry)
	{
		this.smkProvider = smkProviderFacotry;
		return this;
	}

	@Override
	public final SmkProviderStep setContext(Context context)
	{
		this.context = context;
		return this;
	}

}
