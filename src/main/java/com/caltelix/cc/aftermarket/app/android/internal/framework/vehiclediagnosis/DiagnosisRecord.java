package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.caltelix.cc.aftermarket.app.android.framework.user.NameProvider;
import com.caltelix.cc.aftermarket.app.android.framework.user.PersonName;
import com.caltelix.cc.aftermarket.app.android.framework.user.PersonNameBuilder;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisResult;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.IErrorDetail;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.MeasuredItem;
import com.caltelix.cc.aftermarket.app.android.internal.framework.util.DateFormatter;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model.ErrorDetail;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model.MeasuredValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract base class for vehicle diagnosis snapshot objects ("diagnosis records"). Keeps vehicle diagnosis data
 * in a single (JSON) entity object, which is used in order to _serialize_ it.
 * <p>
 * Each instance of every child class of this class represents one point in time at which a selection of vehicle
 * diagnosis data was saved.
 * </p>
 */
public abstract class DiagnosisRecord implements DiagnosisResult {

    /** debugging logger instance. */
    private static final Logger LOG = LoggerFactory.getLogger("carla-fw-diagnosis--");
    /**
     * Keyed by each item's description; getMeasuredItem and tagParameterNames rely on this key.
     */
    @SerializedName("vehicleParameterValues")
    private Map<String, MeasuredItem> parameterValues = new HashMap<String, MeasuredItem>();
    /** a list of error codes. */
    @SerializedName("faults")
    private List<ErrorDetail> faults = new ArrayList<ErrorDetail>();
    /** a timestamp of a vehicle checkup store. */
    @SerializedName("timestamp")
    private final long timestamp;
    /** identification name of the user. */
    @Expose(deserialize = false, serialize = false)
    public transient String userIdentifier;
    /** identifier of the OBD adapter. */
    @SerializedName("obdAdapterId")
    private final String obdAdapterId;
    /** identification, why that record has been stored. */
    @SerializedName("reason")
    public String reason;

    /**
     * Constructor using a bunch of data objects to construct a datas record.
     * @param user          the user ID
     * @param meas          list of measured items
     * @param err           list of error details
     * @param when          the timestamp
     * @param i             the reason why the record is stored.
     */
    public DiagnosisRecord(final NameProvider user, final List<MeasuredItem> meas,
            final List<IErrorDetail> err, final Date when, final String i) {
        // user is checked before any field is read from it.
        Validate.notNull(user);
        // userIdentifier is transient and therefore skipped by Gson, so a deserialized record has
        // it null.
        userIdentifier = user.getVin();
        obdAdapterId = user.getObdAdapterId();
        reason = i;

        Validate.notNull(meas);
        putParameters(meas);

        Validate.notNull(err);
        // Every entry must be an ErrorDetail; see toFaultModels.
        faults = toFaultModels(err);

        Validate.notNull(when);
        // Stored as epoch milliseconds, so the record holds no mutable Date.
        timestamp = when.getTime();
    }

    /**
     * Maps all {@link IErrorDetail error details} contained in the {@code vehicleErrorDetails} paramater into a
     * {@link List} of error details.
     * 
     * @param vehicleErrorDetails
     *            the detail objects of the errors
     * @return mapped error code objects
     */
    private static List<ErrorDetail> toFaultModels(final List<IErrorDetail> vehicleErrorDetails) {

        final List<ErrorDetail> retval = new ArrayList<ErrorDetail>();
        for (IErrorDetail errorDetail : vehicleErrorDetails) {
            // Any other IErrorDetail implementation throws ClassCastException here.
            retval.add((ErrorDetail) errorDetail);
        }
        return retval;
    }

    /**
     * Puts all items to the current keeping collection.
     * @param paramValueMap the items to put
     */
    private void putParameters(final List<MeasuredItem> paramValueMap) {
        for (MeasuredItem paramValue : paramValueMap) {
            // Items with the same description overwrite each other, so the last one in the list is
            // kept.
            parameterValues.put(paramValue.getDescription(), paramValue);
        }
    }

    /**
     * Assigns each measured value its key as data id.
     */
    public final void tagParameterNames() {
        for (String key : parameterValues.keySet()) {
            // Every value must be a MeasuredValue, or this throws ClassCastException. dataId
            // becomes the map key, which is the item's description at the time it was stored.
            MeasuredItem pd = parameterValues.get(key);
            ((MeasuredValue) pd).dataId = key;
        }
    }

    @Override
    public final NameProvider getUser() {
        // The stored VIN is placed in firstName and the OBD adapter id in lastName.
        PersonNameBuilder b = PersonName.builder();
        b.firstName = userIdentifier;
        b.lastName = obdAdapterId;
        return b.build();
    }

