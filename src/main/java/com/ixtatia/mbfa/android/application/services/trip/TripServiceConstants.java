package com.ixtatia.mbfa.android.application.services.trip;

import com.meldalio.connected.car.model.LocationUseStatus;
import com.meldalio.connected.car.model.TaxAuthorityType;
import com.meldalio.connected.car.model.TripStatus;

/**
 * Defaults used when recording trips. NULL_STRING is typed as String, so passing it selects a
 * String overload where a bare null literal could be ambiguous.
 */
public final class TripServiceConstants {

    /**
     * Defines whether trip locations are tracked during trip recording.
     */
    public static final LocationUseStatus DEFAULT_LOCATION_USE_STATUS = LocationUseStatus.USE_LOCATION_INFO;

    /**
     * A null string constant.
     */
    public static final String NULL_STRING = null;

    /**
     * Defines the default tax authority type
     */
    public static final TaxAuthorityType DEFAULT_TAX_AUTHORITY_TYPE = TaxAuthorityType.DLTaxAuthorityNone;

    /**
     * Defines the trip statuses that are considered finished
     */
    public static final TripStatus[] FINISHED_TRIP_STATUSES = new TripStatus[] { TripStatus.STOPPED, TripStatus.CANCELED };
}
