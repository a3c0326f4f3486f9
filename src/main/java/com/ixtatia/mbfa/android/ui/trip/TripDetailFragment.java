/*
 * Shows one trip passed in the fragment arguments under "TRIP_CONTENT": arrival and departure
 * columns, mileages, distance, duration, a business/private toggle and a note. The map is centered
 * on a default location from resources, and TripLoadTask then fetches trackpoints.
 * trackpointListener uses them to place start and end markers, fit the camera and draw the route,
 * or only hides the loading view if loading fails. Click listeners and the note watcher are
 * attached in onResume and removed in onPause. Edits change the shared trip object, are persisted
 * through TripService, and are written back into the arguments in onSaveInstanceState, so a
 * recreated fragment shows the edited trip.
 */
package com.ixtatia.mbfa.android.ui.trip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.application.analytics.AnalyticsTracker;
import com.ixtatia.mbfa.android.application.services.trip.TripService;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.ixtatia.mbfa.android.domain.common.address.GeoLocation;
import com.ixtatia.mbfa.android.domain.common.marker.MarkerVO;
import com.ixtatia.mbfa.android.domain.trip.GeoCoordinateVO;
import com.ixtatia.mbfa.android.domain.trip.GeoLocationVO;
import com.ixtatia.mbfa.android.domain.trip.TripVO;
import com.ixtatia.mbfa.android.ui.common.search.DebouncedTextWatcher;
import com.ixtatia.mbfa.android.ui.common.search.SearchListener;
import com.ixtatia.mbfa.android.ui.common.location.BaseMapFragment;
import com.ixtatia.mbfa.android.ui.common.utils.CollapsibleViewUtils;
import com.ixtatia.mbfa.android.ui.common.utils.DateUtils;
import com.ixtatia.mbfa.android.ui.common.utils.DistanceFormatter;
import com.ixtatia.mbfa.android.ui.common.utils.LocationUtils;
import com.ixtatia.mbfa.android.ui.common.utils.NumberFormatUtils;
import com.ixtatia.mbfa.android.ui.common.utils.TransitionUtils;
import com.ixtatia.mbfa.android.ui.common.view.EditTextView;
import com.ixtatia.mbfa.android.ui.common.view.LockableScrollView;
import com.ixtatia.mbfa.android.ui.common.view.SimpleRowView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.inject.Inject;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * UI Fragment showing the details of a single trip, including its route on a map.
 * <p/>
 */
public final class TripDetailFragment extends BaseMapFragment {

    /**
     * The trip being displayed. It is read from the arguments in onViewCreated, changed in place
     * by the toggles and the note, and stored back into the arguments on save.
     */
    TripVO trip;

    @Inject
    TripService tripService;
    @Inject
    VehicleService vehicleService;
    @Inject
    private AppSettings appSettings;
    @InjectView(R.id.scrollview)
    private LockableScrollView scrollView;
    @InjectView(R.id.textTripDetailArrivalDate)
    private TextView arrivalDateView;
    @InjectView(R.id.textTripDetailArrivalTime)
    private TextView arrivalTimeView;
    @InjectView(R.id.textTripDetailArrivalPlace)
    private TextView arrivalPlaceView;
    @InjectView(R.id.textTripDetailArrivalPlaceExtra)
    private TextView arrivalPlaceExtraView;
    @InjectView(R.id.textTripDetailDepartureDate)
    private TextView departureDateView;
    @InjectView(R.id.textTripDetailDepartureTime)
    private TextView departureTimeView;
    @InjectView(R.id.textTripDetailDeparturePlace)
    private TextView departurePlaceView;
    @InjectView(R.id.textTripDetailDeparturePlaceExtra)
    private TextView departurePlaceExtraView;
    @InjectView(R.id.textTripDetailMilageStart)
    private SimpleRowView mileageStartView;
    @InjectView(R.id.textTripDetailMilageEnd)
    private SimpleRowView mileageEndView;
    @InjectView(R.id.textTripDetailDistance)
    private SimpleRowView distanceView;
    @InjectView(R.id.textTripDetailDuration)
    private SimpleRowView durationView;
    @InjectView(R.id.button_private)
    ToggleButton privateButton;
    @InjectView(R.id.button_business)
    ToggleButton businessButton;
    @InjectView(R.id.trip_detail_note)
    EditTextView noteView;
    @InjectView(R.id.mapEmptyView)
    View mapEmptyView;
    @InjectView(R.id.btnFullscreen)
    View fullscreenButton;
    @InjectView(R.id.mapContainer)
    private View mapContainer;

    private DebouncedTextWatcher noteTextWatcher;


