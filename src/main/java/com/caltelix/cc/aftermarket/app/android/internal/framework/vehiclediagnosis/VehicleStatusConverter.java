/*
 * Turns diagnosis-logic protobuf messages into framework objects. toVehicleStatus builds an
 * ErrorInfo, collectRequestedDeviceIds gathers device ids, convertErrorDetails maps each DTC to an
 * ErrorDetail and convertMeasuredValues appends measured items to a caller's list. The methods
 * read some message fields directly. Such a string field may still hold a ByteString; it is
 * decoded and, when valid UTF-8, the text is written back into the message, so these methods
 * change the messages they are given. Apart from the logger they keep no state.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis;

import com.google.protobuf.ByteString;
import com.caltelix.cc.aftermarket.app.android.diaglogic.values.Values$Dtc;
import com.caltelix.cc.aftermarket.app.android.diaglogic.values.Values$Dtc$Flag;
import com.caltelix.cc.aftermarket.app.android.diaglogic.values.Values$DtcCollection;
import com.caltelix.cc.aftermarket.app.android.diaglogic.values.Values$MeasuredItem;
import com.caltelix.cc.aftermarket.app.android.diaglogic.values.Values$Value;
import com.caltelix.cc.aftermarket.app.android.diaglogic.values.Values$VehicleStatus;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.ErrorInfo;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.ErrorInfoBuilder;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.IErrorDetail;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.IErrorDetail;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.MeasuredItem;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model.ErrorDetail;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model.MeasuredValueFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Converts vehicle status data of the diagnosis logic into framework objects.
 * 
 */
public final class VehicleStatusConverter {
	/**
	 * One logger for all static methods.
	 */
	private final static Logger LOG = LoggerFactory.getLogger("carla-fw-diagnosis--");

	
	/**
	 * A null message or an unset field gives an empty string; for example, a null status yields an
	 * ErrorInfo with code "" and message "".
	 */
	public static ErrorInfo toVehicleStatus(final Values$VehicleStatus whisperVehicleStatus) {
        final String errorCode = (whisperVehicleStatus == null || !whisperVehicleStatus.hasErrorCodeAsString()) ? "" : whisperVehicleStatus.getErrorCodeAsString();
        final String errorMessage;
        if (whisperVehicleStatus != null && whisperVehicleStatus.hasErrorMessage()) {
            final Object rawErrorMessage = whisperVehicleStatus.errorMessage_;
            if (rawErrorMessage instanceof String) {
                errorMessage = (String) rawErrorMessage;
            } else {
                // still held as bytes: decode and cache the text when it is valid UTF-8
                final ByteString bytes = (ByteString) rawErrorMessage;
                // Invalid UTF-8 still decodes, but the text is not cached, so the next read
                // decodes the bytes again.
                errorMessage = bytes.toStringUtf8();
                if (bytes.isValidUtf8()) {
                    whisperVehicleStatus.errorMessage_ = errorMessage;
                }
            }
        } else {
            errorMessage = "";
        }

		final ErrorInfoBuilder builder = ErrorInfo.newBuilder();
		builder.errorCode = errorCode;
		builder.errorMessage = errorMessage;
		final ErrorInfo status = builder.build();
		
		return status;
	}

    /**
     * The HashSet drops duplicates: ids "A", "B", "A" give {"A", "B"}. A null message gives an
     * empty set.
     */
    public static Set<String> collectRequestedDeviceIds(final Values$VehicleStatus whisperVehicleStatus) {
		final Set<String> usedDeviceIds = new HashSet<>();

    	if (whisperVehicleStatus != null) {
    		for (int i = 0; i < whisperVehicleStatus.getDtcCollectionCount(); ++i) {
				usedDeviceIds.add(whisperVehicleStatus.getDtcCollection(i).getRequestedDeviceId());
			} 
    	}
		
		return usedDeviceIds;
	}

