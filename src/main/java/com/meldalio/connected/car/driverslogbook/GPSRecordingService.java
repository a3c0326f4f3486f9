/*
 * Records location data for logbook trips as a started, foreground-capable Android service built
 * on the fused location provider of Google Play services. A start intent makes the service send an
 * ordered add-client or stop broadcast to its own package, and addClientReceiver turns each
 * broadcast into a start, pause, resume or stop way point. A way point is written from the current
 * fix, or after a two-minute exact alarm when no fix is available or the fix is too coarse;
 * actionReceiver routes each alarm to a matching Handler. Every fix that arrives is processed on
 * its own thread. That thread stores the fix as currentLocation and turns it into one track point
 * per registered trip whose logbook allows track points. Track points are buffered in a static
 * list and handed to TrackPointStore once more than ten are waiting. Registered trips live in a
 * static map from logbook id to trip ids, which the start, pause, resume and stop paths add to and
 * remove from.
 */
package com.meldalio.connected.car.driverslogbook;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.meldalio.connected.car.database2.LogbookDatabaseAdapter;
import com.meldalio.connected.car.model.LocationModel;
import com.meldalio.connected.car.model.LocationUseStatus;
import com.meldalio.connected.car.model.TrackPointModel;
import com.meldalio.connected.car.model.TripModel;
import com.meldalio.connected.car.model.WayPointModel;
import com.meldalio.connected.car.model.WayPointType;
import com.meldalio.connected.car.util.AppLogger;
import com.meldalio.connected.car.util.ServiceUtils;
import com.meldalio.connected.car.util.TrackPointStore;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Started-only service: onBind returns null. It is its own Play services connection callback,
 * connection failure listener and location listener, so connection events and fixes all arrive on
 * the methods below.
 */
