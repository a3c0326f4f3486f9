package com.ixtatia.mbfa.android.ui.trip;

import com.ixtatia.mbfa.android.domain.common.address.GeoLocation;
import com.ixtatia.mbfa.android.domain.common.marker.MarkerVO;
import com.ixtatia.mbfa.android.domain.trip.GeoCoordinateVO;
import com.ixtatia.mbfa.android.domain.trip.GeoLocationVO;
import com.ixtatia.mbfa.android.domain.trip.TripVO;
import com.ixtatia.mbfa.android.ui.common.utils.CompareUtils;
import com.meldalio.connected.car.model.AddressModel;
import com.meldalio.connected.car.model.LocationModel;
import com.meldalio.connected.car.model.TrackPointModel;
import com.meldalio.connected.car.model.TripModel;
import com.meldalio.connected.car.model.TripStatus;
import com.meldalio.connected.car.model.TripType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Conversion of the drivers logbook's trips into the app's trip value objects, and the rules by which the trip
 * screens show their places, durations and routes.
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
                model.getTripStatus() == TripStatus.STOPPED ? 0 : model.getTripStatus() == TripStatus.CANCELED ? 1 : -1);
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

    /**
     * @return whether the place has both coordinates
     */
    public static boolean hasCoordinates(GeoLocationVO location) {
        return location != null && location.latitude != null && location.longitude != null;
    }

    /**
     * @return whether the place of the trip is not known at all (no coordinates)
     */
    public static boolean isLocationMissing(GeoLocationVO location) {
        return !hasCoordinates(location);
    }

    /**
     * @return whether the place has no street that the list could show
     */
    public static boolean isNameMissing(GeoLocationVO location) {
        return location == null || CompareUtils.isBlank(location.street);
    }

    /**
     * @return whether the place has no address
     */
    public static boolean isEmptyLocation(GeoLocationVO location) {
        return location == null || (CompareUtils.isBlank(location.street) && CompareUtils.isBlank(location.locality)
                && CompareUtils.isBlank(location.postalCode));
    }

    /**
     * @return whether the address of the place has no locality (the geocoder did not know the place)
     */
    public static boolean isUnknownLocation(GeoLocationVO location) {
        return location == null || CompareUtils.isBlank(location.locality);
    }

    /**
     * Splits a duration into whole hours and the minutes left over.
     *
     * @return hours and minutes, as texts
     */
    public static String[] splitDuration(long millis) {
        final long minutes = TimeUnit.MILLISECONDS.toMinutes(Math.max(0, millis));
        return new String[] { String.valueOf(minutes / 60), String.valueOf(minutes % 60) };
    }

    /**
     * @return a marker for each of the places (the way points of a route)
     */
    public static List<MarkerVO> toMarkers(List<GeoLocation> locations) {
        final List<MarkerVO> markers = new ArrayList<MarkerVO>();
        for (GeoLocation location : locations) {
            markers.add(new MarkerVO(location.getLongitude(), location.getLatitude(), null));
        }
        return markers;
    }

    /**
     * @return the route from the start over the way points to the end
     */
    public static List<MarkerVO> buildRoute(MarkerVO start, MarkerVO end, List<MarkerVO> wayPoints) {
        final List<MarkerVO> route = new ArrayList<MarkerVO>();
        route.add(start);
        route.addAll(wayPoints);
        route.add(end);
        return route;
    }
}
