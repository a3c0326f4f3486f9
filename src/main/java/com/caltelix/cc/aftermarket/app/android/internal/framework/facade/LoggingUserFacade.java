/*
 * Wraps another UserBackendService and forwards every call to it with the same arguments, while
 * recording entry, exit and failure through one MethodTracer shared by all instances. Each method
 * takes a start time from enter or enterWithArgument and passes it back to leave, leaveWithResult
 * or abort so the tracer can pair the events. Any caught exception is rethrown as is, so callers
 * see the same results and failures as with the bare delegate. Several methods are traced under
 * names that differ from their own, so log searches must use the traced name.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.facade;

import com.caltelix.cc.aftermarket.app.android.framework.request.ConnectionConfig;
import com.caltelix.cc.aftermarket.app.android.framework.user.ExtendedPersonName;
import com.caltelix.cc.aftermarket.app.android.framework.user.ObdAdapterData;
import com.caltelix.cc.aftermarket.app.android.framework.user.UserBackendService;
import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException;
import com.caltelix.cc.aftermarket.app.android.framework.util.MethodTracer;

import java.io.IOException;
import java.net.URI;
import java.util.Arrays;
import java.util.List;

public final class LoggingUserFacade implements UserBackendService {

	/**
	 * Static, so every instance writes under the same "UserFacade" tracer name.
	 */
	private static final MethodTracer LOG = new MethodTracer("UserFacade");

	private final UserBackendService delegate;

	/**
	 * The delegate is stored without a null check. With null, each call fails inside its try with
	 * a NullPointerException, which is traced as an abort and rethrown.
	 */
	public LoggingUserFacade(final UserBackendService delegate) {

		this.delegate = delegate;
	}

	@Override
	public List<ExtendedPersonName> listUsers(final ConnectionConfig config) throws BackendCommException {
		// Traced as "readVehicleMasterData" with no argument, so the config is not recorded; the
		// returned list is recorded on success.
		final long startTime = LOG.enter("readVehicleMasterData");
		try {
			final List<ExtendedPersonName> result = this.delegate.listUsers(config);
			LOG.leaveWithResult("readVehicleMasterData", startTime, result);
			return result;
		} catch (RuntimeException | BackendCommException x) {
			LOG.abort("readVehicleMasterData", startTime, x);
			// The same exception object is rethrown after the abort trace, so the multi-catch
			// changes neither the type nor the stack trace the caller sees.
			throw x;
		}
	}

	@Override
	public void deregisterVehicle(final String vin, final ConnectionConfig config) throws BackendCommException {
		final long startTime = LOG.enterWithArgument("deregisterVehicle", vin);
		try {
			this.delegate.deregisterVehicle(vin, config);
			LOG.leave("deregisterVehicle", startTime);
		} catch (RuntimeException | BackendCommException x) {
			LOG.abort("deregisterVehicle", startTime, x);
			throw x;
		}
	}

	@Override
	public void updateUser(final ExtendedPersonName user, final ConnectionConfig config)
			throws BackendCommException {

		final long startTime = LOG.enterWithArgument("updateVehicleData", user);
		try {
			this.delegate.updateUser(user, config);
			LOG.leave("updateVehicleData", startTime);
		} catch (RuntimeException | BackendCommException x) {
			LOG.abort("updateVehicleData", startTime, x);
			throw x;
		}
	}

	@Override
	public String uploadVehicleImage(final String endpoint, final byte[] data, final String dataContentType,
			final ConnectionConfig config) throws BackendCommException {

		// Only the endpoint, the byte count and the content type are traced, not the image bytes.
		// This runs before the try, so a null data array throws NullPointerException here, with no
		// abort trace and without reaching the delegate.
		final long startTime = LOG.enterWithArgument("updateVehicleImage",
				Arrays.asList(endpoint, data.length, dataContentType));
		try {
			final String result = this.delegate.uploadVehicleImage(endpoint, data, dataContentType, config);
			LOG.leaveWithResult("updateVehicleImage", startTime, result);
			return result;
		} catch (RuntimeException | BackendCommException x) {
			LOG.abort("updateVehicleImage", startTime, x);
			throw x;
		}
	}

	@Override
	public void deleteVehicleImage(final ConnectionConfig config, final String vin)
			throws BackendCommException {

		// The traced argument is the config; the vin goes to the delegate only.
		final long startTime = LOG.enterWithArgument("deleteVehicleImage", config);
		try {
			this.delegate.deleteVehicleImage(config, vin);
			LOG.leave("deleteVehicleImage", startTime);
		} catch (RuntimeException | BackendCommException x) {
			LOG.abort("deleteVehicleImage", startTime, x);
			throw x;
		}
	}

	@Override
	public URI loadResource(final String endpoint, final ConnectionConfig config)
			throws BackendCommException, IOException {

		final long startTime = LOG.enter("loadResource");
		try {
			final URI result = this.delegate.loadResource(endpoint, config);
			LOG.leaveWithResult("loadResource", startTime, result);
			return result;
		} catch (RuntimeException | BackendCommException | IOException x) {
			LOG.abort("loadResource", startTime, x);
			throw x;
		}
	}

	@Override
	public ObdAdapterData getObdAdapterData(final ConnectionConfig config, final String obdAdapterId)
			throws BackendCommException {

		final long startTime = LOG.enterWithArgument("readOBDAdapterData", config);
		try {
			final ObdAdapterData result = this.delegate.getObdAdapterData(config, obdAdapterId);
			LOG.leaveWithResult("readOBDAdapterData", startTime, result);
			return result;
		} catch (RuntimeException | BackendCommException x) {
			LOG.abort("readOBDAdapterData", startTime, x);
			throw x;
		}
	}
}
