package com.ixtatia.mbfa.android.ui.trip;

import com.ixtatia.mbfa.android.domain.trip.GeoCoordinateVO;
import com.ixtatia.mbfa.android.domain.trip.GeoLocationVO;
import com.ixtatia.mbfa.android.domain.trip.TripVO;
import com.meldalio.connected.car.model.AddressModel;
import com.meldalio.connected.car.model.LocationModel;
import com.meldalio.connected.car.model.TrackPointModel;
import com.meldalio.connected.car.model.TripModel;
import com.meldalio.connected.car.model.TripType;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversion of the drivers logbook's trips into the app's trip value objects.
 */
public final class TripUtils {

    private TripUtils() {
    }

    public static TripVO toTripVO(TripModel model) {
        return new TripVO(model.getModuleTripId(),
                textOf(model.getArrivalTime()), toLocation(model.getArrivalAddress(), model.getArrivalLocation()),
                model.getArrivalMileage(),
                textOf(model.getDepartureTime()), toLocation(model.getDepartureAddress(), model.getDepartureLocation()),
                model.getDepartureMileage(),
                model.getNote(), TripType.toValue(model.getTripType()), toGeoCoordinates(model.getTrackPointModels()),
                model.getTripStatus() == null ? -1 : model.getTripStatus().getValue());
    }

    public static List<GeoCoordinateVO> toGeoCoordinates(List<TrackPointModel> trackPoints) {
        final List<GeoCoordinateVO> coordinates = new ArrayList<GeoCoordinateVO>();
        if (trackPoints != null) {
            for (TrackPointModel trackPoint : trackPoints) {
                final LocationModel location = trackPoint.getLocation();
                if (location != null) {
                    coordinates.add(new GeoCoordinateVO(location.getLatitude(), location.getLongitude()));
                }
            }
        }
        return coordinates;
    }

    private static GeoLocationVO toLocation(AddressModel address, LocationModel location) {
        if (address == null && location == null) {
            return null;
        }
        return new GeoLocationVO(address == null ? new AddressModel() : address,
                location == null ? null : toDouble(location.getLatitude()),
                location == null ? null : toDouble(location.getLongitude()));
    }

    private static Double toDouble(String value) {
        return value == null || value.isEmpty() ? null : Double.valueOf(value);
    }

    private static String textOf(String time) {
        return time == null ? "" : time;
    }
}
