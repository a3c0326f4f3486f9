/*
 * Keeps a logbook for each current user and vehicle in a logbook library and turns its trip
 * records into TripVO objects. Most methods first resolve the library's logbook id through
 * getLogbookIdByVin. That method caches ids by a name built from the user id and the vin, and on a
 * miss it blocks until a listener creates or finds the logbook. The id of the trip being recorded
 * is stored in AppSettings: stopTrip creates a trip and saves its id, and updateMileage,
 * setMileage and startTrip use that id to record, stop and cancel. Paging, search, bulk deletion,
 * merging, migration and export run as RxJava observables on the io scheduler and deliver results
 * on the main thread.
 */
package com.ixtatia.mbfa.android.application.services.trip;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.provider.Settings;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.application.handler.export.Exporter;
import com.ixtatia.mbfa.android.application.services.event.EventConfiguration;
import com.ixtatia.mbfa.android.application.services.user.UserService;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.ixtatia.mbfa.android.domain.common.model.DataChangedEventVO;
import com.ixtatia.mbfa.android.domain.common.model.ObservableModel;
import com.ixtatia.mbfa.android.domain.common.pagination.PageDetectorVO;
import com.ixtatia.mbfa.android.domain.diagnosis.model.EventCodeModel;
import com.ixtatia.mbfa.android.domain.trip.GeoCoordinateVO;
import com.ixtatia.mbfa.android.domain.trip.MergeCheckResult;
import com.ixtatia.mbfa.android.domain.trip.TripVO;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleVO;
import com.ixtatia.mbfa.android.ui.common.utils.CompareUtils;
import com.ixtatia.mbfa.android.ui.common.utils.CryptoUtils;
import com.ixtatia.mbfa.android.ui.common.utils.DateUtils;
import com.ixtatia.mbfa.android.ui.trip.TripUtils;
import com.google.android.gms.maps.model.LatLng;
import com.google.common.base.Charsets;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.meldalio.connected.car.driverslogbook.LogbookService;
import com.meldalio.connected.car.driverslogbook.LogbookService2;
import com.meldalio.connected.car.exception.DLResponse;
import com.meldalio.connected.car.model.AddressModel;
import com.meldalio.connected.car.model.DistanceType;
import com.meldalio.connected.car.model.LocationModel;
import com.meldalio.connected.car.model.LocationUseStatus;
import com.meldalio.connected.car.model.LogbookModel;
import com.meldalio.connected.car.model.TaxAuthorityType;
import com.meldalio.connected.car.model.TrackPointModel;
import com.meldalio.connected.car.model.TripModel;
import com.meldalio.connected.car.model.TripStatus;
import com.meldalio.connected.car.model.TripType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import rx.schedulers.Schedulers;

/**
 * Singleton trip service. It extends ObservableModel so that successful type and note edits can be
 * broadcast through publishData. Under the injector's singleton scope, one logbookIds cache and
 * one library session serve every caller for the app's lifetime.
 */
@Singleton
public class TripServiceImpl extends ObservableModel implements Exporter, TripService {
    /**
     * Preference store for the current trip id, trip category, localization choice, distance unit
     * and migration flag, which the methods below read and write.
     */
    final AppSettings appSettings;

    /**
     * Context handed to LogbookService2.getTripManager on every trip-level call and also used for
     * battery state, private file access and resources.
     */
    final Context context;
    /**
     * Library session opened in the constructor and used for the logbook-level calls in this
     * class. Trip-level calls go through the trip manager instead.
     */
    LogbookService logbookService;
    private final UserService userService;
    private final VehicleService vehicleService;
    private final EventCodeModel eventCodeModel;
    /**
     * Maps a logbook name (see getLogbookName) to the library's module logbook id. access$6700
     * fills it, getLogbookIdByVin reads it while holding this object's lock, and clearTrips
     * removes an entry so that the next lookup resolves the logbook again.
     */
    Map<String, String> logbookIds = new HashMap<>();

    // Creates a logbook and caches its id by logbook name
    static void access$6700(TripServiceImpl service, String vin, String logbookName,
            LocationUseStatus locationUseStatus, int mode, TaxAuthorityType taxAuthorityType) {
        // On SUCCESS the payload of the response is a LogbookModel, and its module id is cached
        // under logbookName. Any other response leaves logbookIds unchanged, so the map lookup in
        // getLogbookIdByVin then yields null for that name.
        DLResponse response = service.logbookService.startTrip(vin, logbookName, locationUseStatus, mode, taxAuthorityType);
        if (response == DLResponse.SUCCESS) {
            String moduleLogbookId = ((LogbookModel) response.model).getModuleLogbookId();
            service.logbookIds.put(logbookName, moduleLogbookId);
            new StringBuilder("TripService: createLogbook# logbook with name=").append(logbookName).append(" and id=")
                    .append(moduleLogbookId).append(" successfully created.");
        } else {
            new StringBuilder("TripService: createLogbook# error while creating logbook. DLResponse= ")
                    .append(response);
        }
    }

    /**
     * Guice supplies the collaborators. The constructor also opens the library session, so that
     * work happens on whichever thread first asks the injector for this singleton.
     */
    @Inject
    public TripServiceImpl(Context context, final AppSettings appSettings, UserService userService,
            VehicleService vehicleService, EventCodeModel eventCodeModel) {
        this.appSettings = appSettings;
        this.context = context;
        this.userService = userService;
        this.vehicleService = vehicleService;
        this.eventCodeModel = eventCodeModel;

        // The session key concatenates the device's Settings.Secure.ANDROID_ID with
        // CryptoUtils.DEFAULT_KEY_BYTES, decoded with the platform default charset. Changing
        // either part, or the default charset, changes the string passed to startSession on the
        // same device.
        String dpk = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
                + new String(CryptoUtils.DEFAULT_KEY_BYTES);

        // The user name and the last argument are constants, so the session depends only on the
        // device-derived key. The returned service is kept for all logbook-level calls.
        logbookService = LogbookService2.startSession(context, dpk, "DLBUser", TripServiceConstants.NULL_STRING);
    }

    /**
     * Reached only from getLogbookIdByVin, which already holds this object's lock, so other
     * synchronized calls on the service wait until the logbook is resolved. The listener gets the
     * latch, name, vin, default location-use status and default tax authority so that it can
     * complete the work and release this thread.
     */
    private synchronized void createLogbook(String vin) {
        // A count of one means a single countDown from the listener releases the wait below.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final String logbookName = getLogbookName(vin);

        final LocationUseStatus locationUseStatus = TripServiceConstants.DEFAULT_LOCATION_USE_STATUS;
        final TaxAuthorityType taxAuthorityType = TripServiceConstants.DEFAULT_TAX_AUTHORITY_TYPE;
        // The vin and the listener go to the session's updateTrip call. The listener also holds
        // this service, so it can reach the cache through access$6700.
        logbookService.updateTrip(vin, new FindOrCreateLogbookListener(this, logbookName, countDownLatch, vin, locationUseStatus,
                taxAuthorityType));
        // wait until the callback has created the logbook
        try {
            // The listener has to count the latch down on every outcome, because await has no
            // timeout and this thread keeps the service lock while it waits.
            countDownLatch.await();
        } catch (InterruptedException e) {
        }
    }

    /**
     * Returns the id of the current trip, as written by setCurrentTripId under the current-trip
     * preference key, or the default given when nothing is stored. setMileage and startTrip treat
     * a blank value as no current trip.
     */
    @Override
    public final String getDeviceKey() {
        return appSettings.getString2(R.string.prefkeyCurrentTrip, "");
    }

    /**
     * Writes the key that getDeviceKey reads. stopTrip calls it after a trip is created. The
     * recording, stopping, cancelling and sample-data methods then all work on that id until it is
     * replaced.
     */
    private synchronized void setCurrentTripId(final String tripId) {
        appSettings.setText(R.string.prefkeyCurrentTrip, tripId);
    }

    /**
     * Keeps only models whose status appears in TripServiceConstants.FINISHED_TRIP_STATUSES and
     * converts each with TripUtils.toTripVO, preserving input order. For example, three models of
     * which two have a listed status give a two-element list. An empty input gives an empty list,
     * and a null input throws at size().
     */
    static List<TripVO> transformModels(final List<TripModel> modelList) {
        // Presized to the input size, the largest result the filter can produce.
        List<TripVO> tripList = new ArrayList<>((modelList.size()));

        // Arrays.asList gives a fixed-size view of the constant array, which this method only
        // reads through contains.
        final List<TripStatus> allowedTripStatusList = Arrays.asList(TripServiceConstants.FINISHED_TRIP_STATUSES);

        for (TripModel model : modelList) {
            if (allowedTripStatusList.contains(model.getTripStatus())) {
                new StringBuilder("TripService: transformModelListToTripList# Model=").append(model)
                        .append("\n was added to tripList.");
                tripList.add(TripUtils.toTripVO(model));
            } else {
                new StringBuilder("TripService: transformModelListToTripList# Model=").append(model)
                        .append("\n was not added. TripStatus=").append(model.getTripStatus())
                        .append(" != STOPPED!");
            }
        }

        return tripList;
    }

    /**
     * Resolves the library id of the logbook for the current user and vin and creates the logbook
     * on the first request for that name. The key is the full name, so the same vin under another
     * user maps to a separate entry. Returns null when creation stored nothing, and callers pass
     * that null on to the library.
     */
    final synchronized String getLogbookIdByVin(String vin) {
        final String logbookName = getLogbookName(vin);
        // A cache miss, including after clearTrips removed the entry, triggers a blocking
        // create-or-find through the listener.
        if (!logbookIds.containsKey(logbookName)) {
            new StringBuilder("TripService: getLogbookIdByVin# Logbook with name=").append(logbookName)
                    .append(" does not exists. Create it.");
            // Returns only after the listener has counted down. By then the map holds an id for
            // this name only if access$6700 received SUCCESS.
            createLogbook(vin);
        }
        final String logbookId = logbookIds.get(logbookName);
        new StringBuilder("TripService: getLogbookIdByVin# Retrieved logbook with id=").append(logbookId)
                .append(" for name=").append(logbookName);
        return logbookId;
    }