    public TripDetailFragment() {
        super();
        // Cleared in the constructor, so the value is in place before any lifecycle method of the
        // base map fragment runs.
        this.locationEnabled = false;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_trip_details, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //retrieves arguments
        trip = getArguments().getParcelable("TRIP_CONTENT");

        StringBuilder sb = new StringBuilder();
        sb.append("TripDetail: initValuesByBundle# show details for trip=");
        sb.append(trip);

        // With no trip in the arguments, every field keeps its layout default.
        if (this.trip != null) {
            final String distanceUnitLabel = DistanceFormatter
                    .getUnitLabel(getActivity(), appSettings.getDistanceUnit());
            // Used only when a mileage is exactly zero; positive mileages go through
            // DistanceFormatter, and negative ones are shown as "-".
            final int mileageMaxDecPlaces = getResources()
                    .getInteger(R.integer.valueConfigMileageDecimalPlaces);

            // status 1: trip detection was canceled
            if (trip.tripStatus == 1) {
                arrivalDateView.setText("");
                arrivalTimeView.setText("-");
                arrivalPlaceView.setText(getString(R.string.logBookTextTripDetectionCanceled));
                mileageEndView.setText(getString(R.string.logBookTripMileageArrival, "-", distanceUnitLabel));
                distanceView.setText(getString(R.string.logBookTripMileage, "-", distanceUnitLabel));
                durationView.setText(getString(R.string.logBookTripDetailsDurationCanceled));
            }
            // Only statuses 0 and 1 touch the arrival side. For any other status, the arrival,
            // end-mileage, distance and duration views keep their layout defaults.
            if (trip.tripStatus == 0) {
                showDate(arrivalDateView, arrivalTimeView, trip.arrivalDate);
                showLocation(arrivalPlaceView, arrivalPlaceExtraView, trip.arrivalLocation,
                        trip.arrivalFallbackString
                );

                final double arrivalMileage = trip.arrivalMileage;
                String formattedMileage;
                // Example: 12345.6 is formatted with the user's distance settings, 0 is formatted
                // with the configured decimal places, and -1 becomes "-".
                if (arrivalMileage > 0d) {
                    formattedMileage = DistanceFormatter.formatMileage(getActivity(), appSettings,
                            arrivalMileage
                    );

                } else if (arrivalMileage == 0d) {
                    formattedMileage = NumberFormatUtils.formatNumber(arrivalMileage, mileageMaxDecPlaces, false);
                } else {
                    formattedMileage = "-";
                }
                mileageEndView.setText(getString(R.string.logBookTripMileageArrival, formattedMileage,
                        distanceUnitLabel));

                //calculate distance
                String formattedDistance;
                // Example: arrival 12050 and departure 12000 give 50. If arrival is below
                // departure, as with a negative arrival mileage, "-" is shown instead.
                if (trip.arrivalMileage - trip.departureMileage >= 0) {
                    formattedDistance = DistanceFormatter
                            .formatMileage(getActivity(), appSettings, trip.arrivalMileage - trip.departureMileage);
                } else {
                    formattedDistance = "-";
                }

                distanceView.setText(getString(R.string.logBookTripMileage, formattedDistance, distanceUnitLabel));

                //calculate duration with two time units
                String[] amount = TripUtils.splitDuration(trip.arrivalDate.getTime() - trip.departureDate.getTime());
                // The elapsed milliseconds from departure to arrival are split by TripUtils, and
                // the first two entries fill the two placeholders of the hours-minutes string.
                // Both dates must be non-null.
                sb = new StringBuilder();
                sb.append(getString(R.string.logBookTripDetailsDurationHoursMinutes, amount[0], amount[1]));
                sb.append(" ").append(getString(R.string.logBookTripDuration));
                durationView.setText(sb.toString());
            }

            //departure column
            showDate(departureDateView, departureTimeView, trip.departureDate);
            // The departure column is filled for every status, including canceled trips.
            showLocation(departurePlaceView, departurePlaceExtraView, trip.departureLocation,
                    trip.departureFallbackString
            );

            final double departureMileage = trip.departureMileage;
            String formattedMileage;
            if (departureMileage > 0d) {
                formattedMileage = DistanceFormatter.formatMileage(getActivity(), appSettings, departureMileage);

            } else if (departureMileage == 0d) {
                formattedMileage = NumberFormatUtils.formatNumber(departureMileage, mileageMaxDecPlaces, false);
            } else {
                formattedMileage = "-";
            }

            mileageStartView.setText(
                    getString(R.string.logBookTripMileageDeparture, formattedMileage, distanceUnitLabel));

            //set toggle button (type 0: business, otherwise private)
            if (trip.type == 0) {
                // The selected type's button is checked and disabled, so only the other button can
                // be tapped, and every tap is a real change of type.
                businessButton.setChecked(true);
                businessButton.setEnabled(false);
                privateButton.setEnabled(true);
            } else {
                privateButton.setChecked(true);
                privateButton.setEnabled(false);
                businessButton.setEnabled(true);
            }

            //notes
            noteView.setText(trip.note);
        }
    }

