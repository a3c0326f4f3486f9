/*
 * Wraps a DiagLogicService so that each call is traced through a MethodTracer. Each call logs an
 * enter record with a start value, then either a result summary on return or an abort record on a
 * RuntimeException, which is rethrown unchanged. The delegate's return value is passed back as it
 * is; only the log text is built here. For cycle steps the summary reduces the vehicle status to
 * the VIN, the error code, a set of DTCs keyed by requested device id and a set of measured
 * values.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.facade;

import com.google.protobuf.ByteString;
import com.caltelix.cc.aftermarket.app.android.diaglogic.DiagLogicService;
import com.caltelix.cc.aftermarket.app.android.diaglogic.values.Values$DiagPreview;
import com.caltelix.cc.aftermarket.app.android.diaglogic.values.Values$DtcCollection;
import com.caltelix.cc.aftermarket.app.android.diaglogic.values.Values$MeasuredItem;
import com.caltelix.cc.aftermarket.app.android.diaglogic.values.Values$Value;
import com.caltelix.cc.aftermarket.app.android.diaglogic.values.Values$VehicleStatus;
import com.caltelix.cc.aftermarket.app.android.framework.util.MethodTracer;

import java.util.HashSet;
import java.util.Set;

public final class TracingDiagLogic implements DiagLogicService {

	private static final MethodTracer log = new MethodTracer("DiagLogic");

	private final DiagLogicService delegate;

	public TracingDiagLogic(final DiagLogicService delegate) {
		this.delegate = delegate;
	}

	@Override
	public final Values$DiagPreview getPreview() {
		final long start = log.enter("preview");
		try {
			final Values$DiagPreview res = delegate.getPreview();
			final StringBuilder msg = new StringBuilder();
			// Unset optional protobuf fields print as empty text, not as defaults; with only an
			// interval of 5 set, the text is "DiagPreview interval=5, pending=, completed=".
			msg.append(res == null ? "null" : "DiagPreview interval=" + (res.hasInterval() ? Long.toString(res.interval_) : "") +
					", pending=" + (res.hasPendingActionToken() ? res.getPendingActionToken() : "") +
					", completed=" + (res.hasCycleCompleted() ? Boolean.toString(res.cycleCompleted_) : ""));
			log.leaveWithResult("preview", start, msg.toString());
			return res;
		} catch (final RuntimeException e) {
			log.abort("preview", start, e);
			// Only RuntimeException is traced; Errors propagate without an abort record.
			throw e;
		}
	}

	/**
	 * Joins signed decimal byte values with no separator; for example, bytes 1, -2, 30 become
	 * "1-230".
	 */
	private static String bytesToString(ByteString b) {
		StringBuffer b2 = new StringBuffer();
		for (byte b1 : b) {
			b2.append(Byte.toString(b1));
		}
		return b2.toString();
	}

	@Override
	public final Values$VehicleStatus runCycleStep(final String actionToken) {
		final long start = log.enterWithArgument("runCycleStep", actionToken);
		try {
			final Values$VehicleStatus res = delegate.runCycleStep(actionToken);
			final StringBuilder msg = new StringBuilder();
			if (res == null) {
				msg.append("null");
			} else {
				// HashSets drop duplicates and keep no order, so a repeated measured item or DTC
				// appears once, in no fixed position.
				final Set<String> dtcs = new HashSet<>();
				final Set<String> mv = new HashSet<>();
				for (int i = 0; i < res.getMeasuredItemCount(); i++) {
					final Values$MeasuredItem dv = res.getMeasuredItem(i);
					StringBuilder msgg = new StringBuilder().append(dv.getDataId()).append("=");
					if (dv.hasValue()) {
						Values$Value value = dv.value_;
						String s = null;
						// A value type not covered here leaves s null, which StringBuilder appends
						// as the text "null".
						switch (value.valueType_) {
							case BOOLEAN:
								s = Boolean.toString(value.booleanValue_);
								break;
							case BYTEARRAY:
								s = bytesToString(value.bytesValue_);
								break;
							case DOUBLE:
								s = Double.toString(value.doubleValue_);
								break;
							case LONG:
								s = Long.toString(value.longValue_);
								break;
							case STRING:
								s = value.getStringValue();
								break;
						}
						msgg.append(s);
					} else {
						msgg.append("null");
					}
					mv.add(msgg.toString());
				}
				for (int i = 0; i < res.getDtcCollectionCount(); i++) {
					final Values$DtcCollection dtcs2 = res.getDtcCollection(i);
					String deviceId = dtcs2.getRequestedDeviceId();
					for (int j = 0; j < dtcs2.getDtcCount(); j++) {
						// Each DTC is keyed as deviceId#troubleCode; for example, device ECU1 with
						// code P0300 gives "ECU1#P0300".
						dtcs.add(deviceId + "#" + dtcs2.getDtc(j).getTroubleCode());
					}
				}
				// A missing VIN prints "null", and an error code prints as "#code", otherwise as
				// "OK".
				msg.append("VehicleStatus vin=").append(res.hasAssignedVin() ? res.getAssignedVin() : "null")//
						.append(", speed=")//
						.append(", error=").append(res.hasErrorCodeAsString() ? "#" + res.getErrorCodeAsString() : "OK")//
						.append(", dtc's=").append(dtcs)//
						.append(", measuredValues=")//
						.append(mv);
			}
			log.leaveWithResult("runCycleStep", start, msg.toString());
			return res;
		} catch (final RuntimeException e) {
			log.abort("runCycleStep", start, e);
			throw e;
		}
	}

	@Override
	public final boolean requestRepeatCycleStep() {
		final long start = log.enter("requestRepeatCycleStep");
		try {
			final boolean res = delegate.requestRepeatCycleStep();
			// No summary is built for this call; the boolean result itself is logged.
			log.leaveWithResult("requestRepeatCycleStep", start, Boolean.valueOf(res));
			return res;
		} catch (final RuntimeException e) {
			log.abort("requestRepeatCycleStep", start, e);
			throw e;
		}
	}

}