public final class GPSRecordingService extends Service implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /** Signature permission that only this app holds: no other app sends or receives the recording broadcasts. */
    static final String RECORDING_PERMISSION = "com.ixtatia.mbfa.android.permission.TRIP_RECORDING";

    /**
     * Location request interval in milliseconds, shared by every trip. addTripToLogbook overwrites
     * it with the tracking interval of the most recently registered trip's logbook. It only takes
     * effect the next time startLocationUpdates builds a request.
     */
    public static long updateInterval = 10000L;
    /**
     * Static, so it outlives a single service instance within the process. It stays null until the
     * first addTripToLogbook call, and a logbook's entry is dropped once its last trip id is
     * removed.
     */
    private static Map<String, Set<String>> tripIdsByLogbook;

    Integer maxAccuracyStartStop;
    /**
     * Compared with Location.getAccuracy(), an accuracy radius in meters, in the start and stop
     * handlers. A fix at or below this value completes the way point at once; a larger one waits
     * for the alarm.
     */
    Integer minAccuracyStartStop;
    Integer maxAccuracyTrackPoint;
    /**
     * The trip that is started but not yet stopped. handleAddClientBroadcast finishes it before
     * starting a new trip, and each stop path sets it back to null.
     */
    static TripModel lastTripModel = null;

    /**
     * Incremented for each fix received and reset to zero whenever a trip starts.
     */
    int locationCount = 0;
    private Integer displacementMeters;

    /**
     * Built only in onCreate and only when Play services are available; otherwise it stays null,
     * which is why most callers check it first.
     */
    private GoogleApiClient apiClient;
    /**
     * Latest fix. It is written by LocationProcessor threads and by a trip's departure location,
     * and stopLocationUpdates sets it to null, so a handler that runs after updates were stopped
     * sees no fix.
     */
    Location currentLocation = null;

    /**
     * Assigned in registerLocationEvent, the last step of receiver registration. onStartCommand
     * therefore treats null here as a sign that this instance has not registered its receivers
     * yet.
     */
    AlarmManager alarmManager;
    /**
     * One PendingIntent per way point kind. setAlarmForWayPoint arms them and
     * handleAddClientBroadcast cancels the start and stop ones.
     */
    PendingIntent startAlarmIntent;
    PendingIntent pauseAlarmIntent;
    PendingIntent resumeAlarmIntent;
    PendingIntent stopAlarmIntent;

    /**
     * Set to the newest buffered point just before a flush and reset to null when a trip starts.
     */
    TrackPointModel lastTrackPoint;
    /**
     * Static buffer that the concurrent LocationProcessor threads add to. CopyOnWriteArrayList
     * lets them add while another thread reads or iterates it. resetService replaces the buffer,
     * and it remains null when Play services are missing.
     */
    static List<TrackPointModel> trackPoints;

    /**
     * Overwritten by addClientReceiver from the extra of every broadcast it receives. The handlers
     * and the alarm Handlers all act on whichever trip arrived last.
     */
    TripModel tripModel = null;
    boolean tripActive = true;
    /**
     * Set only when a stop fix is accurate enough. CreateWayPointTask then sends the stop-success
     * broadcast after inserting the STOP way point and clears the flag.
     */
    boolean stopLocationAccurate = false;

    /**
     * Set around the TrackPointStore call so a location thread does not start a second flush while
     * one is running.
     */
    boolean insertingTrackPoints = false;

    private boolean trackPointOptimisation;
    private boolean trackPointFiltering;
    private float trackPointFilterDistanceKm;


    WayPointType startType;
    WayPointType pauseType;
    WayPointType resumeType;
    /**
     * stopType also steers onConnected: when it is not null, updates are requested even for a
     * logbook with the except-track-points status. handleAddClientBroadcast sets it back to null
     * after finishing a previous trip.
     */
    WayPointType stopType;

    /**
     * Each flag is false while its way point waits for a usable fix and true once the way point is
     * written or its alarm fires. onConnected reads startWayPointDone.
     */
    boolean startWayPointDone = true;
    boolean pauseWayPointDone = true;
    boolean resumeWayPointDone = true;
    boolean stopWayPointDone = true;


    /**
     * Per-logbook location policy loaded from the database on each start or abnormal stop. It
     * decides whether location updates run. While it is still null, every comparison with
     * DO_NOT_USE_LOCATION_INFO is false, so updates are treated as allowed.
     */
    LocationUseStatus locationUseStatus;

    private BroadcastReceiver addClientReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Read before the action is checked, so every handler below works on the trip carried
            // by this broadcast. An intent without the extra sets tripModel to null.
            tripModel = (TripModel) intent.getSerializableExtra("com.meldalio.connected.car.driverslogbook.KEY_TRIP_INPUT");
            String action = intent.getAction();
            if ("com.meldalio.ecodrive.EcoDriveService.ACTION_SERVICE_ADD_CLIENT".equals(action)) {
                handleAddClientBroadcast();
            } else if ("com.meldalio.ecodrive.EcoDriveService.ACTION_SERVICE_PAUSE".equals(action)) {
                handlePauseBroadcast();
            } else if ("com.meldalio.ecodrive.EcoDriveService.ACTION_SERVICE_RESUME".equals(action)) {
                handleResumeBroadcast();
            } else if ("com.meldalio.ecodrive.EcoDriveService.ACTION_SERVICE_STOP".equals(action)) {
                handleStopBroadcast();
            }
        }
    };

    // Invoked when the start way point alarm fires
    Handler startWayPointHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The start way point was already written when the start broadcast was handled, with
            // whatever fix existed then. This alarm only ends the wait and, for the
            // except-track-points status, stops updates because no track points are needed.
            startWayPointDone = true;
            if (locationUseStatus == LocationUseStatus.USE_LOCATION_INFO_EXCEPT_TRACK_POINTS) {
                stopLocationUpdates();
            }
        }
    };

    // Invoked when the pause way point alarm fires
    Handler pauseWayPointHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // currentLocation may still be null after two minutes. CreateWayPointTask then writes
            // the way point without a location or timestamp.
            createWayPoint(currentLocation, tripModel, pauseType);
            pauseWayPointDone = true;
        }
    };

    // Invoked when the resume way point alarm fires
    Handler resumeWayPointHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            createWayPoint(currentLocation, tripModel, resumeType);
            resumeWayPointDone = true;
        }
    };

    // Invoked when the stop way point alarm fires
    Handler stopWayPointHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Nothing is written here: for a stop, the way point was already stored when the
            // broadcast was handled. The alarm only reports success and then ends the trip and the
            // whole service.
            stopWayPointDone = true;
            lastTripModel = null;
            sendBroadcast(new Intent("com.meldalio.ecodrive.EcoDriveService.ACTION_TRIP_STOP_SUCCESS")
                    .putExtra("com.meldalio.connected.car.driverslogbook.KEY_TRIP_INPUT", tripModel)
                    .setPackage(getPackageName()));
            stopRecordingTrip(tripModel);
        }
    };


    /**
     * Returns START_NOT_STICKY, so the system does not recreate the service after killing it. A
     * null intent therefore shuts the service down instead of starting a trip.
     */
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        AppLogger.debug("GPSRecordingService", "Inside Service onStartCommand");
            // A fresh instance has no receivers yet. resetService registers them and empties the
            // static track point buffer, so points still buffered from an earlier instance are
            // discarded.
            if (alarmManager == null) {
                resetService();
            }
            if (apiClient != null) {
                // connect() is asynchronous; location updates only start once onConnected runs.
                apiClient.connect();
            }
            if (intent != null) {
                // Missing extra defaults to true, so a plain start intent starts a trip. False
                // asks this service to stop the trip it carries.
                boolean isNormalStart = intent.getBooleanExtra("com.meldalio.connected.car.driverslogbook.NORMAL_START", true);
                TripModel tripModel = (TripModel) intent.getSerializableExtra("com.meldalio.connected.car.driverslogbook.CLIENT_PARAMS");
                if (isNormalStart) {
                    AppLogger.debug("GPSRecordingService","GPSRecordingService onStartCommand(..) - isNormalStart - Service was not startetd - startRecordingTrip(tripModel)");
                    startRecordingTrip(tripModel);
                } else {
                    AppLogger.debug("GPSRecordingService","GPSRecordingService onStartCommand(..) - Service was not startetd - sendStopTripBroadcast(tripModel)");
                    LogbookDatabaseAdapter persistence = new LogbookDatabaseAdapter(-1, LogbookService2.getUserId());
                    // The stop handler reads locationUseStatus, so it is loaded here before the
                    // stop broadcast is sent, because this path skips the add-client broadcast
                    // that normally loads it.
                    locationUseStatus = persistence.getLocationUseStatus(tripModel.getLogbookId());
                    lastTripModel = tripModel;
                    sendStopTripBroadcast(tripModel);
                }
            } else {
                stopService();
            }
            // The notification comes from RecordingServiceLauncher's static field. When that field
            // is null, the service is not promoted to the foreground.
            if (RecordingServiceLauncher.notification != null) {
                startForeground(1, RecordingServiceLauncher.notification);
            }
            return Service.START_NOT_STICKY;
    }

    /**
     * Order matters: the receivers are registered first and alarmManager is assigned last, so a
     * non-null alarmManager means registration is complete.
     */
    private void registerRecorderService() {
        registerTripStartRecordingEvent();
        registerResponseEvents();
        registerLocationEvent();
    }

    private void registerTripStartRecordingEvent() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.meldalio.ecodrive.EcoDriveService.ACTION_START_WAYPOINT_CREATED");
        // The four-argument registerReceiver delivers only broadcasts whose sender holds
        // RECORDING_PERMISSION. A null scheduler runs onReceive on the main thread.
        registerReceiver(startWayPointReceiver, intentFilter, RECORDING_PERMISSION, null);
    }

    private void registerResponseEvents() {
        IntentFilter wayPointFilter = new IntentFilter();
        wayPointFilter.addAction("com.meldalio.connected.car.driverslogbook.START_WAY_POINT");
        wayPointFilter.addAction("com.meldalio.connected.car.driverslogbook.PAUSE_WAY_POINT");
        wayPointFilter.addAction("com.meldalio.connected.car.driverslogbook.RESUME_WAY_POINT");
        wayPointFilter.addAction("com.meldalio.connected.car.driverslogbook.STOP_WAY_POINT");
        // The alarm intents below carry no package, so they reach this receiver by action alone.
        // The permission check filters out senders that do not hold the permission.
        registerReceiver(actionReceiver, wayPointFilter, RECORDING_PERMISSION, null);

        IntentFilter serviceFilter = new IntentFilter();
        serviceFilter.addAction("com.meldalio.ecodrive.EcoDriveService.ACTION_SERVICE_ADD_CLIENT");
        serviceFilter.addAction("com.meldalio.ecodrive.EcoDriveService.ACTION_SERVICE_PAUSE");
        serviceFilter.addAction("com.meldalio.ecodrive.EcoDriveService.ACTION_SERVICE_RESUME");
        serviceFilter.addAction("com.meldalio.ecodrive.EcoDriveService.ACTION_SERVICE_STOP");
        registerReceiver(addClientReceiver, serviceFilter, RECORDING_PERMISSION, null);
    }

    private void registerLocationEvent() {
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent startIntent = new Intent("com.meldalio.connected.car.driverslogbook.START_WAY_POINT");
        Intent pauseIntent = new Intent("com.meldalio.connected.car.driverslogbook.PAUSE_WAY_POINT");
        Intent resumeIntent = new Intent("com.meldalio.connected.car.driverslogbook.RESUME_WAY_POINT");
        Intent stopIntent = new Intent("com.meldalio.connected.car.driverslogbook.STOP_WAY_POINT");

        // Each pending intent has its own request code (1 to 4). FLAG_CANCEL_CURRENT replaces any
        // existing matching PendingIntent, so these fields hold the current ones that
        // alarmManager.cancel can match.
        startAlarmIntent = PendingIntent.getBroadcast(this, 1, startIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        pauseAlarmIntent = PendingIntent.getBroadcast(this, 2, pauseIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        resumeAlarmIntent = PendingIntent.getBroadcast(this, 3, resumeIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        stopAlarmIntent = PendingIntent.getBroadcast(this, 4, stopIntent, PendingIntent.FLAG_CANCEL_CURRENT);

    }


    /**
     * Tears down in order: updates removed (currentLocation cleared), receivers unregistered,
     * notification removed, service stopped. An unregistered receiver makes unregisterReceiver
     * throw IllegalArgumentException, which happens when Play services were missing and
     * registration was skipped; the catch keeps the shutdown going.
     */
    private void stopService() {
        stopLocationUpdates();
        try {
            unregisterReceiver(addClientReceiver);
            unregisterReceiver(startWayPointReceiver);
            unregisterReceiver(actionReceiver);
        } catch (IllegalArgumentException ex) {
            AppLogger.debug("GPSRecordingService", "Exception in stopService() during unregisterReceiver " + ex.toString());
        }
        stopForeground(true);
        stopSelf();
    }

    /**
     * Without Play services the service stops itself and apiClient stays null. The configuration
     * fields are then never read from resources.
     */
    @Override
    public final void onCreate() {
        super.onCreate();
        AppLogger.debug("GPSRecordingService", "Inside Service onCreate");
        boolean hasGooglePlayServices = ServiceUtils.isPlayServicesAvailable(this);
        if (!hasGooglePlayServices) {
            stopSelf();
            AppLogger.debug("GPSRecordingService", "Inside initializeService() : need for google play service upgrade/installtion required");
        } else {
            trackPointOptimisation = LogbookService2.getContext().getResources().getBoolean(BooleanResources.TrackPointOptimisation);
            trackPointFiltering = LogbookService2.getContext().getResources().getBoolean(BooleanResources.trackPointFilter);
            maxAccuracyStartStop = LogbookService2.getContext().getResources().getInteger(IntegerResources.maxAcceptableAccuracyForStartStop);
            minAccuracyStartStop = LogbookService2.getContext().getResources().getInteger(IntegerResources.minAcceptableAccuracyForStartStop);
            maxAccuracyTrackPoint = LogbookService2.getContext().getResources().getInteger(IntegerResources.maxAcceptableAccuracyForTrackpoint);
            displacementMeters = LogbookService2.getContext().getResources().getInteger(IntegerResources.displacementForLocalisationInMeters);


            // getValue with resolveRefs true follows resource references. getFloat reads the value
            // as a raw float, so the resource must be stored as a float.
            TypedValue filterDistance = new TypedValue();
            LogbookService2.getContext().getResources().getValue(DimensionResources.trackPointFilterDistanceInKilometers, filterDistance, true);
            trackPointFilterDistanceKm = filterDistance.getFloat();
            buildGoogleApiClient();
        }
    }

    /**
     * Drops the current buffer before startRecorderService creates an empty one.
     */
    private void resetService() {
        trackPoints = null;
        startRecorderService();
    }

    /**
     * Repeats the Play services check because onStartCommand can still run after onCreate called
     * stopSelf. In that case neither the buffer nor the receivers are set up.
     */
    private void startRecorderService() {
        AppLogger.debug("GPSRecordingService", "Inside resetService trackPointModels==null:");
        AppLogger.debug("GPSRecordingService", "Inside initializeService:");
        boolean hasGooglePlayServices = ServiceUtils.isPlayServicesAvailable(this);
        if (!hasGooglePlayServices) {
            stopSelf();
            AppLogger.debug("GPSRecordingService", "Inside initializeService() : need for google play service upgrade/installtion required");
        } else {
            trackPoints = new CopyOnWriteArrayList<>();
            registerRecorderService();
        }
    }

    @Override
    @Nullable
    public final IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Updates are removed before disconnecting, because removeLocationUpdates needs a connected
     * client.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        AppLogger.debug("GPSRecordingService", "GPSRecordingService onDestroy()");
        stopLocationUpdates();
        try {
            if (apiClient != null && apiClient.isConnected()) {
                apiClient.disconnect();
            }
        } catch (IllegalStateException ex) {
            AppLogger.debug("GPSRecordingService", "IllegalStateException in  onDestroy while disconnecting google API client" + ex.toString());
        }
    }


    /**
     * Connects or disconnects to match locationUseStatus. A new connection completes
     * asynchronously in onConnected, which then starts updates.
     */
    void updateGoogleApiConnection() {
        if (locationUseStatus == LocationUseStatus.DO_NOT_USE_LOCATION_INFO) {
            if (apiClient != null && apiClient.isConnected()) {
                apiClient.disconnect();
            }
        } else {
            if (apiClient != null && !apiClient.isConnected()) {
                apiClient.connect();
            }
        }
    }

    /**
     * Fires 2 * 60 * 1000 = 120000 ms after now on the elapsed-real-time clock and wakes the
     * device. Before API 19, set() is exact; from API 19 on, set() may be deferred, so setExact is
     * used. Re-arming the same PendingIntent replaces its earlier alarm.
     */
    private void setAlarmForWayPoint(PendingIntent alarmType) {
        AppLogger.debug("GPSRecordingService", "setAlarmForWayPoints time" + SystemClock.elapsedRealtime());
        if (Build.VERSION.SDK_INT < 19) {
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 2 * 60 * 1000, alarmType);
        } else {
            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 2 * 60 * 1000, alarmType);
        }
    }

    /**
     * Starts nothing directly. The ordered broadcast is limited to this package and is handled by
     * addClientReceiver, which performs the start in handleAddClientBroadcast.
     */
    private synchronized void startRecordingTrip(TripModel tripModel) {
        AppLogger.debug("GPSRecordingService", "Inside startRecordingTrip");

        Intent broadcastIntent = new Intent("com.meldalio.ecodrive.EcoDriveService.ACTION_SERVICE_ADD_CLIENT");
        broadcastIntent.putExtra("com.meldalio.connected.car.driverslogbook.KEY_TRIP_INPUT", tripModel);
        broadcastIntent.setPackage(getPackageName());
        sendOrderedBroadcast(broadcastIntent, null);
    }

    /**
     * Same route as startRecordingTrip, ending in handleStopBroadcast.
     */
    private synchronized void sendStopTripBroadcast(TripModel tripModel) {
        AppLogger.debug("GPSRecordingService", "Inside sendStopTripBroadcast");

        Intent broadcastIntent = new Intent("com.meldalio.ecodrive.EcoDriveService.ACTION_SERVICE_STOP");
        broadcastIntent.putExtra("com.meldalio.connected.car.driverslogbook.KEY_TRIP_INPUT", tripModel);
        broadcastIntent.setPackage(getPackageName());
        sendOrderedBroadcast(broadcastIntent, null);
    }

    /**
     * Re-adding a trip also recomputes the shared updateInterval from its logbook.
     */
    final synchronized void registerTrip(TripModel tripModel) throws IllegalStateException {
        addTripToLogbook(tripModel);
    }

    /**
     * While a trip is unregistered, deliverTrackPoint creates no track points for it; pause relies
     * on this.
     */
    final synchronized void unregisterTrip(TripModel tripModel) throws IllegalStateException {
        removeTripFromLogbook(tripModel);
    }

    /**
     * Stops the whole service even when other trips are still registered in the map.
     */
    protected final synchronized void stopRecordingTrip(TripModel tripModel) throws IllegalStateException {
        AppLogger.debug("GPSRecordingService", "Inside stopRecordingTrip");
        removeTripFromLogbook(tripModel);
        stopService();
    }

    private BroadcastReceiver startWayPointReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only marks the start way point as done; a pending start alarm stays armed.
            startWayPointDone = true;
        }
    };


    // Receives the alarms set while waiting for a usable location
    BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each alarm posts an empty message to its own Handler, so the way point work runs
            // from that Handler's queue rather than inside onReceive.
            String action = intent.getAction();
            if ("com.meldalio.connected.car.driverslogbook.START_WAY_POINT".equals(action)) {
                startWayPointHandler.sendEmptyMessage(0);
            } else if ("com.meldalio.connected.car.driverslogbook.PAUSE_WAY_POINT".equals(action)) {
                pauseWayPointHandler.sendEmptyMessage(0);
            } else if ("com.meldalio.connected.car.driverslogbook.RESUME_WAY_POINT".equals(action)) {
                resumeWayPointHandler.sendEmptyMessage(0);
            } else if ("com.meldalio.connected.car.driverslogbook.STOP_WAY_POINT".equals(action)) {
                stopWayPointHandler.sendEmptyMessage(0);
            }
        }
    };

    private void handlePauseBroadcast() {
        updateGoogleApiConnection();
        try {
            // pauseType refers to the same object as WayPointType.PAUSE, so setValue changes the
            // value every holder of that reference sees; the other handlers do the same.
            pauseType = WayPointType.PAUSE;
            pauseType.setValue(1);
            // Taking the trip out of the map stops track points for it while it is paused.
            unregisterTrip(tripModel);
            pauseWayPointDone = false;
            if (locationUseStatus == LocationUseStatus.DO_NOT_USE_LOCATION_INFO) {
                AppLogger.debug("GPSRecordingService", "Location use Status do not use so called stop location update");
                stopLocationUpdates();
            } else {
                startLocationUpdates();
                // A pause with no fix yet waits two minutes. pauseWayPointHandler then writes the
                // way point with whatever fix exists at that time.
                if (currentLocation == null) {
                    AppLogger.warn("GPSRecordingService", "broadcast:: ACTION_SERVICE_PAUSE - currentLocation == null - wait for 2 min before creating way point");
                    setAlarmForWayPoint(pauseAlarmIntent);
                } else {
                    AppLogger.debug("GPSRecordingService", "broadcast::current location received in first attempt");
                    createWayPoint(currentLocation, tripModel, pauseType);
                    pauseWayPointDone = true;
                }
            }
        } catch (IllegalStateException ex) {
            AppLogger.debug("GPSRecordingService", "broadcast:: ACTION_SERVICE_PAUSE - catch IllegalStateException : " + ex.toString());
        }
    }

    private void handleResumeBroadcast() {
        updateGoogleApiConnection();
        try {
            resumeType = WayPointType.RESUME;
            resumeType.setValue(2);
            // Puts the trip back into the map so track points resume, and refreshes
            // updateInterval.
            registerTrip(tripModel);
            resumeWayPointDone = false;
            if (locationUseStatus == LocationUseStatus.DO_NOT_USE_LOCATION_INFO) {
                AppLogger.debug("GPSRecordingService", "Location use Status do not use so called stop location update");
                stopLocationUpdates();
            } else {
                startLocationUpdates();
                if (currentLocation == null) {
                    AppLogger.warn("GPSRecordingService", "broadcast:: ACTION_SERVICE_RESUME - currentLocation == null - wait for 2 min before creating way point");
                    setAlarmForWayPoint(resumeAlarmIntent);
                } else {
                    AppLogger.debug("GPSRecordingService", "broadcast::current location received in first attempt");
                    createWayPoint(currentLocation, tripModel, resumeType);
                    resumeWayPointDone = true;
                }
            }
        } catch (IllegalStateException ex) {
            AppLogger.debug("GPSRecordingService", "broadcast:: ACTION_SERVICE_RESUME - catch IllegalStateException : " + ex.toString());
        }
    }

    private void handleStopBroadcast() {
        updateGoogleApiConnection();
        try {
            stopType = WayPointType.STOP;
            stopType.setValue(3);
            stopWayPointDone = false;
            // With location use off, the stop completes at once: success broadcast, updates
            // removed, trip and service ended, no way point.
            if (locationUseStatus == LocationUseStatus.DO_NOT_USE_LOCATION_INFO) {
                AppLogger.debug("GPSRecordingService", "Location use Status do not use so called stop location update");
                sendBroadcast(new Intent("com.meldalio.ecodrive.EcoDriveService.ACTION_TRIP_STOP_SUCCESS")
                        .putExtra("com.meldalio.connected.car.driverslogbook.KEY_TRIP_INPUT", tripModel)
                        .setPackage(getPackageName()));
                stopLocationUpdates();
                lastTripModel = null;
                stopRecordingTrip(tripModel);
            } else {
                startLocationUpdates();
                if (currentLocation == null) {
                    AppLogger.warn("GPSRecordingService", "broadcast:: ACTION_SERVICE_STOP - currentLocation == null - wait for 2 min before creating way point");
                    // No fix: the STOP way point is written now without a location, and the alarm
                    // later only reports success and stops the service.
                    createWayPoint(currentLocation, tripModel, stopType);
                    setAlarmForWayPoint(stopAlarmIntent);
                } else if (currentLocation.getAccuracy() <= minAccuracyStartStop.intValue()) {
                    AppLogger.debug("GPSRecordingService", "broadcast::current location received in first attempt");
                    // Set before createWayPoint so the background task sends the success broadcast
                    // after the insert. stopRecordingTrip then ends the service, and the task
                    // keeps its own reference to the fix.
                    stopLocationAccurate = true;
                    createWayPoint(currentLocation, tripModel, stopType);
                    stopWayPointDone = true;
                    lastTripModel = null;
                    stopRecordingTrip(tripModel);
                } else {
                    // A coarse fix is stored now. When the alarm fires, stopWayPointHandler writes
                    // nothing more, so this way point is the final one.
                    createWayPoint(currentLocation, tripModel, stopType);
                    AppLogger.warn("GPSRecordingService", "broadcast:: ACTION_SERVICE_STOP - getAccuracy() > 100 - wait for 2 min to get a better location");
                    setAlarmForWayPoint(stopAlarmIntent);
                }
            }
        } catch (IllegalStateException ex) {
            // A failing stop still ends the trip and the service.
            lastTripModel = null;
            stopRecordingTrip(tripModel);
            AppLogger.debug("GPSRecordingService", "broadcast:: ACTION_SERVICE_STOP - catch IllegalStateException : " + ex.toString());
        }
    }

    private synchronized void handleAddClientBroadcast() {
        try {
            // A previous trip that was never stopped is finished first
            if (lastTripModel != null) {
                AppLogger.debug("GPSRecordingService", "lastTripModel != null. " + lastTripModel.getModuleTripId());
                alarmManager.cancel(startAlarmIntent);
                removeTripFromLogbook(lastTripModel);
                if (locationUseStatus != null && locationUseStatus != LocationUseStatus.DO_NOT_USE_LOCATION_INFO) {
                    // If no stop was requested, stopType is null and createWayPoint writes
                    // nothing.
                    createWayPoint(currentLocation, lastTripModel, stopType);
                }
                alarmManager.cancel(stopAlarmIntent);
                sendBroadcast(new Intent("com.meldalio.ecodrive.EcoDriveService.ACTION_TRIP_STOP_SUCCESS")
                        .putExtra("com.meldalio.connected.car.driverslogbook.KEY_TRIP_INPUT", lastTripModel)
                        .setPackage(getPackageName()));
                tripActive = true;
                stopWayPointDone = true;
                stopType = null;
                lastTripModel = null;
            }
            // The status comes from the new trip's logbook and governs every later handler until
            // the next start.
            locationUseStatus = new LogbookDatabaseAdapter(-1, LogbookService2.getUserId()).getLocationUseStatus(tripModel.getLogbookId());
            updateGoogleApiConnection();
            // Marks this trip as running so a later start without a stop finishes it first.
            lastTripModel = tripModel;
            lastTrackPoint = null;
            startType = WayPointType.START;
            startType.setValue(0);
            // Registers the trip before startLocationUpdates, so the request built there already
            // uses this logbook's interval.
            addTripToLogbook(tripModel);
            startWayPointDone = false;
            locationCount = 0;
            if (locationUseStatus == LocationUseStatus.DO_NOT_USE_LOCATION_INFO) {
                AppLogger.debug("GPSRecordingService", "Location use Status do not use so called stop location update");
                stopLocationUpdates();
            } else {
                startLocationUpdates();
                // A departure location supplied with the trip serves as the first fix, so the
                // start way point can be written without waiting for the provider.
                LocationModel departureLocation = tripModel.getDepartureLocation();
                if (departureLocation != null) {
                    try {
                        AppLogger.debug("GPSRecordingService", "departureLocation is already available " + departureLocation);
                        // Both coordinates are strings. Null skips this block and a non-numeric
                        // value ends in the NumberFormatException catch.
                        if (departureLocation.getLongitude() != null && departureLocation.getLatitude() != null) {
                            double latitude = Double.valueOf(departureLocation.getLatitude());
                            double longitude = Double.valueOf(departureLocation.getLongitude());
                            // A coordinate of exactly 0.0 is treated as absent.
                            if (latitude != 0.0 && longitude != 0.0) {
                                currentLocation = new Location("FUSED");
                                currentLocation.setLatitude(latitude);
                                currentLocation.setLongitude(longitude);
                                // Fixed 10 m accuracy. For example, latitude "48.1" and longitude
                                // "11.5" yield a fix that completes the start at once whenever
                                // minAccuracyStartStop is at least 10.
                                currentLocation.setAccuracy(10.0F);
                                AppLogger.debug("GPSRecordingService", "currentlocation Location is set" + currentLocation);
                            }
                        }
                    } catch (NumberFormatException ex) {
                        AppLogger.error("GPSRecordingService", "NumberFormatException" + ex);
                    }
                } else {
                    AppLogger.debug("GPSRecordingService", "departureLocation == NULL");
                }
                if (currentLocation == null) {
                    AppLogger.warn("GPSRecordingService", "broadcast:: ACTION_SERVICE_ADD_CLIENT - currentLocation == null - wait for 2 min before creating way point");
                    // The START way point is written now without a location, and the alarm only
                    // ends the wait.
                    createWayPoint(currentLocation, tripModel, startType);
                    setAlarmForWayPoint(startAlarmIntent);
                } else if (currentLocation.getAccuracy() <= minAccuracyStartStop.intValue()) {
                    AppLogger.debug("GPSRecordingService", "broadcast::current location with highaccuracy received in first attempt");
                    createWayPoint(currentLocation, tripModel, startType);
                    startWayPointDone = true;
                    // Only way points need location under this status, so updates stop once the
                    // start is recorded.
                    if (locationUseStatus == LocationUseStatus.USE_LOCATION_INFO_EXCEPT_TRACK_POINTS) {
                        stopLocationUpdates();
                    }
                } else {
                    // A coarse start is stored as is. Updates keep running for the two-minute
                    // wait.
                    createWayPoint(currentLocation, tripModel, startType);
                    AppLogger.warn("GPSRecordingService", "broadcast:: ACTION_SERVICE_ADD_CLIENT - getAccuracy() > " + maxAccuracyStartStop
                            + " - wait for 2 min to get a better location");
                    setAlarmForWayPoint(startAlarmIntent);
                }
            }
        } catch (IllegalStateException ex) {
            AppLogger.debug("GPSRecordingService", "broadcast:: ACTION_SERVICE_ADD_CLIENT - catch IllegalStateException : " + ex.toString());
        }
    }

    /**
     * Registers this service for connection callbacks and failures and adds the fused location
     * API. connect() is called separately in onStartCommand, updateGoogleApiConnection and
     * onConnectionSuspended.
     */
    private synchronized void buildGoogleApiClient() {
        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this).addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
    }

    /**
     * Does nothing but log while the client is not connected; onConnected calls this again once
     * the connection completes. Any existing registration is removed first, so only one remains
     * and a changed updateInterval takes effect.
     */
    final void startLocationUpdates() {
        AppLogger.debug("GPSRecordingService", "Inside startLocationUpdates");
        if (apiClient.isConnected()) {
            try {
                // Requests are made only when ACCESS_FINE_LOCATION is granted; otherwise the call
                // just logs.
                if (ContextCompat.checkSelfPermission(LogbookService2.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    LocationServices.FusedLocationApi.removeLocationUpdates(
                            apiClient, GPSRecordingService.this);
                    LocationServices.FusedLocationApi.requestLocationUpdates(
                            apiClient, getLocationRequest(displacementMeters), this);
                }
                else{
                    AppLogger.debug("GPSRecordingService", "startLocationUpdates() - Location permission not granted");
                }
            } catch (Exception e) {
                AppLogger.debug("GPSRecordingService", "startLocationUpdates() - exception while removing location updates");
            }
        } else {
            AppLogger.debug("GPSRecordingService", "startLocationUpdates() - googleApiClient.isConnected() == FALSE");
        }
    }

    /**
     * Also sets currentLocation to null, so no handler reuses a fix from before updates stopped.
     */
    protected final void stopLocationUpdates() {
        AppLogger.debug("GPSRecordingService", "Inside stopLocationUpdates");
        try{
            if (apiClient != null && apiClient.isConnected()) {
                AppLogger.debug("GPSRecordingService", "Inside stopLocationUpdates - googleApiClient.isConnected() == true");
                LocationServices.FusedLocationApi.removeLocationUpdates(
                        apiClient, this);
            }
        }catch (IllegalStateException ex){
            AppLogger.debug("GPSRecordingService", "Exception in  stopLocationUpdates" + ex.toString());
        }
        if (currentLocation != null) {
            currentLocation = null;
        }
    }

    /**
     * Static and not synchronized itself; the shown callers are synchronized instance methods or
     * run under handleAddClientBroadcast's lock.
     */
    static void addTripToLogbook(TripModel tripModel) {
        if (tripModel != null) {
            LogbookDatabaseAdapter persistence = new LogbookDatabaseAdapter(-1, LogbookService2.getUserId());
            // The tracking interval is in seconds. For example, 5 gives 5 * 1000L = 5000 ms, and 0
            // or a negative value falls back to 10000 ms. The 1000L factor makes the
            // multiplication long.
            long logbookGPSSetting = persistence.getLogbook(tripModel.getLogbookId()).getTrackingInterval() * 1000L;
            if (logbookGPSSetting > 0) {
                AppLogger.debug("GPSRecordingService","logbookGPSSet > 0::"+logbookGPSSetting);
                updateInterval = logbookGPSSetting;
            } else {
                AppLogger.debug("GPSRecordingService", "logbookGPSSet <= 0 UPDATE_INTERVAL = INTERVAL_DEFAULT");
                updateInterval = 10000L;
            }
            // Creates the map on first use. A HashSet ignores a trip id that is already
            // registered.
            if(tripIdsByLogbook == null){
                tripIdsByLogbook = new HashMap<>();
                Set<String> tripIds = new HashSet<>();
                tripIds.add(tripModel.getModuleTripId());
                tripIdsByLogbook.put(tripModel.getLogbookId(), tripIds);
            }
            else{
                Set<String> tripIds = tripIdsByLogbook.get(tripModel.getLogbookId());
                if(tripIds == null){
                    tripIds = new HashSet<>();
                    tripIds.add(tripModel.getModuleTripId());
                    tripIdsByLogbook.put(tripModel.getLogbookId(), tripIds);
                }
                else{
                    tripIds.add(tripModel.getModuleTripId());
                }
            }
        }
    }
    /**
     * Returns true only when this removal empties the logbook's set and its entry is dropped. It
     * returns false for a null map or trip, an unknown logbook, or when other trips remain.
     */
    static boolean removeTripFromLogbook(TripModel tripModel){
        boolean tripsEmpty = false;
        if(tripIdsByLogbook!= null && tripModel != null){
            Set<String> trips = tripIdsByLogbook.get(tripModel.getLogbookId());
            if(trips != null){
                trips.remove(tripModel.getModuleTripId());
                if(trips.size() <= 0){
                    tripIdsByLogbook.remove(tripModel.getLogbookId());
                    tripsEmpty = true;
                }
            }
        }
        return tripsEmpty;
    }

    /**
     * High accuracy at updateInterval. The fastest interval of 1000 ms lets fixes arrive as often
     * as once per second when other clients request them.
     */
    private LocationRequest getLocationRequest(int displacementMeters) {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(updateInterval);
        locationRequest.setFastestInterval(1000L);

        return locationRequest;
    }


    /**
     * Skips a null trip, logbook id or type. It re-reads the status for the trip's own logbook
     * rather than using the field, so a finished previous trip is judged by its own logbook.
     */
    final synchronized void createWayPoint(Location location, TripModel tripModel, WayPointType wayPointType) {

        try {
            if (tripModel == null || tripModel.getLogbookId() == null || wayPointType == null) {
                AppLogger.debug("GPSRecordingService","Inside createWayPoint::  tripModel and/or tripModel.getLogbookId() are null");
            } else {
                LogbookDatabaseAdapter persistence = new LogbookDatabaseAdapter(-1, LogbookService2.getUserId());
                LocationUseStatus locationUseStatus = persistence.getLocationUseStatus(tripModel.getLogbookId());
                if (locationUseStatus != LocationUseStatus.DO_NOT_USE_LOCATION_INFO) {
                    CreateWayPointTask createWayPointTask = new CreateWayPointTask();
                    // Runs the database insert off the calling thread. The parameter order
                    // location, trip, type must match the casts in doInBackground.
                    createWayPointTask.execute(location, tripModel, wayPointType);
                } else {
                    AppLogger.debug("GPSRecordingService","Inside createWayPoint::  locationUseStatus == LocationUseStatus.DO_NOT_USE_LOCATION_INFO");
                }
            }
        }
        catch (NullPointerException e){
            AppLogger.debug("GPSRecordingService","NullPointerException in createWayPoint caught. Exception: "+e.toString());
        }
    }

    /**
     * Synchronized on the service, so concurrent LocationProcessor threads deliver one at a time
     * and never overlap with way point creation.
     */
    protected final synchronized boolean deliverTrackPoint(Location location) {
        try {
            if(tripIdsByLogbook != null && tripIdsByLogbook.size() > 0){
                for (String logbookId : tripIdsByLogbook.keySet()){
                    LogbookDatabaseAdapter persistence = new LogbookDatabaseAdapter(-1, LogbookService2.getUserId());
                    LocationUseStatus locationUseStatus = persistence.getLocationUseStatus(logbookId);

                    AppLogger.debug("GPSRecordingService","deliverTrackPoint - trackpoint optimisation and trackpoint filtering is disabled");
                    // Only logbooks with full location use get track points. Each trip id in such
                    // a logbook receives its own point with the same fix.
                    if (locationUseStatus == LocationUseStatus.USE_LOCATION_INFO) {
                        Set<String> tripIds = tripIdsByLogbook.get(logbookId);
                        if(tripIds != null && tripIds.size() >0){
                            for (String tripId : tripIds){
                                TrackPointModel trackPoint = new TrackPointModel();
                                trackPoint.setId(String.valueOf(UUID.randomUUID()));
                                trackPoint.setTimestamp(ServiceUtils.getCurrentTime());
                                LocationModel loc = new LocationModel();
                                loc.setLatitude(String.valueOf(location.getLatitude()));
                                loc.setAltitude(String.valueOf(location.getAltitude()));
                                loc.setLongitude(String.valueOf(location.getLongitude()));
                                loc.setLocationProvider(String.valueOf(location.getProvider()));
                                trackPoint.setLocation(loc);
                                trackPoint.setSpeed(String.valueOf(location
                                        .getSpeed()));
                                long elapsedMillis;
                                // From API 17 on, the value is the fix's time since boot. For
                                // example, 3,600,000,000,000 ns / 1,000,000 = 3,600,000 ms, which
                                // is 3600 s. Earlier versions use wall-clock milliseconds instead.
                                if (Build.VERSION.SDK_INT >= 17) {
                                    AppLogger.debug("DLUtility", "getTimestamp17");
                                    elapsedMillis = location.getElapsedRealtimeNanos() / 1000000L;
                                } else {
                                    AppLogger.debug("DLUtility", "getTimestampPre17");
                                    elapsedMillis = System.currentTimeMillis();
                                }
                                long elapsedSeconds = elapsedMillis / 1000L;
                                AppLogger.debug("DLUtility", "getTrackPointTimestamp::" + elapsedSeconds);
                                trackPoint.setTrackPntElapsedTime(elapsedSeconds);

                                AppLogger.debug("GPSRecordingService","getCurrentTrackPoint::" + trackPoint);
                                trackPoint.setLogbookId(logbookId);
                                trackPoint.setTripId(tripId);
                                // With a null buffer (Play services missing), this add throws and
                                // the outer catch swallows it.
                                trackPoints.add(trackPoint);
                                AppLogger.info("GPSRecordingService","deliverTrackPoint::trackPoint Size::" + trackPoints.size());
                            }
                        }
                    }

                }
                // A flush needs 11 or more points. Exactly 10 matches neither branch and waits
                // silently for the next fix.
                if (trackPoints.size() > 10) {
                    if (!insertingTrackPoints) {
                        AppLogger.debug("GPSRecordingService", "deliverTrackPoint - insertTrackPoints()");
                        lastTrackPoint = trackPoints.get(trackPoints.size() - 1);
                        try {
                            insertingTrackPoints = true;
                            TrackPointStore.insertTrackPoints("GPSRecordingService", trackPoints);
                            insertingTrackPoints = false;
                        } catch (NullPointerException e) {
                            AppLogger.debug("GPSRecordingService", "deliverTrackPoint - NullPointerException while inserting track points caught " + e.toString());
                        }
                    }
                } else if (trackPoints.size() < 10) {
                    AppLogger.debug("GPSRecordingService", "deliverTrackPoint - Could not write Trackpoint because trackPointModels.size() < CACHE_SIZE (10)");
                }
            }

        } catch (NullPointerException e) {
            AppLogger.debug("GPSRecordingService", "deliverTrackPoint - NullPointerException being caught. Exception :" + e.toString());
        }

        // Always returns true, whatever was delivered.
        return true;
    }


    /**
     * Writes one way point to the database on a background thread.
     */
    private class CreateWayPointTask extends AsyncTask<Object, Void, Void> {

        @Override
        protected Void doInBackground(Object... params) {

            Location currentLocation = (Location) params[0];
            TripModel tripModel = (TripModel) params[1];
            WayPointType wayPointType = (WayPointType) params[2];

            WayPointModel wayPoint = new WayPointModel();
            // A null fix yields a way point with neither location nor timestamp, just the type and
            // trip identifiers.
            if (currentLocation != null) {
                LocationModel location = new LocationModel();
                location.setLongitude(String.valueOf(currentLocation
                        .getLongitude()));
                location.setLatitude(String.valueOf(currentLocation
                        .getLatitude()));
                location.setAltitude(String.valueOf(currentLocation
                        .getAltitude()));
                wayPoint.setLocation(location);
                wayPoint.setTimestamp(ServiceUtils.getCurrentTime());
            }
            wayPoint.setWayPointType(wayPointType);
            wayPoint.setModuleTripId(tripModel.getModuleTripId());
            wayPoint.setLogbookId(tripModel.getLogbookId());
            wayPoint.setLogRecordId(tripModel.getLogRecordId());
            wayPoint.setId(String.valueOf(UUID.randomUUID()));

            LogbookDatabaseAdapter persistence = new LogbookDatabaseAdapter(-1, LogbookService2.getUserId());
            persistence.insertWayPoint(wayPoint);

            // Sends the success broadcast only for an accurate stop, after the insert, so
            // receivers see the stored way point.
            if (wayPointType == WayPointType.STOP && stopLocationAccurate) {
                stopLocationAccurate = false;
                sendBroadcast(new Intent("com.meldalio.ecodrive.EcoDriveService.ACTION_TRIP_STOP_SUCCESS")
                        .putExtra("com.meldalio.connected.car.driverslogbook.KEY_TRIP_INPUT", tripModel)
                        .setPackage(getPackageName()));
            }
            return null;
        }
    }

    @Override
    public final void onConnected(Bundle bundle) {
        AppLogger.debug("GPSRecordingService", "In onConnected googleApiClient is connected");
        // Starts updates unless location use is off. For the except-track-points status it starts
        // them only while the start way point is pending or a stop type is set.
        if (locationUseStatus != LocationUseStatus.DO_NOT_USE_LOCATION_INFO) {
            if(locationUseStatus != LocationUseStatus.USE_LOCATION_INFO_EXCEPT_TRACK_POINTS || !startWayPointDone || stopType != null){
                AppLogger.debug("GPSRecordingService", "In onConnected googleApiClient is connected startLocationUpdates");
                startLocationUpdates();
            }
        }
    }

    @Override
    public final void onConnectionFailed(ConnectionResult result) {

        // Only logs; no reconnect is attempted on failure.
        AppLogger.debug("GPSRecordingService", "Connection failed.");

    }

    @Override
    public final void onConnectionSuspended(int cause) {
        AppLogger.debug("GPSRecordingService", "Connection onConnectionSuspended.");
        // Reconnects at once; onConnected then restarts updates if the status allows.
        if (apiClient != null)
            apiClient.connect();
    }

    @Override
    public final void onLocationChanged(Location location) {
        locationCount++;
        // Each fix gets its own thread, so database work stays off the location callback.
        Thread locationProcessor = new Thread(new LocationProcessor(location));
        locationProcessor.start();
    }

    class LocationProcessor implements Runnable{

        private final Location location;

        LocationProcessor(Location location){
            this.location = location;
        }
        @Override
        public void run() {
            // Stored before delivery, so the way point handlers see the fix even if track point
            // delivery fails.
            currentLocation = location;
            deliverTrackPoint(location);
        }
    }


}