    /**
     * Listeners are attached here and removed in onPause, so no edits are saved while the fragment
     * is not in the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();

        privateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A ToggleButton flips its own checked state on click, so it is forced back to
                // checked. The other button is unchecked and re-enabled, and the trip is stored
                // with type 1 for the active vehicle.
                privateButton.setChecked(true);
                businessButton.setChecked(false);
                businessButton.setEnabled(true);
                trip.type = 1;

                //store
                tripService.updateTrip(vehicleService.getActiveVehicle().vin, trip);
            }
        });

        businessButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Mirror of the private handler: sets type 0 and stores the trip through
                // updateTrip.
                businessButton.setChecked(true);
                privateButton.setChecked(false);
                privateButton.setEnabled(true);
                trip.type = 0;

                //store
                tripService.updateTrip(vehicleService.getActiveVehicle().vin, trip);
            }
        });

        // A fresh watcher is created on every resume, and the field keeps it, so onPause removes
        // exactly the instance that was added.
        noteTextWatcher = new DebouncedTextWatcher();
        noteTextWatcher.listener = new SearchListener() {

            @Override
            public void onQueryChanged(String query) {
                // Copies the note text into the trip and saves the whole trip with saveTrip, which
                // is not the updateTrip call the toggles use. The save is skipped when the service
                // is null.
                if (tripService != null) {
                    trip.note = noteView.getText();
                    tripService.saveTrip(vehicleService.getActiveVehicle().vin, trip);
                }
            }
        };

        noteView.addTextWatcher(noteTextWatcher);

        // The fullscreen button toggles the map container, whose collapsed height comes from the
        // tripDetailsMapHeight dimension, within the scroll view.
        fullscreenButton.setOnClickListener(
                CollapsibleViewUtils.createToggleListener(getActivity(), fullscreenButton, scrollView, mapContainer,
                        R.dimen.tripDetailsMapHeight));

        AnalyticsTracker.trackPage(getActivity(), "drives:detail");
    }

    @Override
    public void onPause() {
        super.onPause();

        privateButton.setOnClickListener(null);
        businessButton.setOnClickListener(null);
        noteView.removeTextWatcher(noteTextWatcher);
        fullscreenButton.setOnClickListener(null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        Bundle args = getArguments();
        // Writes the possibly edited trip back into the arguments bundle, so onViewCreated reads
        // the edited type and note when the fragment is recreated.
        args.putParcelable("TRIP_CONTENT", this.trip);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // The map callback can arrive after the fragment is detached; getString and getActivity
        // below need an attached fragment.
        if (!this.isAdded()) {
            return;
        }

        // The default center comes from string resources parsed as doubles, and is set before the
        // base class's onMapReady is called.
        String lat = getString(R.string.carlocatorDefaultLocationLatitude);
        String lng = getString(R.string.carlocatorDefaultLocationLongitude);
        this.setPosition(Double.parseDouble(lat), Double.parseDouble(lng));

        super.onMapReady(googleMap);

        super.disableScrollOnMapTouch(scrollView);

        //marker are not clickable
        mapController.map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                // returning true consumes the marker click event, no further actions
                return true;
            }
        });

        mapController.moveToDefault(getActivity());

        //show the view
        mapEmptyView.setVisibility(View.VISIBLE);
        // The loading view is shown and the fullscreen button hidden until trackpointListener
        // reports success or failure; both of its callbacks reverse this.
        TransitionUtils.fadeIn(mapEmptyView);
        fullscreenButton.setVisibility(View.GONE);

        // The listener is passed weakly. Because trackpointListener is a field, it stays reachable
        // as long as this fragment is.
        new TripLoadTask(getActivity(),
                vehicleService.getActiveVehicle().vin,
                trip.tripId,
                new WeakReference<TripLoadListener>(trackpointListener)
        ).execute();
    }//onMapReady

    /**
     * Shows the fallback text when the location is empty or unknown, and in that case leaves the
     * second view unchanged. Otherwise the first view gets postal code and locality, for example
     * "1000 Town", or just "Town" when the postal code is null, and the second view gets the
     * street.
     */
    private static void showLocation(TextView head, TextView postalCode, GeoLocationVO location, String fallback) {

        if (TripUtils.isEmptyLocation(location) || TripUtils.isUnknownLocation(location)) {

            head.setText(fallback);
        } else {

            head.setText(location.postalCode != null ? location.postalCode + " " + location.locality : location.locality);
            postalCode.setText(location.street);
        }
    }

