/*
 * Lists each result of a logbook operation as a numeric code with readable text, grouped by
 * thousands: 0 for success, 1xxx for setup and input errors, 2xxx for merge checks, 3xxx for
 * logbook storage, 4xxx for trips and track points, 5xxx for address resolution. Each constant is
 * one shared instance, so its mutable model field is seen by every caller holding that constant,
 * and a later operation returning the same constant replaces what an earlier one stored.
 */
package com.meldalio.connected.car.exception;

/**
 * Result of a drivers logbook operation: a code, a description and, on success, the model it produced.
 * Merge codes 2001, 2002, 2005 and 2009 are the ones that the trip service explains to the user.
 */
public enum DLResponse {

    /**
     * The only constant with code 0.
     */
    SUCCESS(0, "Success"),

    /**
     * 1xxx codes: preconditions of the module itself, such as context, user id, permission, date
     * parsing, distance unit and database migration.
     */
    APPLICATION_CONTEXT_NULL(1001, "The application context is null"),
    USER_ID_MISSING(1002, "The user id is missing"),
    LOCATION_PERMISSION_NOT_AVAILABLE(1003, "The location permission is not granted"),
    UNPARSELABLE_DATE(1004, "A date cannot be parsed"),
    DISTANCE_IS_NULL(1005, "The distance type is null"),
    DATABASE_MIGRATION_FAILED(1006, "The database migration failed"),
    DATABASE_MIGRATION_ALREADY_EXECUTED(1007, "There is no old database to migrate"),

    /**
     * 2xxx codes: outcomes of checking whether trips may be merged; 2000 is the one positive
     * outcome, and the others name the rule that blocked the merge.
     */
    TRIPS_CAN_BE_MERGED(2000, "The trips can be merged"),
    MERGE_TRIP_TRIP_TYPE_NOT_SAME(2001, "The trips are not of the same type"),
    MERGE_TRIP_DISTANCE_GREATER_THAN_2KM(2002, "The mileages of the trips are more than 2 km apart"),
    MERGE_TRIP_STATUS_NOT_STOPPED(2003, "A trip is not stopped"),
    MILEAGE_IS_ZERO(2004, "The arrival mileage of a trip is zero"),
    ATLEAST_TWO_TRIPS_NEEDED_FOR_MERGING(2005, "At least two trips are needed for merging"),
    MERGE_TRIPS_ARE_NOT_IN_SEQUENCE(2009, "Another trip lies between the trips"),

    /**
     * 3xxx codes: logbook lookup and storage failures, plus 3007 when the logbook is not
     * recording.
     */
    LOGBOOKID_IS_NULL(3001, "The logbook id is empty"),
    LOGBOOK_NOT_KNOWN(3002, "The logbook is not known"),
    CREATE_LOGBOOK_MANDATORY_PARAMETER_MISSING(3003, "A mandatory parameter of the logbook is missing"),
    CREATE_LOGBOOK_IN_DATABSAE_FAILS(3004, "The logbook cannot be stored"),
    UPDATE_LOGBOOK_FROM_DATABSAE_FAILS(3005, "The logbook cannot be updated"),
    DELETE_LOGBOOK_FROM_DATABSAE_FAILS(3006, "The logbook cannot be deleted"),
    LOGBOOK_TRACKING_NOT_ON(3007, "The logbook does not record trips"),

    /**
     * 4xxx codes: trip and track point lookup, storage, state changes and paging; 4013 and 4014
     * cover a zero limit and an offset past the stored trips.
     */
    TRIPID_IS_NULL(4001, "The trip id is empty"),
    TRIP_NOT_KNOWN(4002, "The trip is not known"),
    CREATE_TRIP_IN_DATABSAE_FAILS(4003, "The trip cannot be stored"),
    EDIT_TRIP_IN_DATABSAE_FAILS(4004, "The trip cannot be updated"),
    DELETE_TRIP_IN_DATABSAE_FAILS(4005, "The trip cannot be deleted"),
    UPDATE_TRIP_STATUS_IN_DATABSAE_FAILED(4006, "The status of the trip cannot be updated"),
    TRIP_IS_ALREADY_STARTED(4007, "The trip is already started"),
    TRIP_IS_ALREADY_STOPPED(4008, "The trip is already stopped"),
    TRIP_IS_ALREADY_CANCELED(4009, "The trip is already canceled"),
    TRIP_STILL_NOT_STARTED(4010, "The trip is not started yet"),
    CANNOT_START_RECORDING(4011, "The recording cannot be started"),
    NO_TRIPS_FOUND(4012, "No trips found"),
    NO_TRIPS_IF_LIMIT_IS_ZERO(4013, "No trips for a limit of zero"),
    NO_TRIPS_IF_OFFSET_IS_GREATER_THAN_AVAILABLE_TRIPS(4014, "The offset is beyond the stored trips"),
    FILTER_TRIPS_MANDATORY_PARAMETER_MISSING(4015, "A search criterion is needed"),
    CREATE_TRACKPOINT_IN_DATABSAE_FAILS(4016, "The track point cannot be stored"),
    NO_TRACKPOINTS_FOR_TRIP(4017, "The trip has no track points"),

    /**
     * 5xxx codes: problems while resolving the departure and arrival addresses of a trip.
     */
    UNRESOLVED_ADDRESSES(5001, "The trip has neither departure nor arrival location"),
    ZERO_POSITION(5002, "A location of the trip is the zero position"),
    ARRIVAL_AND_DEPARTURE_ADDRESS_NOT_AVAILABLE(5003, "Neither address can be resolved"),
    DEPARTURE_ADDRESS_NOT_AVAILABLE(5004, "The departure address cannot be resolved"),
    ARRIVAL_ADDRESS_NOT_AVAILABLE(5005, "The arrival address cannot be resolved"),
    DEPARTURE_ZERO_AND_ARRIVAL_NULL(5006, "The departure is the zero position and there is no arrival"),
    DEPARTURE_NULL_AND_ARRIVAL_ZERO(5007, "There is no departure and the arrival is the zero position");

    /**
     * Unique among the constants; its thousands digit gives the group.
     */
    public final int code;

    public final String description;

    /**
     * What the last operation with this result produced (a logbook, trip, list, file name ...).
     */
    public Object model;

    /**
     * model is not set here, so it starts as null for every constant.
     */
    DLResponse(int code, String description) {
        this.code = code;
        this.description = description;
    }
}