    @Override
    public final List<MeasuredItem> getMeasuredItems() {
        ArrayList<MeasuredItem> res = new ArrayList<MeasuredItem>(parameterValues.values());
        // A fresh copy sorted by description gives a stable order regardless of HashMap iteration.
        // A null description throws NullPointerException in compare.
        Collections.sort(res, new Comparator<MeasuredItem>() {

            @Override
            public int compare(final MeasuredItem o1, final MeasuredItem o2) {
                return o1.getDescription().compareTo(o2.getDescription());
            }
        });
        return res;

    }

    @Override
    public final List<IErrorDetail> getErrorDetails() {
        // Returns a copy, so callers cannot change the stored faults.
        return new ArrayList<IErrorDetail>(faults);
    }

    @Override
    public final Date getTimestamp() {
        // Returns a new Date on each call, so changing it leaves the record untouched.
        return new Date(this.timestamp);
    }

    @Override
    public final MeasuredItem getMeasuredItem(final String id) {
        // A null id is rejected rather than looked up.
        Validate.notNull(id);
        return parameterValues.get(id);
    }

    @Override
    public final List<String> getDtcCodes() {
        return new ArrayList<String>(parameterValues.keySet());
    }

    @Override
    public boolean equals(final Object o) {
        boolean retval;
        if (this == o) {
            retval = true;
        } else {
            // Uses getClass rather than instanceof, so records of different subclasses are never
            // equal, even with identical data.
            if ((o == null) || (getClass() != o.getClass())) {
                retval = false;
            } else {
                DiagnosisRecord that = (DiagnosisRecord) o;

                // Compares the same six fields that hashCode combines, keeping equal records at
                // equal hash codes.
                if (this.timestamp != that.timestamp) {
                    retval = false;
                } else {
                    if (this.parameterValues != null ? !parameterValues.equals(that.parameterValues)
                        : that.parameterValues != null) {
                        retval = false;
                    } else {
                        if (this.faults != null ? !faults.equals(that.faults) : that.faults != null) {
                            retval = false;
                        } else {
                            if (this.userIdentifier != null ? !userIdentifier.equals(that.userIdentifier)
                                : that.userIdentifier != null) {
                                retval = false;
                            } else {
                                if (this.obdAdapterId != null ? !obdAdapterId.equals(that.obdAdapterId)
                                    : that.obdAdapterId != null) {
                                    retval = false;
                                } else {
                                    retval = (this.reason != null) ? (this.reason.equals(that.reason))
                                        : (that.reason == null);
                                }
                            }
                        }
                    }
                }
            }
        }

        return retval;
    }

    @Override
    public int hashCode() {
        int result = this.parameterValues != null ? this.parameterValues.hashCode() : 0;
        result = 31 * result + (faults != null ? faults.hashCode() : 0);
        // Folds the long into an int by XOR of its two halves; 4294967297 (2^32 + 1) gives 1 ^ 1 =
        // 0.
        result = 31 * result + (int) (this.timestamp ^ (this.timestamp >>> 32));
        result = 31 * result + (this.userIdentifier != null ? this.userIdentifier.hashCode() : 0);
        result = 31 * result + (this.obdAdapterId != null ? this.obdAdapterId.hashCode() : 0);
        result = 31 * result + (this.reason != null ? this.reason.hashCode() : 0);
        return result;
    }

    @Override
    public final String toString() {
        final StringBuilder b = new StringBuilder();
        if (this.obdAdapterId != null) {
            b.append(this.obdAdapterId);
            b.append(",\t");
        }
        if (this.userIdentifier != null) {
            b.append(this.userIdentifier);
            b.append(",\t");
        }

        b.append(DateFormatter.format(new Date(this.timestamp)));
        b.append(",\t");
        // Each entry prints as key[-timestamp-value-] with absent parts left out, in HashMap order
        // rather than the sorted order of getMeasuredItems.
        b.append("parameter values:" + this.parameterValues.keySet().size());
        b.append(",\t");
        for (String uid : this.parameterValues.keySet()) {
            b.append(uid);
            b.append("[");
            b.append("-");
            MeasuredItem value = this.parameterValues.get(uid);
            if (value.getTimestamp() != null) {
                b.append(value.getTimestamp());
                b.append("-");
            }
            if (value.getValue() != null) {
                b.append(value.getValue());
                b.append("-");
            }
            b.append("],\t");
        }
        b.append("error values:");
        b.append(this.faults.size());
        b.append("[");
        // The separator is empty before the first code, so codes A and B print as "error
        // values:2[A, B]".
        String sep = "";
        for (IErrorDetail value : this.faults) {
            b.append(sep);
            b.append(value.getCode());
            sep = ", ";
        }
        b.append("]");
        return b.toString();
    }
}
