/*
 * Holds the static table that maps event code strings to their descriptions, which decides which
 * codes are logged and how they appear when exported. getEventDescriptions builds a fresh HashMap
 * on every call, and isConfigured and getEventCodes both go through it, so each lookup rebuilds
 * the whole table and callers may change the returned map or list without affecting anyone else.
 * Device error codes are registered with the code display type and no environments, while the
 * AppEvent codes are registered as text events limited to four named environments.
 */
package com.ixtatia.mbfa.android.application.services.event;

import static com.ixtatia.mbfa.android.application.Environment.DEV;
import static com.ixtatia.mbfa.android.application.Environment.LIVENOSTORE;
import static com.ixtatia.mbfa.android.application.Environment.LOCAL;
import static com.ixtatia.mbfa.android.application.Environment.STAGE;
import static com.ixtatia.mbfa.android.application.services.event.EventDescriptionVO.DisplayType.TEXT;

import com.ixtatia.mbfa.android.application.Environment;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.ConnectionProblem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Event configuration class.
 */

public final class EventConfiguration {
    /**
     * Key for the bus error 35 entry, taken from the connection problem's numeric error code and
     * turned into a string so it fits alongside the literal string keys.
     */
    public static final String busError35Code = String.valueOf(ConnectionProblem.BUS_ERROR_35.errorCode);

    /**
     * @param code the event code
     * @return true if there is a configuration for given event code, false otherwise
     */
    public static boolean isConfigured(String code) {
        // Answers by building the full table and testing for the key, so it costs as much as
        // getEventDescriptions; a null code gives false because no null key is ever inserted.
        return getEventDescriptions().containsKey(code);
    }

    /**
     * @return map of configured event descriptions
     */
    public static Map<String, EventDescriptionVO> getEventDescriptions() {
        // A new map on every call; HashMap iteration order is unspecified, and that carries over
        // to getEventCodes.
        final Map<String, EventDescriptionVO> eventDescriptions = new HashMap<String, EventDescriptionVO>();

        // These device codes use the one-argument constructor, so they get DisplayType.CODE and an
        // empty environments array rather than null, which the event service treats as store
        // regardless of environment.
        eventDescriptions.put("CC001202", new EventDescriptionVO("AES256 Authentication Failed"));
        eventDescriptions.put("CC001203", new EventDescriptionVO("ADC selftest error"));
        eventDescriptions.put("CC001218", new EventDescriptionVO("Bluetooth RX length overflow"));
        eventDescriptions.put("CC001220", new EventDescriptionVO("PIC self Test failed"));
        eventDescriptions.put("CC001221", new EventDescriptionVO("CAN Bus off"));
        eventDescriptions.put("CC001230", new EventDescriptionVO("BT TX Ring Buffer OverFlow"));
        eventDescriptions.put("CC001233", new EventDescriptionVO("CAN Rx Buffer OverFlow"));
        // If this computed key ever equals one of the literal keys, whichever put comes later
        // replaces the earlier description.
        eventDescriptions.put(busError35Code, new EventDescriptionVO("After resending 10 times CAN Message, still got NACK"));
        eventDescriptions.put("CC001101", new EventDescriptionVO("TIMED_OUT"));
        eventDescriptions.put("CC001102", new EventDescriptionVO("OUT_OF_SYNC"));
        eventDescriptions.put("CC001103", new EventDescriptionVO("BROKEN"));
        // A different code from CC001101 that shares the same text; only keys, not texts, need to
        // be unique.
        eventDescriptions.put("CC072001", new EventDescriptionVO("TIMED_OUT"));
        eventDescriptions.put("CC200001", new EventDescriptionVO("Vehicle config error (not readable or writable)"));
        eventDescriptions.put("CC200002", new EventDescriptionVO("Vin not writable in filesystem"));

        // One array shared by all the app event descriptions below; since EventDescriptionVO keeps
        // the varargs array as given, a new one is made on each call of this method.
        final Environment[] availableEnvironments = new Environment[]{DEV, LIVENOSTORE, LOCAL, STAGE};
        // App event keys come from each AppEvent's code, for example APP_START contributes
        // APP00000, and their TEXT display type makes the export include the description text.
        eventDescriptions.put(AppEvent.APP_START.code, new EventDescriptionVO("Application started", TEXT, availableEnvironments));
        eventDescriptions.put(AppEvent.LOGIN.code, new EventDescriptionVO("User is now logged in", TEXT, availableEnvironments));
        eventDescriptions.put(AppEvent.LOGOUT_MANUAL.code, new EventDescriptionVO("User logged out manually", TEXT, availableEnvironments));
        eventDescriptions.put(AppEvent.LOGOUT_AUTOMATIC.code, new EventDescriptionVO("User is now logged out", TEXT, availableEnvironments));
        eventDescriptions.put(AppEvent.TRIP_START.code, new EventDescriptionVO("Trip started", TEXT, availableEnvironments));
        eventDescriptions.put(AppEvent.TRIP_CANCEL.code, new EventDescriptionVO("Trip canceled", TEXT, availableEnvironments));
        eventDescriptions.put(AppEvent.TRIP_STOP.code, new EventDescriptionVO("Trip stopped", TEXT, availableEnvironments));
        eventDescriptions.put(AppEvent.FOREGROUND.code, new EventDescriptionVO("Application is in foreground", TEXT, availableEnvironments));
        eventDescriptions.put(AppEvent.BACKGROUND.code, new EventDescriptionVO("Application is in background", TEXT, availableEnvironments));
        eventDescriptions.put(AppEvent.INITIAL_ACTIVATION_REQUIRED.code, new EventDescriptionVO("Notification initiation required displayed", TEXT, availableEnvironments));
        eventDescriptions.put(AppEvent.INITIAL_ACTIVATION_STARTED.code, new EventDescriptionVO("Vehicle initiation started", TEXT, availableEnvironments));
        eventDescriptions.put(AppEvent.INITIAL_ACTIVATION_SUCCESS.code, new EventDescriptionVO("Vehicle initiation successful", TEXT, availableEnvironments));
        eventDescriptions.put(AppEvent.INITIAL_ACTIVATION_CANCEL.code, new EventDescriptionVO("Vehicle initiation canceled", TEXT, availableEnvironments));
        eventDescriptions.put(AppEvent.OBD_CONNECTION.code, new EventDescriptionVO("Adapter connected", TEXT, availableEnvironments));
        eventDescriptions.put(AppEvent.OBD_DISCONNECTION.code, new EventDescriptionVO("Adapter disconnected", TEXT, availableEnvironments));
        eventDescriptions.put(AppEvent.POI_CREATED_MANUAL.code, new EventDescriptionVO("Parking created manually", TEXT, availableEnvironments));
        eventDescriptions.put(AppEvent.POI_CREATED_AUTOMATICALLY.code, new EventDescriptionVO("Parking created", TEXT, availableEnvironments));
        eventDescriptions.put(AppEvent.POI_DELETED.code, new EventDescriptionVO("Parking deleted", TEXT, availableEnvironments));
        return eventDescriptions;
    }