    /**
     * Sends an update only when the logbook's stored location-use status differs from the
     * requested one. A repeated start with the same setting therefore makes no library call and
     * returns SUCCESS. The update passes the logbook id, vin, logbook name, new status and default
     * tax authority, with null for plate and vehicle name.
     */
    private DLResponse updateLogbook(LogbookModel logbookModel, final LocationUseStatus locationUseStatus,
            final String vin) {
        LocationUseStatus currentLocationUseCategory = logbookModel.getLocationUseStatus();
        DLResponse logbookCallbackResponse = DLResponse.SUCCESS;
        if (currentLocationUseCategory != locationUseStatus) {
            logbookCallbackResponse = logbookService.createTrip(getLogbookIdByVin(vin), vin, null,
                    getLogbookName(vin), null, locationUseStatus, TripServiceConstants.DEFAULT_TAX_AUTHORITY_TYPE);
            new StringBuilder("updateLogbook# locationUseStatus changed from=").append(currentLocationUseCategory)
                    .append(" to=").append(locationUseStatus).append(" so logbook was updated with response=")
                    .append(logbookCallbackResponse);
        }
        // SUCCESS when nothing needed changing, otherwise whatever the session returned.
        return logbookCallbackResponse;
    }

    /**
     * Builds "Logbook_" + user id + "_" + vin; for example, user id u7 and vin WX1 give
     * Logbook_u7_WX1. A current user is required: a null user, user id or vin throws
     * NullPointerException, since String.concat rejects null.
     */
    private String getLogbookName(String vin) {
        return "Logbook".concat("_").concat(userService.getCurrentUser().id).concat("_").concat(vin);
    }

    /**
     * Reads every trip of the vin's logbook and keeps only finished statuses through
     * transformTrips.
     */
    @Override
    public final List<TripVO> getAllTrips(final String vin) {
        // A logged-out user gets a new empty list with no library call and no logbook creation.
        if (!userService.isLoggedIn()) {
            return new ArrayList<>();
        }

        final String logbookId = getLogbookIdByVin(vin);
        new StringBuilder("TripService: retrieveTrips# For vin=").append(vin).append(" with logbookId=")
                .append(logbookId).append("...");

        // A failed read also yields an empty list, so callers cannot tell it apart from a logbook
        // without finished trips.
        return transformTrips(LogbookService2.getTripManager(context).getTrip(logbookId));
    }

    /**
     * Returns one page of finished trips. offset and length go to the trip manager together with
     * the finished statuses.
     */
    public final List<TripVO> getTripPage(final String vin, int offset, int length) {
        if (!userService.isLoggedIn()) {
            return new ArrayList<>();
        }

        final String logbookId = getLogbookIdByVin(vin);
        new StringBuilder("TripService: retrieveTrips# For vin=").append(vin).append(" with logbookId=")
                .append(logbookId);

        // transformTrips filters by the same statuses again, so the returned page never holds an
        // unfinished trip, even if the library included one.
        return transformTrips(LogbookService2.getTripManager(context).getTrips(logbookId, offset, length,
                TripServiceConstants.FINISHED_TRIP_STATUSES));
    }

    /**
     * Asks for the page with offset 1 and length 0 and returns its element only when exactly one
     * trip comes back. An empty page, a logged-out user or any other size gives null.
     */
    @Override
    public final TripVO getLatestTrip(String vin) {
        final List<TripVO> tripList = getTripPage(vin, 1, 0);
        return tripList != null && tripList.size() == 1 ? tripList.get(0) : null;
    }

    /**
     * On SUCCESS the payload is read from the returned response's model field and treated as a
     * list of trip models. Any other response gives an empty list, so this never returns null.
     */
    private static List<TripVO> transformTrips(final DLResponse callbackResponse) {
        List<TripModel> modelList;
        List<TripVO> tripVOList = new ArrayList<>();

        // Responses are compared by identity against DLResponse constants, here and throughout the
        // class.
        if (callbackResponse == DLResponse.SUCCESS) {
            // Unchecked cast: an element that is not a TripModel fails only when transformModels
            // reads its status.
            modelList = (List<TripModel>) callbackResponse.model;
            new StringBuilder("TripService: transformTripsToVOs# Retrieve trips successful! Size=")
                    .append(modelList.size());

            tripVOList.addAll(transformModels(modelList));
        } else {
            new StringBuilder("TripService: transformTripsToVOs# retrieve trips unsuccessful! Response=")
                    .append(callbackResponse);
        }
        return tripVOList;
    }

