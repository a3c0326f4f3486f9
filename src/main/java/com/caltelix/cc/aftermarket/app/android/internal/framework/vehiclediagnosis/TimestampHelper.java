package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis;

import com.caltelix.cc.aftermarket.app.android.framework.util.AbsentOptional;
import com.caltelix.cc.aftermarket.app.android.framework.util.Optional;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisResult;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.IErrorDetail;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.MeasuredItem;

import java.util.Date;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Class helping to find the latest timestamp in a DiagnosisResult.
 * 
 */
public final class TimestampHelper {
    /**
     * Extracts the latest timestamp from the DiagnosisResult.
     * @param   diagnosisResult the diagnosis result to read from
     * 
     * @return  the latest timestamp or an absent value if {@link DiagnosisResult} has no timestamps.
     * @see #latestTimestamp(List, List)
     */
    public static Optional<Date> latestTimestamp(final DiagnosisResult diagnosisResult) {
        return latestTimestamp(diagnosisResult.getMeasuredItems(), diagnosisResult.getErrorDetails());
    }

    /**
     * Get the latest timestamp in the data that was collected.
     * 
     * @param measuredItems
     *            The list of event details to look in for the timestamp
     * @param errorDetails
     *            List of error details to look in for the timestamp
     * @return The latest timestamp of some list of event details
     */
    public static Optional<Date> latestTimestamp(final List<MeasuredItem> measuredItems,
        final List<IErrorDetail> errorDetails) {
        // The sorted set drops duplicates and keeps ascending order, so last() is the maximum.
        final SortedSet<Long> timeStamps = new TreeSet<Long>();
        for (MeasuredItem measuredItem : measuredItems) {
            final Date ts = measuredItem.getTimestamp();
            // Items without a timestamp are skipped; null lists throw NullPointerException.
            if (ts != null) {
                timeStamps.add(ts.getTime());
            }
        }

        for (IErrorDetail errorDetail : errorDetails) {
            final Date ts = errorDetail.getTimestamp();
            if (ts != null) {
                timeStamps.add(ts.getTime());
            }
        }

        if (timeStamps.isEmpty()) {
            // The raw cast only re-types the absent value; no Date is ever read from it.
            return (Optional<Date>) (Optional) AbsentOptional.absent();
        }
        // For example, measured items at 1000 and 3000 ms and an error at 2000 ms give Date(3000).
        return Optional.of(new Date(timeStamps.last()));
    }
}