    /**
     * @return the list off configured event codes which should be logged.
     */
    public static List<String> getEventCodes() {
        // Copies the keys into a new ArrayList, so the list can be changed and its order follows
        // the unspecified HashMap order.
        return new ArrayList<String>(getEventDescriptions().keySet());
    }

    /**
     * The app event enum.
     */
    public enum AppEvent {
        /** Start of the application */
        APP_START("APP00000"),
        /** User logged in */
        LOGIN("APP00001"),
        /** User logged out manually */
        LOGOUT_MANUAL("APP00002"),
        /** User logged out without action */
        LOGOUT_AUTOMATIC("APP00003"),
        /** User started a trip in the APP */
        TRIP_START("APP00004"),
        /** User canceled the trip */
        TRIP_CANCEL("APP00005"),
        /** User stopped the trip */
        TRIP_STOP("APP00006"),
        /** Application got in foreground */
        FOREGROUND("APP00007"),
        /** Application got in background */
        BACKGROUND("APP00008"),
        /** Vehicle initiation started */
        INITIAL_ACTIVATION_STARTED("APP00018"),
        /** Notification that the vehicle initiation is required was displayed */
        INITIAL_ACTIVATION_REQUIRED("APP00009"),
        /** Vehicle initiation was successful */
        INITIAL_ACTIVATION_SUCCESS("APP00010"),
        /** Vehicle initiation was canceled */
        INITIAL_ACTIVATION_CANCEL("APP00011"),
        /** OBD adapter connected */
        OBD_CONNECTION("APP00012"),
        /** OBD adapter disconnected */
        OBD_DISCONNECTION("APP00013"),
        /** POI was created manually */
        POI_CREATED_MANUAL("APP00019"),
        /** POI was created automatically */
        POI_CREATED_AUTOMATICALLY("APP00020"),
        /** POI was deleted */
        POI_DELETED("APP00021");

        /**
         * The string stored in the event log and used as the key in the description table. Codes
         * are not in declaration order: INITIAL_ACTIVATION_STARTED is APP00018 while the next
         * constant is APP00009, so rely on code rather than ordinal.
         */
        public String code;

        AppEvent(String code) {
            this.code = code;
        }

        /**
         * Includes both the constant name and its code, for example AppEvent{name='LOGIN',
         * code='APP00001'}.
         */
        @Override
        public final String toString() {
            return "AppEvent{" +
                    "name='" + name() + '\'' +
                    ", code='" + code + '\'' +
                    '}';
        }
    }
}
