/*
 * Adapts the vehicle interface's ProgressListener callbacks to the caller's
 * AdapterConfigurationProgressMonitor. Step counts are rescaled into 60..80 of 100 and passed on.
 * The final report is stored so the facade can read it once configure returns.
 */
package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.vi;

import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.AdapterConfigurationProgressMonitor;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.utils.RangeUtils;
import com.caltelix.cc.app.toolkit.cdc.vehicleinterface.api.conf.NamedConfigData;
import com.caltelix.cc.app.toolkit.cdc.vehicleinterface.api.conf.ProgressListener;

final class VehicleInterfaceProgressMonitorImpl implements ProgressListener {
	private final AdapterConfigurationProgressMonitor progressMonitor;
	/**
	 * Stays null until progressFinished is called.
	 */
	private NamedConfigData report;

	public VehicleInterfaceProgressMonitorImpl(final AdapterConfigurationProgressMonitor monitor) {
		progressMonitor = monitor;
	}

	@Override
	public final void progressFinished(final NamedConfigData configReport) {
		report = configReport;
	}

	@Override
	public final void progressPerformed(final int performed, final int total) {
		// Currently used range is from 60-80 %
		int adjustedValue = RangeUtils.adjustToNewRange(performed, 0, total, 60, 80);
		// For example, 3 of 4 steps gives 3*20/4+60 = 75, reported as 75 of 100; a total of 0
		// divides by zero.
		progressMonitor.progressPerformed(adjustedValue, 100);
	}

	public final NamedConfigData getConfigurationReport() {
		return report;
	}

}