	/**
	 * Gives one detail per DTC over all collections, in order; dtcCollections must not be null.
	 */
	public static List<IErrorDetail> convertErrorDetails(final List<Values$DtcCollection> dtcCollections, final Date timestamp) {
		List<IErrorDetail> errorDetails = new ArrayList<>();
		
		for(final Values$DtcCollection dtcCollection : dtcCollections) {
			try {
				for(final Values$Dtc dtc : dtcCollection.dtc_) {
					final String requestedDeviceId = dtcCollection.getRequestedDeviceId();

					final String respondedDeviceId;
					final Object rawRespondedDeviceId = dtc.respondedDeviceId_;
					if (rawRespondedDeviceId instanceof String) {
						respondedDeviceId = (String) rawRespondedDeviceId;
					} else {
						// still held as bytes: decode and cache the text when it is valid UTF-8
						final ByteString bytes = (ByteString) rawRespondedDeviceId;
						respondedDeviceId = bytes.toStringUtf8();
						if (bytes.isValidUtf8()) {
							dtc.respondedDeviceId_ = respondedDeviceId;
						}
					}

					// Only the SPORADIC flag maps to SPORADIC; every other flag value becomes
					// STATIC.
					final IErrorDetail.Status status = dtc.sporadicFlag_ == Values$Dtc$Flag.SPORADIC ? IErrorDetail.Status.SPORADIC : IErrorDetail.Status.STATIC;
					final String troubleCode = dtc.getTroubleCode();

					// A missing device id takes the other one's value: requested "" with responded
					// "7E8" sets both to "7E8".
					final ErrorDetail errorDetail = ErrorDetail.builder()
							.setTroubleCode(troubleCode)
							.setStatus(status)
							.setRequestedDeviceId(isSet(requestedDeviceId) ? requestedDeviceId : respondedDeviceId)
							.setRespondedDeviceId(isSet(respondedDeviceId) ? respondedDeviceId : requestedDeviceId)
							.setTimestamp(timestamp)
							.build();

					// Logged after build() so that the message includes the finished detail.
					if (!isSet(requestedDeviceId)) {
						LOG.error("VehicleStatusConverter#convertErrorDetail: " + "requestedDeviceId is not set " + errorDetail);
					}

					if (!isSet(respondedDeviceId)) {
						LOG.error("VehicleStatusConverter#convertErrorDetail: " + "respondedDeviceId is not set " + errorDetail);
					}

					errorDetails.add(errorDetail);
				}
			} catch (IllegalArgumentException e) {
				LOG.error("VehicleStatusConverter#convertErrorDetailList: WhisperDiagnosisDataConverter#convertDeviceId " + dtcCollection.getRequestedDeviceId() + " failed: ", e);
				// One failing collection discards every detail collected so far and stops the
				// loop, so the caller gets an empty list.
				errorDetails = new ArrayList<>();
				break;
			}
		}

		return errorDetails;
	}

	/**
	 * False for null, empty or whitespace-only text.
	 */
	private static boolean isSet(final String requestedDeviceId) {
		return requestedDeviceId != null && requestedDeviceId.trim().length() > 0;
	}

	/**
	 * Adds to measuredItems instead of returning a list; a failing item is skipped and the rest
	 * are still converted.
	 */
	public static void convertMeasuredValues(final Date timestamp, final List<MeasuredItem> measuredItems, final List<Values$MeasuredItem> measuredValues) {
		for (Values$MeasuredItem measuredValue : measuredValues) {
			try {
				final Values$Value protoValue = measuredValue.value_;
				// The first match wins: a missing value type gives the whole message's text, then
				// boolean, bytes, double, long and string are tried in that order.
				Comparable objectValue = null;
				if (!protoValue.hasValueType()) {
					LOG.warn("VehicleStatusConverter#convertMeasuredValue: " + " value has not a valuetype valueClass: " + protoValue.getClass().getName());
					objectValue = protoValue.toString();
				}
				else if (protoValue.hasBooleanValue()) {
					objectValue = protoValue.booleanValue_;
				}
				else if (protoValue.hasBytesValue()) {
					LOG.warn("VehicleStatusConverter#convertMeasuredValue: " + " ByteString ist not itemized valuetype: " + protoValue.valueType_);
					// Uses the ByteString's toString text, not a UTF-8 decoding of its content.
					objectValue = protoValue.bytesValue_.toString();
				}
				else if (protoValue.hasDoubleValue()) {
					objectValue = protoValue.doubleValue_;
				}
				else if (protoValue.hasLongValue()) {
					// The cast keeps only the low 32 bits: 4294967297 (2^32 + 1) becomes 1.
					objectValue = Integer.valueOf((int)protoValue.longValue_);
				}
				else if (protoValue.hasStringValue()) {
					objectValue = protoValue.getStringValue();
				}  
				else {
					objectValue = protoValue.toString();
				}
				
				final String dataId = measuredValue.getDataId();
				final String unit;
				final Object rawUnit = measuredValue.unit_;
				if (rawUnit instanceof String) {
					unit = (String) rawUnit;
				} else {
					// still held as bytes: decode and cache the text when it is valid UTF-8
					final ByteString bytes = (ByteString) rawUnit;
					unit = bytes.toStringUtf8();
					if (bytes.isValidUtf8()) {
						measuredValue.unit_ = unit;
					}
				}

				// An IllegalArgumentException thrown here or above is caught below and skips only
				// this item.
				final MeasuredItem measuredItem = MeasuredValueFactory.FACTORY.createMeasuredValue(dataId, objectValue, unit, timestamp);

				// Items whose created value is null are logged and left out of the list.
				if (measuredItem.getValue() == null) {
					LOG.error("VehicleStatusConverter#convertMeasuredValueList: "+ "value is null for " + measuredValue.getDataId() + ", ignore measured value");

				} else {
					measuredItems.add(measuredItem);
				}
				
			} catch (final IllegalArgumentException e) {
				// Logged only at info level, since these items are skipped as internal.
				LOG.info("VehicleStatusConverter#convertMeasuredValueList: " + "ignore internal measured item: " + measuredValue.getDataId());
			}
		}
		
	}

	
	
}