    /**
     * Each subscription builds a TripPagesOnSubscribe for the page-detector stream and the vin.
     * Nothing runs until then.
     */
    @Override
    public final rx.Observable<TripVO> observeTrips(final rx.Observable<PageDetectorVO> pageDetectorObservable,
            final String vin) {
        // subscribeOn moves the paging work to the io scheduler and observeOn delivers each trip
        // on the Android main thread. onBackpressureBuffer holds emitted trips in an unbounded
        // buffer until the subscriber requests them.
        return rx.Observable.create(new TripPagesOnSubscribe(this, pageDetectorObservable, vin)).onBackpressureBuffer().subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Reads the track points of one trip and converts them for the map layer.
     */
    @Override
    public final List<GeoCoordinateVO> getTripGeoCoordinates(String vin, String tripId) {
        final String logbookId = getLogbookIdByVin(vin);

        // Despite the manager method's name, its payload is used here as the trip's track points.
        DLResponse dlResponse = LogbookService2.getTripManager(context).stopTrip(logbookId, tripId);
        final List<GeoCoordinateVO> trackPoints;
        // The payload must be a List for the conversion to run. Its elements are then cast to
        // TrackPointModel and turned into GeoCoordinateVO values by TripUtils.
        if (dlResponse == DLResponse.SUCCESS && dlResponse.model instanceof List<?>) {
            final List<TrackPointModel> models = (List<TrackPointModel>) dlResponse.model;
            trackPoints = TripUtils.toGeoCoordinates(models);
            new StringBuilder("TripService: retrieveTrackPoints# retrieved trackpoints for vin=").append(vin)
                    .append(", tripId=").append(tripId).append(", logbookId=").append(logbookId)
                    .append("successful. size=").append(models.size());
        } else {
            // A failed call or a non-list payload gives an empty list, so a trip without a trace
            // and a failed read look the same to the caller.
            trackPoints = new ArrayList<>();
            new StringBuilder("TripService: retrieveTrackPoints# for vin=").append(vin).append(", tripId=")
                    .append(tripId).append(", logbookId=").append(logbookId).append("unsuccessful! response=")
                    .append(dlResponse);
        }
        return trackPoints;
    }

    /**
     * Creates a new trip unless the stored current trip is still STARTED or CREATED. The trip
     * category comes from the settings, and the new id is saved as the current trip.
     * ensureLogbook, refreshTrips and fetchTripPage call it before each sample trip to obtain a
     * fresh trip id.
     */
    @Override
    public final DLResponse stopTrip(final String vin) {
        // May block to create the logbook if this is the first use of the vin.
        final String logbookId = getLogbookIdByVin(vin);
        // 1 Check if current trip exists
        DLResponse callbackResponse = null;
        // The current trip is looked up by the stored id. The payload is cast whether or not the
        // call succeeded, and a null payload counts as no active trip.
        TripModel currentTrip = (TripModel) LogbookService2.getTripManager(context).updateTrip(logbookId, getDeviceKey()).model;
        // A STOPPED or any other status falls through to creation, which lets the sample-data
        // loops create one trip after another.
        if ((currentTrip != null)
                && ((currentTrip.getTripStatus() == TripStatus.STARTED)
                        || (currentTrip.getTripStatus() == TripStatus.CREATED))) {
            new StringBuilder("TripService: createTrip# trip is already created for logbookId=").append(logbookId)
                    .append(", tripId=").append(currentTrip.getModuleTripId()).append(", status=")
                    .append(currentTrip.getTripStatus());
            // For example, a stored trip in STARTED status returns TRIP_IS_ALREADY_STARTED,
            // creates nothing and leaves the stored id unchanged.
            callbackResponse = DLResponse.TRIP_IS_ALREADY_STARTED;
        } else { // 2 Create trip, set id
            new StringBuilder("TripService: createTrip# For vin=").append(vin).append(" with logbookId=")
                    .append(logbookId);
            // Category 0 creates a private trip and 1 a business trip. Any other value leaves the
            // response null, and the next check turns that into CREATE_TRIP_IN_DATABSAE_FAILS.
            if (appSettings.getTripCategory() == 0) {
                callbackResponse = LogbookService2.getTripManager(context).getTripsByType(logbookId, TripType.DLTripTypePrivate);
            } else if (appSettings.getTripCategory() == 1) {
                callbackResponse = LogbookService2.getTripManager(context).getTripsByType(logbookId, TripType.DLTripTypeBusinessTrip);
            }

            // Any non-SUCCESS result also becomes CREATE_TRIP_IN_DATABSAE_FAILS, so callers see
            // one failure code whatever the library reported. The stored id is left unchanged.
            if (callbackResponse == null || (callbackResponse != DLResponse.SUCCESS)) {
                callbackResponse = DLResponse.CREATE_TRIP_IN_DATABSAE_FAILS;
            } else {
                // On success the payload is the new TripModel. Its module id becomes the id that
                // getDeviceKey returns from now on.
                setCurrentTripId(((TripModel) callbackResponse.model).getModuleTripId());
            }
        }
        return callbackResponse;
    }

    /**
     * Starts recording for the vin. It first aligns the logbook's location-use status with the
     * localization setting, then fires TRIP_START and passes the stored trip id and start mileage
     * to the trip manager. The response of that last call is returned.
     */
    @Override
    public final DLResponse updateMileage(final String vin, final double mileage) {
        // Returned unchanged when the user is logged out or has no current user object, with no
        // library call and no event.
        DLResponse response = DLResponse.CANNOT_START_RECORDING;

        if (userService.isLoggedIn() && userService.getCurrentUser() != null) {
            // A SUCCESS payload is the LogbookModel whose stored status updateLogbook compares
            // against. On failure the status update is skipped, but the event and trip call below
            // still run.
            DLResponse logbookCallbackResponse = logbookService.deleteTrip(getLogbookIdByVin(vin));
            if (logbookCallbackResponse == DLResponse.SUCCESS) {
                LogbookModel logbookModel = (LogbookModel) logbookCallbackResponse.model;
                new StringBuilder("TripService: startTrip# Logbook with id=")
                        .append(logbookModel.getModuleLogbookId()).append(" retrieved successfully!");

                // When the setting is unset, it falls back to the resource integer
                // pref_default_trip_localization. Value 0 excludes track points, 1 uses full
                // location info, 2 decides by charging state, and any other value turns location
                // use off.
                switch (appSettings.getInt(R.string.prefkeySettingTripLocalization,
                        appSettings.context.getResources().getInteger(R.integer.pref_default_trip_localization))) {
                    case 0: {
                        updateLogbook(logbookModel, LocationUseStatus.USE_LOCATION_INFO_EXCEPT_TRACK_POINTS, vin);
                        break;
                    }
                    case 1: {
                        updateLogbook(logbookModel, LocationUseStatus.USE_LOCATION_INFO, vin);
                        break;
                    }
                    // Chooses between full location info and the variant without track points from
                    // the battery state at the moment of the call. A later change in charging does
                    // not update the logbook.
                    case 2: {
                        // Registering a null receiver for ACTION_BATTERY_CHANGED returns the
                        // current sticky battery intent without keeping a registration. The intent
                        // can be null.
                        Intent batteryStatus = this.context.registerReceiver(null, new IntentFilter(
                                Intent.ACTION_BATTERY_CHANGED));
                        // With no intent, status is -1, so isCharging is false.
                        int status = batteryStatus != null ? batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
                                : -1;
                        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;

                        // With no intent the plug value becomes 0, which matches neither 1 nor 2.
                        int chargePlug = batteryStatus != null ? batteryStatus.getIntExtra(
                                BatteryManager.EXTRA_PLUGGED, -1) : 0;
                        boolean usbCharge = chargePlug == 1;
                        boolean acCharge = chargePlug == 2;
                        // Full location info is chosen when the plug extra is 1 or 2 or the status
                        // reports charging. For example, a discharging status with plug 0, or a
                        // missing intent, gives the variant without track points.
                        boolean isEnabled = usbCharge || acCharge || isCharging;

                        if (isEnabled) {
                            updateLogbook(logbookModel, LocationUseStatus.USE_LOCATION_INFO, vin);
                        } else {
                            updateLogbook(logbookModel, LocationUseStatus.USE_LOCATION_INFO_EXCEPT_TRACK_POINTS, vin);
                        }
                        break;
                    }
                    // Covers any localization value other than 0, 1 and 2.
                    default: {
                        updateLogbook(logbookModel, LocationUseStatus.DO_NOT_USE_LOCATION_INFO, vin);
                        break;
                    }
                }
            }

            // start trip with start mileage
            new StringBuilder("TripService: startTrip# For vin=").append(vin).append(" and start mileage=")
                    .append(mileage).append(".");

            // The event fires before the trip call and regardless of whether the logbook read
            // succeeded. The result of updateLogbook does not affect the returned response.
            eventCodeModel.updateFromEvent(EventConfiguration.AppEvent.TRIP_START);
            // The logbook id is cached by now, so this second lookup creates nothing. getDeviceKey
            // supplies the id that stopTrip stored. A blank stored id is passed on as it is.
            response = LogbookService2.getTripManager(context).finishTrip(getLogbookIdByVin(vin), getDeviceKey(), mileage);
        }
        return response;
    }

    /**
     * Stops the current trip asynchronously. With a logged-in user, a non-blank vin and a
     * non-blank stored trip id, it fires TRIP_STOP and hands the end mileage to the trip manager
     * together with a StopTripListener, then returns at once. In any other case nothing is called,
     * and the void return gives the caller no signal.
     */
    @Override
    public final void setMileage(String vin, double mileage) {
        if (userService.isLoggedIn() && userService.getCurrentUser() != null) {
            // stop tripRecord
            if (CompareUtils.isBlank(vin)) {
                new StringBuilder("TripService: stopTrip# Vin is null cannot stop trip with id=")
                        .append(getDeviceKey());
            } else if (!CompareUtils.isBlank(getDeviceKey())) {
                new StringBuilder("TripService: stopTrip# With id=").append(getDeviceKey()).append(", vin=")
                        .append(vin).append(" and end mileage=").append(mileage).append(".");

                // The stop event is sent before the library call, so it goes out even if the stop
                // later fails inside the listener.
                eventCodeModel.updateFromEvent(EventConfiguration.AppEvent.TRIP_STOP);

                // The listener receives this service and the vin. Whatever follows the stop, such
                // as changing the stored id, happens in its callback and not here.
                LogbookService2.getTripManager(context).finishTripAsync(getLogbookIdByVin(vin), getDeviceKey(), mileage, new StopTripListener(this, vin));
            }
        }
    }

    /**
     * Cancels the current trip. It fires TRIP_CANCEL and returns the trip manager's response for
     * the logbook and the stored trip id. A logged-out user, a missing current user, a blank vin
     * or a blank stored trip id each return UPDATE_TRIP_STATUS_IN_DATABSAE_FAILED with no library
     * call and no event.
     */
    @Override
    public final DLResponse startTrip(final String vin) {
        DLResponse response = null;
        if (userService.isLoggedIn() && userService.getCurrentUser() != null) {
            {
                // Checked before the trip id, so a blank vin never triggers logbook creation.
                if (CompareUtils.isBlank(vin)) {
                    new StringBuilder("TripService: cancelTrip# Vin is null cannot cancel trip with id=")
                            .append(getDeviceKey());
                    response = DLResponse.UPDATE_TRIP_STATUS_IN_DATABSAE_FAILED;
                } else if (CompareUtils.isBlank(getDeviceKey())) {
                    // Needs a stored id, so only a trip created through stopTrip can be cancelled
                    // here.
                    response = DLResponse.UPDATE_TRIP_STATUS_IN_DATABSAE_FAILED;
                } else {
                    new StringBuilder("TripService: cancelTrip# Cancel trip with id=").append(getDeviceKey())
                            .append(", vin=").append(vin).append(".");

                    eventCodeModel.updateFromEvent(EventConfiguration.AppEvent.TRIP_CANCEL);
                    response = LogbookService2.getTripManager(context).findTrip(getLogbookIdByVin(vin), getDeviceKey());
                }
            }
        } else {
            response = DLResponse.UPDATE_TRIP_STATUS_IN_DATABSAE_FAILED;
        }
        return response;
    }

    /**
     * Same threading and buffering as observeTrips. The search key, the start and end dates as
     * strings and the trip type pass unchanged to SearchTripPagesOnSubscribe, which performs the
     * search for each subscription.
     */
    @Override
    public final rx.Observable<TripVO> searchTrips(final rx.Observable<PageDetectorVO> pageDetectorObservable,
            final String vin, final String searchKey, final String startDate, final String endDate,
            final TripType tripType) {
        return rx.Observable.create(new SearchTripPagesOnSubscribe(this, pageDetectorObservable, vin, searchKey, startDate, endDate, tripType))
                .onBackpressureBuffer().subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Changes one trip's type by read-modify-save: the trip is read by id, its type is set and the
     * whole model is saved back. tripVO.type 0 maps to a business trip and any other value to
     * private, the opposite of the numbering in stopTrip's category setting.
     */
    @Override
    public final DLResponse updateTrip(final String vin, final TripVO tripVO) {
        DLResponse dlResponse = null;
        new StringBuilder("TripService: updateTripType# Try to update trip with id=").append(tripVO.tripId)
                .append(" for vin=").append(vin);

        final String logbookId = getLogbookIdByVin(vin);

        // 1 Get trip from database
        dlResponse = LogbookService2.getTripManager(context).updateTrip(logbookId, tripVO.tripId);
        // A failed read returns that response at once, with no save and no event.
        if (dlResponse != DLResponse.SUCCESS) {
            return dlResponse;
        }
        // Only the type is changed, so every other field of the read model is saved back exactly
        // as read.
        TripModel trip = (TripModel) dlResponse.model;

        // 2 Set trip type
        if (tripVO.type == 0) {
            trip.setTripType(TripType.DLTripTypeBusinessTrip);
        } else {
            trip.setTripType(TripType.DLTripTypePrivate);
        }

        // 3 Save record
        dlResponse = LogbookService2.getTripManager(context).addTrip(trip);

        new StringBuilder("TripService: updateTripType# Trip type updated with response=").append(dlResponse);
        // A successful save publishes an update event carrying the caller's tripVO, not the
        // re-read model. Subscribers therefore see the VO that was passed in.
        if (dlResponse != null && dlResponse == DLResponse.SUCCESS) {
            publishData(new DataChangedEventVO(DataChangedEventVO.Change.update, tripVO));
        }

        return dlResponse;
    }

    /**
     * Same read-modify-save sequence as updateTrip, but it copies tripVO.note into the stored
     * trip. A null note is handed to setNote as it is. Subscribers to publishData see the change
     * only when the save returns SUCCESS.
     */
    @Override
    public final DLResponse saveTrip(final String vin, final TripVO tripVO) {
        DLResponse dlResponse = null;
        new StringBuilder("TripService: updateTripNote# Try to update trip with id=").append(tripVO.tripId)
                .append(" with note=").append(tripVO.note);

        // Note that the vin is used only here, to find the logbook. The trip itself is found by
        // tripVO.tripId alone.
        final String logbookId = getLogbookIdByVin(vin);

        // 1 Get trip from database
        dlResponse = LogbookService2.getTripManager(context).updateTrip(logbookId, tripVO.tripId);
        // On a failed read, the note is not written and no event is published.
        if (dlResponse != DLResponse.SUCCESS) {
            return dlResponse;
        }
        TripModel trip = (TripModel) dlResponse.model;

        // 2 Set trip note
        trip.setNote(tripVO.note);

        // 3 Save record
        dlResponse = LogbookService2.getTripManager(context).addTrip(trip);

        new StringBuilder("TripService: updateTripNote# Trip note updated with response=").append(dlResponse);
        if (dlResponse != null && dlResponse == DLResponse.SUCCESS) {
            publishData(new DataChangedEventVO(DataChangedEventVO.Change.update, tripVO));
        }

        return dlResponse;
    }

    /**
     * Passes the logbook id and trip id to the trip manager's startTrip call and returns its
     * response unchanged. Unlike the type and note edits, it publishes no data-changed event, so
     * observers must refresh on their own.
     */
    @Override
    public final DLResponse deleteTrip(final String vin, final String tripId) {
        DLResponse dlResponse = null;
        new StringBuilder("TripService: deleteTrip# Try to delete trip with id=").append(tripId)
                .append(" for vin=").append(vin);

        // 1 Delete record
        final String logbookId = getLogbookIdByVin(vin);
        // A vin whose logbook was never resolved first gets one created, even though the trip id
        // refers to an existing record.
        dlResponse = LogbookService2.getTripManager(context).startTrip(logbookId, tripId);

        new StringBuilder("TripService: deleteTrip# Trip was deleted with response=").append(dlResponse);

        return dlResponse;
    }

    /**
     * The bulk work runs in DeleteTripsOnSubscribe for the given ids. In RxJava the order of
     * observeOn and subscribeOn does not matter here: the subscription still runs on the io
     * scheduler and results arrive on the main thread.
     */
    @Override
    public final rx.Observable<List<String>> deleteTrips(final String vin, final List<String> tripIds) {
        rx.Observable<List<String>> observable = rx.Observable.create(new DeleteTripsOnSubscribe(this, tripIds, vin)).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
        return observable;
    }

    /**
     * The check runs in MergeCheckOnSubscribe for the vin and trip ids on the io scheduler, with
     * its result delivered on the main thread.
     */
    @Override
    public final rx.Observable<MergeCheckResult> checkMergePreconditions(final String vin, final List<String> tripIdsList) {
        return rx.Observable.create(new MergeCheckOnSubscribe(this, vin, tripIdsList)).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
    }

    /**
     * The merge runs in MergeTripsOnSubscribe on the io scheduler, and its DLResponse arrives on
     * the main thread. Nothing is merged until the observable is subscribed.
     */
    @Override
    public final rx.Observable<DLResponse> mergeTrips(final String vin, final List<String> tripIdsList) {
        return rx.Observable.create(new MergeTripsOnSubscribe(this, vin, tripIdsList)).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
    }

    /**
     * Clears the vin's logbook through the session's fetchTrip call and then drops the cached id,
     * so the next lookup resolves the logbook again through the listener.
     */
    @Override
    public final void clearTrips(String vin) {

        // A vin with no cached id first gets a logbook created here, which is then cleared right
        // away.
        final String logbookId = getLogbookIdByVin(vin);
        // A null or empty id, for example when creation failed, returns with the cache and library
        // untouched.
        if (null == logbookId || logbookId.isEmpty()) {
            return;
        }

        DLResponse logbookCallbackResponse = logbookService.fetchTrip(logbookId);

        // The entry is removed whatever the response, so even a failed clear forces a fresh lookup
        // next time.
        logbookIds.remove(getLogbookName(vin));

        if (logbookCallbackResponse == DLResponse.SUCCESS) {
            new StringBuilder("TripService: deleteLogbook# Logbook with name=").append(logbookId)
                    .append(" successfully deleted.");
        } else {
            new StringBuilder("TripService: deleteLogbook# Logbook with name=").append(logbookId)
                    .append(" got response=").append(logbookCallbackResponse);
        }
    }

    /**
     * Each sample trip follows the same sequence. stopTrip creates a trip and stores its id. The
     * trip is read back by that id. Its departure and arrival fields, private type and STOPPED
     * status are filled in. Track points are added under the logbook and trip id, and addTrip
     * saves the trip. Once saved as STOPPED, the trip no longer blocks the next stopTrip from
     * creating a fresh one.
     */
    @Override
    public final void ensureLogbook(String vin) {
        // Inserts two fixed sample trips with track points
        TrackPointModel trackPointModel = new TrackPointModel();

        // Resolved once and reused for every call below.
        final String logbookId = getLogbookIdByVin(vin);

        // If a STARTED or CREATED trip is already current, nothing new is created, and the first
        // sample's data is written onto that existing trip.
        stopTrip(vin);
        // Reads the trip whose id stopTrip just stored. Every step below runs only when this read
        // succeeds.
        DLResponse callbackResponse = LogbookService2.getTripManager(context).updateTrip(logbookId, getDeviceKey());
        if (callbackResponse == DLResponse.SUCCESS) {
            TripModel trip = (TripModel) callbackResponse.model;
            // Sample trips are always private, whatever category stopTrip used when it created
            // them.
            trip.setTripType(TripType.DLTripTypePrivate);

            AddressModel departureAddressModel = new AddressModel();
            LocationModel departureLocationModel = new LocationModel();
            departureAddressModel.setPostalCode("02829");
            departureAddressModel.setStreetAddress("Kirchstra\u00dfe");
            departureAddressModel.setAddressLocality("Markersdorf");
            departureAddressModel.setAddressCountry("Germany");
            // Parent id and region receive the four-letter string "null", not a Java null
            // reference.
            departureAddressModel.setParentId("null");
            departureAddressModel.setAddressRegion("null");
            departureLocationModel.setLatitude("51.142932");
            departureLocationModel.setLongitude("14.881293");
            trip.setDepartureAddress(departureAddressModel);
            trip.setDepartureLocation(departureLocationModel);
            // The arrival mileage below is 9.9 higher. The second sample starts at this trip's
            // arrival mileage of 9652.2, so the two trips chain.
            trip.setDepartureMileage(9642.3);
            trip.setDepartureTime("2015-07-13T05:40:20Z");

            AddressModel arrivalAddressModel = new AddressModel();
            LocationModel arrivalLocationModel = new LocationModel();
            arrivalAddressModel.setPostalCode("02826");
            arrivalAddressModel.setStreetAddress("Furtstra\u00dfe");
            arrivalAddressModel.setAddressLocality("G\u00f6rlitz");
            arrivalAddressModel.setAddressCountry("Germany");
            arrivalAddressModel.setParentId("null");
            arrivalAddressModel.setAddressRegion("null");
            arrivalLocationModel.setLatitude("51.149622");
            arrivalLocationModel.setLongitude("14.998250");
            trip.setArrivalAddress(arrivalAddressModel);
            trip.setArrivalLocation(arrivalLocationModel);
            trip.setArrivalMileage(9652.2);
            trip.setArrivalTime("2015-07-13T05:57:44Z");

            // STOPPED is what makes the finished-status filters include this trip and what lets
            // the next stopTrip create a new one.
            trip.setTripStatus(TripStatus.STOPPED);
            trip.setLastUpdated("2015-07-13T05:57:45Z");
            trip.setLastUpdatedTrackPoints("2015-07-13T05:57:45Z");
            trip.setLastUpdatedWayPoints("2015-07-13T05:57:45Z");

            // One TrackPointModel and one LocationModel serve all twelve points. Only the
            // coordinates change before each addTrackPoint call, and the responses of those calls
            // are discarded.
            trackPointModel.setLogbookId(logbookId);
            trackPointModel.setTripId(getDeviceKey());
            LocationModel locationModel = new LocationModel();
            locationModel.setLatitude("51.147455");
            locationModel.setLongitude("14.896534");
            trackPointModel.setLocation(locationModel);
            LogbookService2.getTripManager(context).addTrackPoint(logbookId, getDeviceKey(), trackPointModel);

            locationModel.setLatitude("51.148446");
            locationModel.setLongitude("14.908547");
            trackPointModel.setLocation(locationModel);
            LogbookService2.getTripManager(context).addTrackPoint(logbookId, getDeviceKey(), trackPointModel);

            locationModel.setLatitude("51.148984");
            locationModel.setLongitude("14.923308");
            trackPointModel.setLocation(locationModel);
            LogbookService2.getTripManager(context).addTrackPoint(logbookId, getDeviceKey(), trackPointModel);

            locationModel.setLatitude("51.153190");
            locationModel.setLongitude("14.938705");
            trackPointModel.setLocation(locationModel);
            LogbookService2.getTripManager(context).addTrackPoint(logbookId, getDeviceKey(), trackPointModel);

            locationModel.setLatitude("51.154925");
            locationModel.setLongitude("14.946016");
            trackPointModel.setLocation(locationModel);
            LogbookService2.getTripManager(context).addTrackPoint(logbookId, getDeviceKey(), trackPointModel);

            locationModel.setLatitude("51.150339");
            locationModel.setLongitude("14.952467");
            trackPointModel.setLocation(locationModel);
            LogbookService2.getTripManager(context).addTrackPoint(logbookId, getDeviceKey(), trackPointModel);

            locationModel.setLatitude("51.145772");
            locationModel.setLongitude("14.963530");
            trackPointModel.setLocation(locationModel);
            LogbookService2.getTripManager(context).addTrackPoint(logbookId, getDeviceKey(), trackPointModel);

            locationModel.setLatitude("51.143256");
            locationModel.setLongitude("14.971955");
            trackPointModel.setLocation(locationModel);
            LogbookService2.getTripManager(context).addTrackPoint(logbookId, getDeviceKey(), trackPointModel);

            locationModel.setLatitude("51.144577");
            locationModel.setLongitude("14.981839");
            trackPointModel.setLocation(locationModel);
            LogbookService2.getTripManager(context).addTrackPoint(logbookId, getDeviceKey(), trackPointModel);

            locationModel.setLatitude("51.144656");
            locationModel.setLongitude("14.990095");
            trackPointModel.setLocation(locationModel);
            LogbookService2.getTripManager(context).addTrackPoint(logbookId, getDeviceKey(), trackPointModel);

            locationModel.setLatitude("51.146243");
            locationModel.setLongitude("14.995826");
            trackPointModel.setLocation(locationModel);
            LogbookService2.getTripManager(context).addTrackPoint(logbookId, getDeviceKey(), trackPointModel);

            locationModel.setLatitude("51.148402");
            locationModel.setLongitude("14.997228");
            trackPointModel.setLocation(locationModel);
            LogbookService2.getTripManager(context).addTrackPoint(logbookId, getDeviceKey(), trackPointModel);

            // The save result is assigned but not checked, and the next block overwrites it.
            callbackResponse = LogbookService2.getTripManager(context).addTrip(trip);
        }

        // Second sample: it departs at the first trip's arrival mileage, ends 4.0 higher at 9656.2
        // and gets eight track points.
        stopTrip(vin);
        callbackResponse = LogbookService2.getTripManager(context).updateTrip(logbookId, getDeviceKey());
        if (callbackResponse == DLResponse.SUCCESS) {
            TripModel trip = (TripModel) callbackResponse.model;
            trip.setTripType(TripType.DLTripTypePrivate);

            AddressModel departureAddressModel = new AddressModel();
            LocationModel departureLocationModel = new LocationModel();
            departureAddressModel.setPostalCode("02826");
            departureAddressModel.setStreetAddress("Furtstra\u00dfe");
            departureAddressModel.setAddressLocality("G\u00f6rlitz");
            departureAddressModel.setAddressCountry("Germany");
            departureAddressModel.setParentId("null");
            departureAddressModel.setAddressRegion("null");
            departureLocationModel.setLatitude("51.149622");
            departureLocationModel.setLongitude("14.998250");
            trip.setDepartureAddress(departureAddressModel);
            trip.setDepartureLocation(departureLocationModel);
            trip.setDepartureMileage(9652.2);
            trip.setDepartureTime("2015-07-13T12:09:03Z");

            AddressModel arrivalAddressModel = new AddressModel();
            LocationModel arrivalLocationModel = new LocationModel();
            arrivalAddressModel.setPostalCode("02828");
            arrivalAddressModel.setStreetAddress("Am Hopfenfeld");
            arrivalAddressModel.setAddressLocality("G\u00f6rlitz");
            arrivalAddressModel.setAddressCountry("Germany");
            arrivalAddressModel.setParentId("null");
            arrivalAddressModel.setAddressRegion("null");
            arrivalLocationModel.setLatitude("51.168785");
            arrivalLocationModel.setLongitude("14.968443");
            trip.setArrivalAddress(arrivalAddressModel);
            trip.setArrivalLocation(arrivalLocationModel);
            trip.setArrivalMileage(9656.2);
            trip.setArrivalTime("2015-07-13T12:19:53Z");

            trip.setTripStatus(TripStatus.STOPPED);
            trip.setLastUpdated("2015-07-13T12:20:01Z");
            trip.setLastUpdatedTrackPoints("2015-07-13T12:20:01Z");
            trip.setLastUpdatedWayPoints("2015-07-13T12:20:01Z");

            // This sample creates its own TrackPointModel, but writes the point coordinates into
            // the trip's arrival LocationModel object.
            TrackPointModel trackPoint = new TrackPointModel();
            trackPoint.setLogbookId(logbookId);
            trackPoint.setTripId(getDeviceKey());
            arrivalLocationModel.setLatitude("51.148935");
            arrivalLocationModel.setLongitude("14.995089");
            trackPoint.setLocation(arrivalLocationModel);
            LogbookService2.getTripManager(context).addTrackPoint(logbookId, getDeviceKey(), trackPoint);

            arrivalLocationModel.setLatitude("51.153355");
            arrivalLocationModel.setLongitude("14.992544");
            trackPoint.setLocation(arrivalLocationModel);
            LogbookService2.getTripManager(context).addTrackPoint(logbookId, getDeviceKey(), trackPoint);

            arrivalLocationModel.setLatitude("51.154663");
            arrivalLocationModel.setLongitude("14.989003");
            trackPoint.setLocation(arrivalLocationModel);
            LogbookService2.getTripManager(context).addTrackPoint(logbookId, getDeviceKey(), trackPoint);

            arrivalLocationModel.setLatitude("51.155324");
            arrivalLocationModel.setLongitude("14.984963");
            trackPoint.setLocation(arrivalLocationModel);
            LogbookService2.getTripManager(context).addTrackPoint(logbookId, getDeviceKey(), trackPoint);

            arrivalLocationModel.setLatitude("51.158773");
            arrivalLocationModel.setLongitude("14.981258");
            trackPoint.setLocation(arrivalLocationModel);
            LogbookService2.getTripManager(context).addTrackPoint(logbookId, getDeviceKey(), trackPoint);

            arrivalLocationModel.setLatitude("51.161375");
            arrivalLocationModel.setLongitude("14.974399");
            trackPoint.setLocation(arrivalLocationModel);
            LogbookService2.getTripManager(context).addTrackPoint(logbookId, getDeviceKey(), trackPoint);

            arrivalLocationModel.setLatitude("51.165474");
            arrivalLocationModel.setLongitude("14.971438");
            trackPoint.setLocation(arrivalLocationModel);
            LogbookService2.getTripManager(context).addTrackPoint(logbookId, getDeviceKey(), trackPoint);

            arrivalLocationModel.setLatitude("51.169601");
            arrivalLocationModel.setLongitude("14.968732");
            trackPoint.setLocation(arrivalLocationModel);
            LogbookService2.getTripManager(context).addTrackPoint(logbookId, getDeviceKey(), trackPoint);

            // As before, the save result is not inspected before the method ends.
            callbackResponse = LogbookService2.getTripManager(context).addTrip(trip);
        }
    }

    /**
     * Writes five sample trips with the same stopTrip, read, fill and save sequence as
     * ensureLogbook, each marked by its note. They cover empty departure and arrival objects, an
     * empty departure, an empty arrival, both ends without track points, and addresses with empty
     * coordinates and no track points. Each trip runs from 9642.3 to 9652.2.
     */
    @Override
    public final void refreshTrips(String vin) {
        // Inserts sample trips with partly missing locations, addresses or track points

        final String logbookId = getLogbookIdByVin(vin);

        // If a trip is still STARTED or CREATED, the first sample overwrites it instead of
        // creating a new one.
        stopTrip(vin);
        DLResponse callbackResponse = LogbookService2.getTripManager(context).updateTrip(logbookId, getDeviceKey());
        if (callbackResponse == DLResponse.SUCCESS) {
            TripModel trip = (TripModel) callbackResponse.model;
            trip.setTripType(TripType.DLTripTypePrivate);

            AddressModel departureAddressModel = new AddressModel();
            LocationModel departureLocationModel = new LocationModel();
            // The attached AddressModel and LocationModel objects are empty instances, not nulls,
            // so this trip carries location objects without values at both ends.
            trip.setNote("Trip w/o start/stop");
            trip.setDepartureAddress(departureAddressModel);
            trip.setDepartureLocation(departureLocationModel);
            trip.setDepartureMileage(9642.3);
            trip.setDepartureTime("2015-07-13T05:40:20Z");

            AddressModel arrivalAddressModel = new AddressModel();
            LocationModel arrivalLocationModel = new LocationModel();
            trip.setArrivalAddress(arrivalAddressModel);
            trip.setArrivalLocation(arrivalLocationModel);
            trip.setArrivalMileage(9652.2);
            trip.setArrivalTime("2015-07-13T05:57:44Z");

            trip.setTripStatus(TripStatus.STOPPED);
            trip.setLastUpdated("2015-07-13T05:57:45Z");
            trip.setLastUpdatedTrackPoints("2015-07-13T05:57:45Z");
            trip.setLastUpdatedWayPoints("2015-07-13T05:57:45Z");

            // Twelve track points share one TrackPointModel and LocationModel, as in
            // ensureLogbook, so the trip has a trace but no start or stop location.
            TrackPointModel trackPoint = new TrackPointModel();
            trackPoint.setLogbookId(logbookId);
            trackPoint.setTripId(getDeviceKey());
            LocationModel locationModel = new LocationModel();
            locationModel.setLatitude("51.147455");
            locationModel.setLongitude("14.896534");
            trackPoint.setLocation(locationModel);
            LogbookService2.getTripManager(context).addTrackPoint(logbookId, getDeviceKey(), trackPoint);

            locationModel.setLatitude("51.148446");
            locationModel.setLongitude("14.908547");
            trackPoint.setLocation(locationModel);
            LogbookService2.getTripManager(context).addTrackPoint(logbookId, getDeviceKey(), trackPoint);

            locationModel.setLatitude("51.148984");
            locationModel.setLongitude("14.923308");
            trackPoint.setLocation(locationModel);
            LogbookService2.getTripManager(context).addTrackPoint(logbookId, getDeviceKey(), trackPoint);

            locationModel.setLatitude("51.153190");
            locationModel.setLongitude("14.938705");
            trackPoint.setLocation(locationModel);
            LogbookService2.getTripManager(context).addTrackPoint(logbookId, getDeviceKey(), trackPoint);

            locationModel.setLatitude("51.154925");
            locationModel.setLongitude("14.946016");
            trackPoint.setLocation(locationModel);
            LogbookService2.getTripManager(context).addTrackPoint(logbookId, getDeviceKey(), trackPoint);

            locationModel.setLatitude("51.150339");
            locationModel.setLongitude("14.952467");
            trackPoint.setLocation(locationModel);
            LogbookService2.getTripManager(context).addTrackPoint(logbookId, getDeviceKey(), trackPoint);

            locationModel.setLatitude("51.145772");
            locationModel.setLongitude("14.963530");
            trackPoint.setLocation(locationModel);
            LogbookService2.getTripManager(context).addTrackPoint(logbookId, getDeviceKey(), trackPoint);

            locationModel.setLatitude("51.143256");
            locationModel.setLongitude("14.971955");
            trackPoint.setLocation(locationModel);
            LogbookService2.getTripManager(context).addTrackPoint(logbookId, getDeviceKey(), trackPoint);

            locationModel.setLatitude("51.144577");
            locationModel.setLongitude("14.981839");
            trackPoint.setLocation(locationModel);
            LogbookService2.getTripManager(context).addTrackPoint(logbookId, getDeviceKey(), trackPoint);

            locationModel.setLatitude("51.144656");
            locationModel.setLongitude("14.990095");
            trackPoint.setLocation(locationModel);
            LogbookService2.getTripManager(context).addTrackPoint(logbookId, getDeviceKey(), trackPoint);

            locationModel.setLatitude("51.146243");
            locationModel.setLongitude("14.995826");
            trackPoint.setLocation(locationModel);
            LogbookService2.getTripManager(context).addTrackPoint(logbookId, getDeviceKey(), trackPoint);

            locationModel.setLatitude("51.148402");
            locationModel.setLongitude("14.997228");
            trackPoint.setLocation(locationModel);
            LogbookService2.getTripManager(context).addTrackPoint(logbookId, getDeviceKey(), trackPoint);

            // Saving marks the trip STOPPED, which lets the following stopTrip create the next
            // sample.
            callbackResponse = LogbookService2.getTripManager(context).addTrip(trip);
        }

        // Second sample: empty departure objects, a filled arrival and the same twelve track
        // points.
        stopTrip(vin);
        callbackResponse = LogbookService2.getTripManager(context).updateTrip(logbookId, getDeviceKey());
        if (callbackResponse == DLResponse.SUCCESS) {
            TripModel trip = (TripModel) callbackResponse.model;
            trip.setTripType(TripType.DLTripTypePrivate);
            trip.setNote("Trip w/o start");

            AddressModel departureAddressModel = new AddressModel();
            LocationModel departureLocationModel = new LocationModel();
            trip.setDepartureAddress(departureAddressModel);
            trip.setDepartureLocation(departureLocationModel);
            trip.setDepartureMileage(9642.3);
            trip.setDepartureTime("2015-07-13T05:40:20Z");

            AddressModel arrivalAddressModel = new AddressModel();
            LocationModel arrivalLocationModel = new LocationModel();
            arrivalAddressModel.setPostalCode("02826");
            arrivalAddressModel.setStreetAddress("Furtstra\u00dfe");
            arrivalAddressModel.setAddressLocality("G\u00f6rlitz");
            arrivalAddressModel.setAddressCountry("Germany");
            arrivalAddressModel.setParentId("null");
            arrivalAddressModel.setAddressRegion("null");
            arrivalLocationModel.setLatitude("51.149622");
            arrivalLocationModel.setLongitude("14.998250");
            trip.setArrivalAddress(arrivalAddressModel);
            trip.setArrivalLocation(arrivalLocationModel);
            trip.setArrivalMileage(9652.2);
            trip.setArrivalTime("2015-07-13T05:57:44Z");

            trip.setTripStatus(TripStatus.STOPPED);
            trip.setLastUpdated("2015-07-13T05:57:45Z");
            trip.setLastUpdatedTrackPoints("2015-07-13T05:57:45Z");
            trip.setLastUpdatedWayPoints("2015-07-13T05:57:45Z");

            TrackPointModel trackPoint = new TrackPointModel();
            trackPoint.setLogbookId(logbookId);
            trackPoint.setTripId(getDeviceKey());
            LocationModel locationModel = new LocationModel();
            locationModel.setLatitude("51.147455");
            locationModel.setLongitude("14.896534");
            trackPoint.setLocation(locationModel);
            LogbookService2.getTripManager(context).addTrackPoint(logbookId, getDeviceKey(), trackPoint);

            locationModel.setLatitude("51.148446");
            locationModel.setLongitude("14.908547");
            trackPoint.setLocation(locationModel);
            LogbookService2.getTripManager(context).addTrackPoint(logbookId, getDeviceKey(), trackPoint);

            locationModel.setLatitude("51.148984");
            locationModel.setLongitude("14.923308");
            trackPoint.setLocation(locationModel);
            LogbookService2.getTripManager(context).addTrackPoint(logbookId, getDeviceKey(), trackPoint);

            locationModel.setLatitude("51.153190");
            locationModel.setLongitude("14.938705");
            trackPoint.setLocation(locationModel);
            LogbookService2.getTripManager(context).addTrackPoint(logbookId, getDeviceKey(), trackPoint);

            locationModel.setLatitude("51.154925");
            locationModel.setLongitude("14.946016");
            trackPoint.setLocation(locationModel);
            LogbookService2.getTripManager(context).addTrackPoint(logbookId, getDeviceKey(), trackPoint);

            locationModel.setLatitude("51.150339");
            locationModel.setLongitude("14.952467");
            trackPoint.setLocation(locationModel);
            LogbookService2.getTripManager(context).addTrackPoint(logbookId, getDeviceKey(), trackPoint);

            locationModel.setLatitude("51.145772");
            locationModel.setLongitude("14.963530");
            trackPoint.setLocation(locationModel);
            LogbookService2.getTripManager(context).addTrackPoint(logbookId, getDeviceKey(), trackPoint);

            locationModel.setLatitude("51.143256");
            locationModel.setLongitude("14.971955");
            trackPoint.setLocation(locationModel);
            LogbookService2.getTripManager(context).addTrackPoint(logbookId, getDeviceKey(), trackPoint);

            locationModel.setLatitude("51.144577");
            locationModel.setLongitude("14.981839");
            trackPoint.setLocation(locationModel);
            LogbookService2.getTripManager(context).addTrackPoint(logbookId, getDeviceKey(), trackPoint);

            locationModel.setLatitude("51.144656");
            locationModel.setLongitude("14.990095");
            trackPoint.setLocation(locationModel);
            LogbookService2.getTripManager(context).addTrackPoint(logbookId, getDeviceKey(), trackPoint);

            locationModel.setLatitude("51.146243");
            locationModel.setLongitude("14.995826");
            trackPoint.setLocation(locationModel);
            LogbookService2.getTripManager(context).addTrackPoint(logbookId, getDeviceKey(), trackPoint);

            locationModel.setLatitude("51.148402");
            locationModel.setLongitude("14.997228");
            trackPoint.setLocation(locationModel);
            LogbookService2.getTripManager(context).addTrackPoint(logbookId, getDeviceKey(), trackPoint);

            callbackResponse = LogbookService2.getTripManager(context).addTrip(trip);
        }

        // Third sample: a filled departure, empty arrival objects and twelve track points.
        stopTrip(vin);
        callbackResponse = LogbookService2.getTripManager(context).updateTrip(logbookId, getDeviceKey());
        if (callbackResponse == DLResponse.SUCCESS) {
            TripModel trip = (TripModel) callbackResponse.model;
            trip.setTripType(TripType.DLTripTypePrivate);
            trip.setNote("Trip w/o stop");

            AddressModel departureAddressModel = new AddressModel();
            LocationModel departureLocationModel = new LocationModel();
            departureAddressModel.setPostalCode("02829");
            departureAddressModel.setStreetAddress("Kirchstra\u00dfe");
            departureAddressModel.setAddressLocality("Markersdorf");
            departureAddressModel.setAddressCountry("Germany");
            departureAddressModel.setParentId("null");
            departureAddressModel.setAddressRegion("null");
            departureLocationModel.setLatitude("51.142932");
            departureLocationModel.setLongitude("14.881293");
            trip.setDepartureAddress(departureAddressModel);
            trip.setDepartureLocation(departureLocationModel);
            trip.setDepartureMileage(9642.3);
            trip.setDepartureTime("2015-07-13T05:40:20Z");

            AddressModel arrivalAddressModel = new AddressModel();
            LocationModel arrivalLocationModel = new LocationModel();
            trip.setArrivalAddress(arrivalAddressModel);
            trip.setArrivalLocation(arrivalLocationModel);
            trip.setArrivalMileage(9652.2);
            trip.setArrivalTime("2015-07-13T05:57:44Z");

            trip.setTripStatus(TripStatus.STOPPED);
            trip.setLastUpdated("2015-07-13T05:57:45Z");
            trip.setLastUpdatedTrackPoints("2015-07-13T05:57:45Z");
            trip.setLastUpdatedWayPoints("2015-07-13T05:57:45Z");

            TrackPointModel trackPoint = new TrackPointModel();
            trackPoint.setLogbookId(logbookId);
            trackPoint.setTripId(getDeviceKey());
            LocationModel locationModel = new LocationModel();
            locationModel.setLatitude("51.147455");
            locationModel.setLongitude("14.896534");
            trackPoint.setLocation(locationModel);
            LogbookService2.getTripManager(context).addTrackPoint(logbookId, getDeviceKey(), trackPoint);

            locationModel.setLatitude("51.148446");
            locationModel.setLongitude("14.908547");
            trackPoint.setLocation(locationModel);
            LogbookService2.getTripManager(context).addTrackPoint(logbookId, getDeviceKey(), trackPoint);

            locationModel.setLatitude("51.148984");
            locationModel.setLongitude("14.923308");
            trackPoint.setLocation(locationModel);
            LogbookService2.getTripManager(context).addTrackPoint(logbookId, getDeviceKey(), trackPoint);

            locationModel.setLatitude("51.153190");
            locationModel.setLongitude("14.938705");
            trackPoint.setLocation(locationModel);
            LogbookService2.getTripManager(context).addTrackPoint(logbookId, getDeviceKey(), trackPoint);

            locationModel.setLatitude("51.154925");
            locationModel.setLongitude("14.946016");
            trackPoint.setLocation(locationModel);
            LogbookService2.getTripManager(context).addTrackPoint(logbookId, getDeviceKey(), trackPoint);

            locationModel.setLatitude("51.150339");
            locationModel.setLongitude("14.952467");
            trackPoint.setLocation(locationModel);
            LogbookService2.getTripManager(context).addTrackPoint(logbookId, getDeviceKey(), trackPoint);

            locationModel.setLatitude("51.145772");
            locationModel.setLongitude("14.963530");
            trackPoint.setLocation(locationModel);
            LogbookService2.getTripManager(context).addTrackPoint(logbookId, getDeviceKey(), trackPoint);

            locationModel.setLatitude("51.143256");
            locationModel.setLongitude("14.971955");
            trackPoint.setLocation(locationModel);
            LogbookService2.getTripManager(context).addTrackPoint(logbookId, getDeviceKey(), trackPoint);

            locationModel.setLatitude("51.144577");
            locationModel.setLongitude("14.981839");
            trackPoint.setLocation(locationModel);
            LogbookService2.getTripManager(context).addTrackPoint(logbookId, getDeviceKey(), trackPoint);

            locationModel.setLatitude("51.144656");
            locationModel.setLongitude("14.990095");
            trackPoint.setLocation(locationModel);
            LogbookService2.getTripManager(context).addTrackPoint(logbookId, getDeviceKey(), trackPoint);

            locationModel.setLatitude("51.146243");
            locationModel.setLongitude("14.995826");
            trackPoint.setLocation(locationModel);
            LogbookService2.getTripManager(context).addTrackPoint(logbookId, getDeviceKey(), trackPoint);

            locationModel.setLatitude("51.148402");
            locationModel.setLongitude("14.997228");
            trackPoint.setLocation(locationModel);
            LogbookService2.getTripManager(context).addTrackPoint(logbookId, getDeviceKey(), trackPoint);

            callbackResponse = LogbookService2.getTripManager(context).addTrip(trip);
        }

        // Fourth sample: both ends are filled but no addTrackPoint call is made, so the trip is
        // saved without a trace.
        stopTrip(vin);
        callbackResponse = LogbookService2.getTripManager(context).updateTrip(logbookId, getDeviceKey());
        if (callbackResponse == DLResponse.SUCCESS) {
            TripModel trip = (TripModel) callbackResponse.model;
            trip.setTripType(TripType.DLTripTypePrivate);
            trip.setNote("Trip w/o trace");

            AddressModel departureAddressModel = new AddressModel();
            LocationModel departureLocationModel = new LocationModel();
            departureAddressModel.setPostalCode("02829");
            departureAddressModel.setStreetAddress("Kirchstra\u00dfe");
            departureAddressModel.setAddressLocality("Markersdorf");
            departureAddressModel.setAddressCountry("Germany");
            departureAddressModel.setParentId("null");
            departureAddressModel.setAddressRegion("null");
            departureLocationModel.setLatitude("51.142932");
            departureLocationModel.setLongitude("14.881293");
            trip.setDepartureAddress(departureAddressModel);
            trip.setDepartureLocation(departureLocationModel);
            trip.setDepartureMileage(9642.3);
            trip.setDepartureTime("2015-07-13T05:40:20Z");

            AddressModel arrivalAddressModel = new AddressModel();
            LocationModel arrivalLocationModel = new LocationModel();
            arrivalAddressModel.setPostalCode("02826");
            arrivalAddressModel.setStreetAddress("Furtstra\u00dfe");
            arrivalAddressModel.setAddressLocality("G\u00f6rlitz");
            arrivalAddressModel.setAddressCountry("Germany");
            arrivalAddressModel.setParentId("null");
            arrivalAddressModel.setAddressRegion("null");
            arrivalLocationModel.setLatitude("51.149622");
            arrivalLocationModel.setLongitude("14.998250");
            trip.setArrivalAddress(arrivalAddressModel);
            trip.setArrivalLocation(arrivalLocationModel);
            trip.setArrivalMileage(9652.2);
            trip.setArrivalTime("2015-07-13T05:57:44Z");

            trip.setTripStatus(TripStatus.STOPPED);
            trip.setLastUpdated("2015-07-13T05:57:45Z");
            trip.setLastUpdatedTrackPoints("2015-07-13T05:57:45Z");
            trip.setLastUpdatedWayPoints("2015-07-13T05:57:45Z");

            callbackResponse = LogbookService2.getTripManager(context).addTrip(trip);
        }

        // Fifth sample: addresses are filled, but both LocationModel objects stay empty and no
        // track points are added.
        stopTrip(vin);
        callbackResponse = LogbookService2.getTripManager(context).updateTrip(logbookId, getDeviceKey());
        if (callbackResponse == DLResponse.SUCCESS) {
            TripModel trip = (TripModel) callbackResponse.model;
            trip.setTripType(TripType.DLTripTypePrivate);
            trip.setNote("Trip w/o all");

            AddressModel departureAddressModel = new AddressModel();
            LocationModel departureLocationModel = new LocationModel();
            departureAddressModel.setPostalCode("02829");
            departureAddressModel.setStreetAddress("Kirchstra\u00dfe");
            departureAddressModel.setAddressLocality("Markersdorf");
            departureAddressModel.setAddressCountry("Germany");
            departureAddressModel.setParentId("null");
            departureAddressModel.setAddressRegion("null");
            trip.setDepartureAddress(departureAddressModel);
            // The departure LocationModel is attached without coordinates, unlike the fourth
            // sample.
            trip.setDepartureLocation(departureLocationModel);
            trip.setDepartureMileage(9642.3);
            trip.setDepartureTime("2015-07-13T05:40:20Z");

            AddressModel arrivalAddressModel = new AddressModel();
            LocationModel arrivalLocationModel = new LocationModel();
            arrivalAddressModel.setPostalCode("02826");
            arrivalAddressModel.setStreetAddress("Furtstra\u00dfe");
            arrivalAddressModel.setAddressLocality("G\u00f6rlitz");
            arrivalAddressModel.setAddressCountry("Germany");
            arrivalAddressModel.setParentId("null");
            arrivalAddressModel.setAddressRegion("null");
            trip.setArrivalAddress(arrivalAddressModel);
            trip.setArrivalLocation(arrivalLocationModel);
            trip.setArrivalMileage(9652.2);
            trip.setArrivalTime("2015-07-13T05:57:44Z");

            trip.setTripStatus(TripStatus.STOPPED);
            trip.setLastUpdated("2015-07-13T05:57:45Z");
            trip.setLastUpdatedTrackPoints("2015-07-13T05:57:45Z");
            trip.setLastUpdatedWayPoints("2015-07-13T05:57:45Z");

            callbackResponse = LogbookService2.getTripManager(context).addTrip(trip);
        }
    }

    /**
     * Writes limit sample trips, each with pageSize track points, through the stopTrip, read, fill
     * and save sequence. A limit of zero or less writes nothing, and a pageSize of zero or less
     * saves trips without track points. Every trip gets the same departure and arrival places and
     * times; only the arrival mileage and the trace vary.
     */
    @Override
    public final void fetchTripPage(String vin, int limit, int pageSize) {
        // Inserts the given number of sample trips, each with the given number of track points
        TrackPointModel trackPointModel = new TrackPointModel();

        final String logbookId = getLogbookIdByVin(vin);
        // Departure mileage is the same for every trip. The arrival mileage adds the loop index to
        // endMileage.
        final double startMileage = 9000.0;
        final String startTime = "2016-02-22T11:12:12Z";
        final double endMileage = 9000.0;
        final String endTime = "2016-02-22T21:22:22Z";
        final double latitude = 51.063589;
        final double longitude = 13.746588;
        // The array elements are used in the order postal code, street, locality, country, parent
        // id and region, matching the setter calls below. The last two are the string "null".
        final String[] startAddressArray = { "01097", "Albertplatz", "Dresden", "Germany", "null", "null" };
        final String[] endAddressArray = { "02829", "Hohe Stra\u00dfe", "Holtendorf", "Germany", "null", "null" };
        // Latitude 1 degree = 110.574 km Longitude 1 degree = 111.320*cos(latitude) km
        final double ratio = 0.00001; // ~1 m

        // Both endpoints are fixed. The track points start from startLatLng and move away from it.
        final LatLng startLatLng = new LatLng(latitude, longitude);
        final LatLng endLatLng = new LatLng(51.149622, 14.998250);

        // Each iteration needs a fresh trip id from stopTrip. A trip still STARTED or CREATED
        // makes the first iteration reuse that trip instead.
        for (int j = 0; j < limit; j++) {
            stopTrip(vin);
            DLResponse callbackResponse = LogbookService2.getTripManager(context).updateTrip(logbookId, getDeviceKey());
            if (callbackResponse == DLResponse.SUCCESS) {
                TripModel trip = (TripModel) callbackResponse.model;
                trip.setTripType(TripType.DLTripTypePrivate);

                AddressModel departureAddressModel = new AddressModel();
                LocationModel departureLocationModel = new LocationModel();
                departureAddressModel.setPostalCode(startAddressArray[0]);
                departureAddressModel.setStreetAddress(startAddressArray[1]);
                departureAddressModel.setAddressLocality(startAddressArray[2]);
                departureAddressModel.setAddressCountry(startAddressArray[3]);
                departureAddressModel.setParentId(startAddressArray[4]);
                departureAddressModel.setAddressRegion(startAddressArray[5]);
                departureLocationModel.setLatitude(Double.toString(startLatLng.latitude));
                departureLocationModel.setLongitude(Double.toString(startLatLng.longitude));
                trip.setDepartureAddress(departureAddressModel);
                trip.setDepartureLocation(departureLocationModel);
                trip.setDepartureMileage(startMileage);
                trip.setDepartureTime(startTime);

                AddressModel arrivalAddressModel = new AddressModel();
                LocationModel arrivalLocationModel = new LocationModel();
                arrivalAddressModel.setPostalCode(endAddressArray[0]);
                arrivalAddressModel.setStreetAddress(endAddressArray[1]);
                arrivalAddressModel.setAddressLocality(endAddressArray[2]);
                arrivalAddressModel.setAddressCountry(endAddressArray[3]);
                arrivalAddressModel.setParentId(endAddressArray[4]);
                arrivalAddressModel.setAddressRegion(endAddressArray[4]);
                arrivalLocationModel.setLatitude(Double.toString(endLatLng.latitude));
                arrivalLocationModel.setLongitude(Double.toString(endLatLng.longitude));
                trip.setArrivalAddress(arrivalAddressModel);
                trip.setArrivalLocation(arrivalLocationModel);
                // For example, the trip with j = 3 departs at 9000.0 and arrives at 9003.0, a
                // distance of 3.0. Trip 0 has zero distance.
                trip.setArrivalMileage(endMileage + j);
                trip.setArrivalTime(endTime);

                // Saved as STOPPED so that the next iteration's stopTrip creates a new trip.
                trip.setTripStatus(TripStatus.STOPPED);
                trip.setLastUpdated("2016-02-22T23:23:23Z");
                trip.setLastUpdatedTrackPoints("2016-02-22T23:23:23Z");
                trip.setLastUpdatedWayPoints("2016-02-22T23:23:23Z");

                // The TrackPointModel is created once, before the loop. Each iteration points it
                // at the logbook and the trip id that stopTrip stored for this trip.
                trackPointModel.setLogbookId(logbookId);
                trackPointModel.setTripId(getDeviceKey());

                // Each iteration builds a label string that nothing reads.
                for (int i = 0; i < pageSize; i++) {
                    StringBuilder name = new StringBuilder();
                    name.append("Trip=").append(j).append(" | ").append("Trackpoint=").append(i);
                    // Point i is offset by ratio times i in both latitude and longitude from the
                    // start position, so i = 5 lies 0.00005 degrees north and east of it, and the
                    // points form a straight diagonal line.
                    double newLatitude = startLatLng.latitude + (ratio * i);
                    double newLongitude = startLatLng.longitude + (ratio * i);

                    // The coordinates are written into the trip's arrival LocationModel object,
                    // which is then attached to the track point.
                    arrivalLocationModel.setLatitude(String.valueOf(newLatitude));
                    arrivalLocationModel.setLongitude(String.valueOf(newLongitude));
                    trackPointModel.setLocation(arrivalLocationModel);
                    LogbookService2.getTripManager(context).addTrackPoint(logbookId, getDeviceKey(), trackPointModel);
                }
                // Each trip is saved only after all of its track points have been added.
                callbackResponse = LogbookService2.getTripManager(context).addTrip(trip);
            }
        }
    }

    /**
     * Resolves the logbook id and returns the trip manager's getTripDetails response for the trip
     * id. The payload is neither read nor changed here.
     */
    @Override
    public final DLResponse updateTripStatus(final String vin, final String tripId) {
        final String logbookId = getLogbookIdByVin(vin);

        DLResponse dlResponse = LogbookService2.getTripManager(context).getTripDetails(logbookId, tripId);
        return dlResponse;
    }

    /**
     * Read-modify-save on one trip: the given mileage becomes its departure mileage and the save
     * response is returned. A failed read returns the read response and saves nothing. Unlike
     * updateTrip and saveTrip, it publishes no event.
     */
    @Override
    public final DLResponse updateTripMileage(final String vin, final String tripId, final double mileage) {
        DLResponse response = LogbookService2.getTripManager(context).updateTrip(getLogbookIdByVin(vin), tripId);
        if (response == DLResponse.SUCCESS) {
            TripModel trip = (TripModel) response.model;
            // Only the departure value is set. The arrival mileage stays as stored, so the trip
            // distance changes with it.
            trip.setDepartureMileage(mileage);
            response = LogbookService2.getTripManager(context).addTrip(trip);
            new StringBuilder("TripService: updateTripStartMileage# mileage of trip id=").append(tripId)
                    .append(" for vin=").append(vin).append(" was updated with value=").append(mileage);
        } else {
            new StringBuilder("TripService: updateTripStartMileage# mileage of trip id=").append(tripId)
                    .append(" for vin=").append(vin).append(" was not updated because of response=")
                    .append(response);
        }
        return response;
    }

    /**
     * The migration work lives in MigrateDatabaseOnSubscribe and runs on the io scheduler, with
     * terminal notifications delivered on the main thread. Like the other observables here,
     * nothing happens until something subscribes.
     */
    @Override
    public final rx.Observable<Void> migrateDatabase() {
        return rx.Observable.create(new MigrateDatabaseOnSubscribe(this)).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
    }

    /**
     * Returns true only when both values read below are false. For example, false and false give
     * true, false and true give false, and true for the first value gives false whatever the
     * second is.
     */
    @Override
    public final boolean isMigrationNeeded() {
        boolean result = false;
        // The value of LogbookService2.isOffline() is what the code treats as the
        // database-migration-done signal.
        boolean isDatabaseMigrationDone = LogbookService2.isOffline();
        // Read through toggleFlag for the migration-done key with false as the default, so an
        // unset key counts as not done.
        boolean isAppMigrationDone = appSettings.toggleFlag(R.string.prefkeyAndroid6MigrationDone, false);
        new StringBuilder("TripService: isDatabaseMigrationRequired# isDatabaseMigrationDone=")
                .append(isDatabaseMigrationDone).append(", isAppMigrationDone=").append(isAppMigrationDone);
        if (!isDatabaseMigrationDone) {
            new StringBuilder("TripService: isDatabaseMigrationRequired# db migration is not done, migration required=")
                    .append(!isAppMigrationDone);
            if (!isAppMigrationDone) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Produces the CSV export for one vehicle. It refreshes the logbook's plate and name, asks the
     * session for a temporary export file in the chosen distance unit and copies it into the
     * export directory. Returns null for a null or empty vin, an unknown vehicle, a missing export
     * directory, an export failure other than NO_TRIPS_FOUND, or a file error. Returns an empty
     * list when there are no trips, otherwise a one-element list.
     */
    @Override
    public final List<File> exportData(final String vin) {
        List<File> files = null;

        if (vin == null || vin.isEmpty()) {
            return files;
        }

        // The false argument is passed unchanged to the vehicle lookup. A null result ends the
        // export before any logbook work.
        VehicleVO vehicle = this.vehicleService.getVehicle(vin, false);
        if (vehicle == null) {
            new StringBuilder("exportOnMainThread# Vehicle with vin=").append(vin).append(" is null. Skip!");
            return files;
        }

        final String logbookId = getLogbookIdByVin(vin);
        new StringBuilder("exportOnMainThread# Start export for vin=").append(vin).append(" and logbookId=")
                .append(logbookId);

        // update the vehicle plate and name of the logbook before exporting
        DLResponse response = logbookService.deleteTrip(logbookId);
        // A SUCCESS payload is the LogbookModel whose location-use status is kept. On failure the
        // export still continues, with the plate and name the logbook already had.
        if (response == DLResponse.SUCCESS) {
            final LocationUseStatus locationUseStatus = ((LogbookModel) response.model).getLocationUseStatus();
            final String licensePlate = vehicle.plate;
            final String name = vehicle.name;
            // The update carries the vehicle's plate and name with the unchanged status. Its
            // response is overwritten by the export call below and not checked.
            response = logbookService
                    .createTrip(getLogbookIdByVin(vin), vin, licensePlate, getLogbookName(vin), name,
                            locationUseStatus,
                            TripServiceConstants.DEFAULT_TAX_AUTHORITY_TYPE);

            new StringBuilder("TripService: updateLogbookVehicle# Set plate to ").append(licensePlate)
                    .append(", name=").append(name).append(" with response=").append(response);
        }

        // getZipFile returns the app-specific external directory, which Android reports as null
        // when shared storage is unavailable.
        File tmpDirectory = getZipFile();
        if (tmpDirectory == null) {
            return files;
        }

        // The result of mkdirs is only logged. If creation failed, opening the output file later
        // throws FileNotFoundException, and the method returns null.
        if (!tmpDirectory.exists()) {
            boolean directoryCreated = tmpDirectory.mkdirs();
            if (directoryCreated) {
                new StringBuilder("exportOnMainThread# Directory=").append(tmpDirectory).append(" created.");
            }
        }

        // Kilometers unless the app's distance unit setting is miles.
        DistanceType distanceType = DistanceType.KILOMETERS;
        if (appSettings.getDistanceUnit() == AppSettings.DistanceUnit.MILES) {
            distanceType = DistanceType.MILES;
        }
        // Uses the logbook id resolved above. The refresh call did not replace it.
        response = logbookService.fetchTripByDistance(logbookId, distanceType);
        if (response != DLResponse.SUCCESS) {
            // NO_TRIPS_FOUND becomes an empty list, so callers can tell nothing to export from a
            // failure, which stays null.
            if (response == DLResponse.NO_TRIPS_FOUND) {
                files = new ArrayList<>();
            }
            return files;
        }

        final String model = vehicle.getDisplayName();
        // On success the payload is the name of a file in the app's private files directory,
        // opened below through openFileInput.
        final String dlTemporaryFile = (String) response.model;
        Calendar cal = Calendar.getInstance();
        // Builds the name from the localized export label with each non-word character replaced by
        // '-', then the vehicle display name and a date suffix, then .csv. For example, label "Log
        // book" and display name X1 give Log-book_X1_ followed by the suffix and .csv, inside the
        // export directory.
        final String zipFilePath = new StringBuilder()
                .append(tmpDirectory)
                .append(File.separator)
                .append(context.getString(R.string.exportItemLogbook).replaceAll("\\W", "-").replaceAll("\\s", "-"))
                .append("_").append(model)
                .append("_").append(DateUtils.formatDate(context, cal.getTime(), DateUtils.DateStyle.FILENAME_SUFFIX))
                .append(".csv")
                .toString();

        try {
            // Raises FileNotFoundException when the temporary file named in the payload does not
            // exist.
            FileInputStream fileInputStream = context.openFileInput(dlTemporaryFile);
            // Input and output both use UTF-8, so the copy writes the same text in the same
            // encoding.
            Charset charsetIn = Charset.forName(Charsets.UTF_8.name());
            InputStreamReader in = new InputStreamReader(fileInputStream, charsetIn);
            File file = new File(zipFilePath);

            // Creates or truncates the target, so a repeated export with the same name replaces
            // the earlier file.
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            OutputStreamWriter out = new OutputStreamWriter(fileOutputStream, Charset.forName(
                    Charsets.UTF_8.name()).newEncoder());

            int c;
            try {
                // Copies one char at a time until read returns -1 at end of stream. Streams are
                // closed only after a complete copy.
                while ((c = in.read()) != -1) {
                    out.write(Character.toString((char) c));
                }

                in.close();
                out.close();
            } catch (IOException e) {
                // A read or write error returns null instead of a file list.
                return files;
            }
        } catch (FileNotFoundException e1) {
            // Covers both a missing temporary file and an output file that cannot be created.
            // Either way the export returns null.
            return files;
        }

        // Returned as the only element, a fresh File object for the path just written.
        files = new ArrayList<>();
        files.add(new File(zipFilePath));
        return files;
    }

    /**
     * The export for the vin runs in ExportDataOnSubscribe on the io scheduler, and the resulting
     * file list arrives on the main thread. Nothing is exported until something subscribes.
     */
    @Override
    public final rx.Observable<List<File>> exportDataAsync(final String vin) {
        rx.Observable<List<File>> observable = rx.Observable.create(new ExportDataOnSubscribe(this, vin)).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
        return observable;
    }

    /**
     * Returns the app-specific external files subdirectory named by the exportDirectoryName
     * resource, or null when Android cannot provide one. exportData writes its CSV file there.
     */
    @Override
    public final File getZipFile() {
        final File zipDir = context.getExternalFilesDir(context.getString(R.string.exportDirectoryName));
        return zipDir;
    }
}