    /**
     * Shows the same date twice: once in the default date style and once as hour and minute.
     */
    private void showDate(TextView date, TextView time, Date targetDate) {
        date.setText(DateUtils.formatDate(getActivity(), targetDate, DateUtils.DateStyle.DEFAULT));
        time.setText(DateUtils.formatDate(getActivity(), targetDate, DateUtils.DateStyle.HOUR_MINUTE));
    }

    /**
     * Receives the result of TripLoadTask, started in onMapReady. Both callbacks end with the
     * fullscreen button visible and the loading view gone.
     */
    final TripLoadListener trackpointListener = new TripLoadListener() {

        @Override
        public void onTripsLoaded(List<GeoCoordinateVO> result) {

            StringBuilder sb = new StringBuilder();
            sb.append("TripDetail: onTrackpointsReceived# for trip=");
            sb.append(trip);
            sb.append(", count="); sb.append(result.size()); sb.append("trackpoints: ...");
            for (int i = 0 ; i < (result.size()); i++) {
                sb = new StringBuilder();
                sb.append("TripDetail: onTrackpointsReceived# trackpoint="); sb.append(result.get(i));
            }
            // The start and end markers come from the trip's stored locations, not from the
            // trackpoints. MarkerVO takes longitude before latitude.
            GeoLocationVO startLocation = trip.departureLocation;
            GeoLocationVO endLocation = trip.arrivalLocation;

            final MarkerVO startMarker = new MarkerVO(
                    startLocation.longitude,
                    startLocation.latitude,
                    "departure",
                    R.drawable.trip_marker_start
            );
            final MarkerVO endMarker = new MarkerVO(
                    endLocation.longitude,
                    endLocation.latitude,
                    "arrival",
                    R.drawable.trip_marker_stop
            );

            MarkerVO[] startEndPositionMarkers = new MarkerVO[]{startMarker, endMarker};
            mapController.addMarkers(mapFragment, Arrays.asList(startEndPositionMarkers), false);


            // Drive way markers
            List<GeoLocation> locations = LocationUtils.removeNearbyDuplicates(result);
            // The trackpoints are first thinned by LocationUtils, and the remaining locations
            // become the intermediate markers of the route.
            sb = new StringBuilder();
            sb.append("TripDetail: onTrackpointsReceived# far away location count="); sb.append(locations.size());
            List<MarkerVO> markers = TripUtils.toMarkers(locations);

            // A route is drawn between start and end markers and drive way markers
            mapController.fitBounds(getActivity(),
                    TripUtils.buildRoute(startEndPositionMarkers[0], startEndPositionMarkers[1], markers));

            // The camera is fitted to the route in every case, but the line is drawn only when at
            // least one intermediate marker remains.
            if ( markers != null  && markers.size() != 0) {
                sb = new StringBuilder();

                sb.append("TripDetail: drawLine# Start location=lat:"); sb.append(startEndPositionMarkers[0].latitude);
                sb.append(", lng:"); sb.append(startEndPositionMarkers[0].longitude);

                sb = new StringBuilder();
                sb.append("TripDetail: drawLine# Stop location=lat:"); sb.append(startEndPositionMarkers[1].latitude);
                sb.append(", lng:"); sb.append(startEndPositionMarkers[1].longitude);

                mapController.drawRoute(
                        TripUtils.buildRoute(startEndPositionMarkers[0], startEndPositionMarkers[1], markers));
            }

            //show fullscreen button
            fullscreenButton.setVisibility(View.VISIBLE);

            //hide loading view with alpha animation
            TransitionUtils.fadeOut(mapEmptyView);
            mapEmptyView.setVisibility(View.GONE);
        }

        // On failure no markers or route are added, so the map stays at the default position set
        // in onMapReady.
        @Override
        public void onLoadFailed() {
            //hide loading icon
            StringBuilder sb = new StringBuilder();

            sb.append("TripDetail: onError# for trip="); sb.append(trip); sb.append(" received! hide loading view.");

            //show fullscreen button
            fullscreenButton.setVisibility(View.VISIBLE);

            //hide loading view with alpha animation
            TransitionUtils.fadeOut(mapEmptyView);
            mapEmptyView.setVisibility(View.GONE);
        }
    };
}
