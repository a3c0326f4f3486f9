/*
 * One trip list row: the trip's field values with departure and arrival times already formatted,
 * plus the header text and the selection flags kept for the row. populateFromTrip can run again
 * with a newer trip and leaves header and selection untouched.
 */
package com.ixtatia.mbfa.android.ui.trip;

import com.ixtatia.mbfa.android.domain.trip.GeoLocationVO;
import com.ixtatia.mbfa.android.domain.trip.TripVO;

import java.util.Date;

/**
 * A row of the trip list: the trip, its date header and its selection state.
 */
final class TripListItem {

    String id;
    TripVO trip;
    String headerData;
    boolean selected;
    boolean selectable;
    Date departureDate;
    String departureTime;
    GeoLocationVO departureLocation;
    double departureMileage;
    Date arrivalDate;
    String arrivalTime;
    GeoLocationVO arrivalLocation;
    double arrivalMileage;
    String note;
    int type;

    TripListItem(final TripVO trip, final String headerData) {
        this.headerData = headerData;
        populateFromTrip(trip);
    }

    /**
     * Takes the values of the given trip.
     */
    void populateFromTrip(final TripVO trip) {
        this.trip = trip;
        this.id = trip.tripId;
        this.departureDate = trip.departureDate;
        // A missing date gives an empty string; otherwise TIME_FORMAT shows the local hour and
        // minute, e.g. a departure at 05:40:20 UTC reads 07:40 on a device two hours ahead of UTC.
        this.departureTime = trip.departureDate == null ? "" : DateFormatHolder.TIME_FORMAT.format(trip.departureDate);
        this.departureLocation = trip.departureLocation;
        this.departureMileage = trip.departureMileage;
        this.arrivalDate = trip.arrivalDate;
        this.arrivalTime = trip.arrivalDate == null ? "" : DateFormatHolder.TIME_FORMAT.format(trip.arrivalDate);
        this.arrivalLocation = trip.arrivalLocation;
        this.arrivalMileage = trip.arrivalMileage;
        this.note = trip.note;
        this.type = trip.type;
    }

    @Override
    public boolean equals(final Object o) {
        // Equality and hash use only the trip id, so a row rebuilt from an updated trip equals the
        // old row; id must not be null.
        return o instanceof TripListItem && id.equals(((TripListItem) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
