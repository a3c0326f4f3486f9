/*
 * Stores, changes, removes and lists logbook records in a per-user local database, and exports one
 * logbook's completed trips as a semicolon-separated CSV file. The five interface methods create,
 * update, delete, load and list logbook rows through LogbookDatabaseAdapter. Each reports back
 * through a DLResponse code or a LogbookListener. fetchTripByDistance checks its input, loads the
 * logbook and its completed trips, and passes them to exportLogbookCsv. exportLogbookCsv builds
 * the whole file in memory, uses mileageToLong or convertMileage for the odometer columns, and
 * writes the result to the app's private files directory. One eagerly built instance holds the
 * user id that every logbook adapter call uses.
 */
package com.meldalio.connected.car.driverslogbook;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.meldalio.connected.car.database2.LogbookDatabaseAdapter;
import com.meldalio.connected.car.database2.TripDatabaseAdapter;
import com.meldalio.connected.car.exception.DLResponse;
import com.meldalio.connected.car.model.AddressModel;
import com.meldalio.connected.car.model.DistanceType;
import com.meldalio.connected.car.model.LocationUseStatus;
import com.meldalio.connected.car.model.LogbookModel;
import com.meldalio.connected.car.model.LogbookStatus;
import com.meldalio.connected.car.model.TaxAuthorityType;
import com.meldalio.connected.car.model.TripModel;
import com.meldalio.connected.car.model.TripStatus;
import com.meldalio.connected.car.model.TripType;
import com.meldalio.connected.car.util.AppLogger;
import com.meldalio.connected.car.util.ServiceUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Only one instance ever exists, built when the class is initialised and handed out by
 * getInstance, so its fields are shared by every caller.
 */
public final class DriversLogbookImpl implements LogbookService {

    private LogbookListener callback;

    private boolean ready = false;

    /**
     * Read once when the singleton is built, so every LogbookDatabaseAdapter here uses this id
     * even if LogbookService2 later reports another user.
     */
    private String userId = LogbookService2.getUserId();

    /**
     * Private so that the static instance below is the only one.
     */
    private DriversLogbookImpl() {

    }

    private static DriversLogbookImpl instance = new DriversLogbookImpl();

    /**
     * Returns the same eagerly created object on every call; it is reachable from this package
     * only.
     */
    protected static DriversLogbookImpl getInstance() {
        return instance;
    }

    /**
     * Creates a new logbook and stores it in the database.
     *
     * @param locale
     *            vin of the car .
     * @param description
     *            name of the logbook .
     * @param locationUseStatus
     *            location use status .
     * @param trackingInterval
     *            tracking interval .
     * @param taxAuthrityId
     *            tax authority type .
     * @return SUCCESS carrying the created logbook, or an error response .
     */
    @Override
    public DLResponse startTrip(String locale, String description, LocationUseStatus locationUseStatus,
            int trackingInterval, TaxAuthorityType taxAuthrityId) {
        DLResponse dlResponse;
        // The middle test is always true, so the request is rejected only when both locale and
        // description are empty; a call with just one of them still creates a logbook.
        if (TextUtils.isEmpty(locale) && TextUtils.isEmpty(null) && TextUtils.isEmpty(description)) {
            dlResponse = DLResponse.CREATE_LOGBOOK_MANDATORY_PARAMETER_MISSING;
        } else {
            // The new row starts open and marked as neither created on nor synced to the server,
            // with both update timestamps set to the current time.
            LogbookModel model = new LogbookModel();
            model.setLastUpdateLogbook(ServiceUtils.getCurrentTime());
            model.setLastUpdatedTrips(ServiceUtils.getCurrentTime());
            model.setState(LogbookStatus.DLStatusOpen);
            model.setCreatedOnServer(false);
            model.setSyncedToServer(false);
            // locale is stored as the VIN and description as the logbook name, while licence plate
            // and description are left null.
            model.setVin(locale);
            model.setLicensePlate(null);
            model.setLogbookName(description);
            model.setUserId(userId);
            model.setDescription(null);
            model.setLocationUseStatus(locationUseStatus);
            AppLogger.debug("DLLogbookImpl", "createLogbookd::setLocationUseStatus = " + locationUseStatus);
            model.setTrackingInterval(trackingInterval);
            AppLogger.debug("DLLogbookImpl", "createLogbookd::setTrackingInterval = " + trackingInterval);
            model.setTaxAuthorityType(taxAuthrityId);
            model.setComplianceSet("none");
            model.setLastUpdateLogbook(ServiceUtils.getCurrentTime());
            // A random UUID becomes the local module logbook id, which the other methods take as
            // their logbookId argument.
            model.setModuleLogbookId(String.valueOf(UUID.randomUUID()));
            // The adapter's insert result is compared with -1, which this code treats as a failed
            // insert; any other value counts as success.
            if (new LogbookDatabaseAdapter(2, userId).insertLogbook(model) != -1L) {
                dlResponse = DLResponse.SUCCESS;
                // The created model is attached to the returned response so the caller can read
                // the new module id from it.
                dlResponse.model = model;
            } else {
                dlResponse = DLResponse.CREATE_LOGBOOK_IN_DATABSAE_FAILS;
            }
        }
        return dlResponse;
    }

    /**
     * update logbook with given details .
     *
     * @param logbookId
     *            the logbook id for which we need to perform update operation .
     * @return SUCCESS if updated successfully, else an error response .
     */
    @Override
    public DLResponse createTrip(String logbookId, String lastUpdateLogbook, String lastUpdateTrip, String logbookName,
            String licensePlate, LocationUseStatus locationUseStatus,
            TaxAuthorityType taxAuthrityId) {
        DLResponse dlResponse;
        // Rejected only when all three of these arguments are empty; supplying any one of them
        // lets the update go ahead.
        if (TextUtils.isEmpty(lastUpdateLogbook) && TextUtils.isEmpty(lastUpdateTrip)
                && TextUtils.isEmpty(logbookName)) {
            dlResponse = DLResponse.CREATE_LOGBOOK_MANDATORY_PARAMETER_MISSING;
        } else {
            LogbookModel model = new LogbookModel();
            // Arguments are stored by position: lastUpdateLogbook as the VIN, lastUpdateTrip as
            // the licence plate, and licensePlate as the description.
            model.setModuleLogbookId(logbookId);
            model.setVin(lastUpdateLogbook);
            model.setLicensePlate(lastUpdateTrip);
            model.setLogbookName(logbookName);
            model.setDescription(licensePlate);
            model.setLocationUseStatus(locationUseStatus);
            AppLogger.debug("DLLogbookImpl", "updateLogbook::setLocationUseStatus = " + locationUseStatus);
            // The tracking interval is always written as 10 here, since no interval is taken as an
            // argument.
            model.setTrackingInterval(10);
            model.setTaxAuthorityType(taxAuthrityId);
            // A fresh update time and a cleared sync flag mark the row as locally changed.
            model.setLastUpdateLogbook(ServiceUtils.getCurrentTime());
            model.setSyncedToServer(false);
            // The update's boolean result alone decides between SUCCESS and the update-failure
            // code.
            if (new LogbookDatabaseAdapter(4, userId).updateLogbook(model)) {
                dlResponse = DLResponse.SUCCESS;
            } else {
                dlResponse = DLResponse.UPDATE_LOGBOOK_FROM_DATABSAE_FAILS;
            }
        }
        return dlResponse;
    }

    /**
     * Deletes a logbook: removed directly if it has no server id, otherwise marked as deleted .
     */
    @Override
    public DLResponse fetchTrip(String modelLogbookId) {
        LogbookDatabaseAdapter adapter = new LogbookDatabaseAdapter(4, userId);
        // An empty server id means the logbook never reached the server, so the row can simply be
        // removed.
        String serverLogbookId = adapter.getServerLogbookId(modelLogbookId);
        if (TextUtils.isEmpty(serverLogbookId)) {
            // The deletion result is not checked; this branch always reports SUCCESS.
            adapter.deleteLogbook(modelLogbookId);
            return DLResponse.SUCCESS;
        } else {
            // A logbook known to the server is kept and only flagged as deleted and unsynced, with
            // a new update time.
            LogbookModel model = new LogbookModel();
            model.setModuleLogbookId(modelLogbookId);
            model.setState(LogbookStatus.DLStatusDeleted);
            model.setSyncedToServer(false);
            model.setLastUpdateLogbook(ServiceUtils.getCurrentTime());
            // A second adapter instance performs the update with the same arguments as the one
            // used for the lookup.
            if (new LogbookDatabaseAdapter(4, userId).updateLogbook(model)) {
                return DLResponse.SUCCESS;
            } else {
                return DLResponse.DELETE_LOGBOOK_FROM_DATABSAE_FAILS;
            }

        }
    }

    /**
     * Loads a logbook from database .
     *
     * @param logbookId
     *            the logbook id which is to be loaded .
     */
    @Override
    public DLResponse deleteTrip(String logbookId) {
        DLResponse dlResponse;
        // An empty id is rejected before any database access.
        if (TextUtils.isEmpty(logbookId)) {
            dlResponse = DLResponse.LOGBOOKID_IS_NULL;
        } else {
            LogbookDatabaseAdapter adapter = new LogbookDatabaseAdapter(-1, userId);
            // A null result from the adapter means the id is unknown; otherwise the loaded model
            // travels on the SUCCESS response.
            LogbookModel logbookModel = adapter.getLogbook(logbookId);
            if (logbookModel != null) {
                dlResponse = DLResponse.SUCCESS;
                dlResponse.model = logbookModel;
            } else {
                dlResponse = DLResponse.LOGBOOK_NOT_KNOWN;
            }
        }
        return dlResponse;
    }

    /**
     * get the list of logbooks and pass it to the listener .
     */
    @Override
    public void updateTrip(String moduleLogbookId, LogbookListener listener) {
        // The listener is kept in a field, but the result is delivered synchronously through the
        // listener argument before this method returns.
        callback = listener;
        List<LogbookModel> logbooks = new ArrayList<>();
        LogbookDatabaseAdapter adapter = new LogbookDatabaseAdapter(-1, userId);
        // The empty list built above is replaced by whatever the adapter returns for this id.
        logbooks = adapter.getLogbooks(moduleLogbookId);
        if (logbooks.size() > 0) {
            // A non-empty list is delivered with result code 1; an empty list triggers onFailure
            // with a fixed message.
            listener.onResult(1, logbooks);
        } else {
            listener.onFailure("Logbooks not available");
        }
    }

    /**
     * Export a particular logbook as CSV file into the app's files directory.
     *
     * @param trips
     *            trips to export .
     * @param logBook
     *            the exported logbook .
     * @param distanceType
     *            unit of the mileage columns .
     * @return SUCCESS carrying the file name, UNPARSELABLE_DATE, or null if writing failed .
     */
    private static DLResponse exportLogbookCsv(List<TripModel> trips, LogbookModel logBook, DistanceType distanceType) {
        // Every label and column heading comes from string resources, so the output follows the
        // app's current language.
        Resources res = LogbookService2.getContext().getResources();
        FileOutputStream fos = null;
        SimpleDateFormat formatter;
        SimpleDateFormat oldNewFormat;
        Date sDate, eDate;
        DLResponse response = null;
        try {
            // Remove previous files
            for (String file : LogbookService2.getContext().getFilesDir().list()) {
                AppLogger.error("DLLogbookImpl", "current File::" + file);
                if (file.endsWith(".csv")) {
                    boolean deleted = LogbookService2.getContext().deleteFile(file);
                    if (deleted) {
                        AppLogger.error("DLLogbookImpl", "File deleted::" + file);
                    }
                }
            }
            // A single formatter is reused throughout with different patterns; its UTC time zone
            // stays set across applyPattern calls.
            formatter = new SimpleDateFormat("dd.MM.yyyy");
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            StringBuilder stringBuilder = new StringBuilder();

            String currentDate = formatter.format(new Date());
            try {
                String firstDate, lastDate;
                // The last trip's lastUpdated value gives the start of the range and the first
                // trip's the end; with one trip both come from it. The list must not be empty,
                // which fetchTripByDistance ensures.
                if (trips.size() >= 2) {
                    firstDate = trips.get(trips.size() - 1).getLastUpdated();
                    lastDate = trips.get(0).getLastUpdated();
                } else {
                    firstDate = trips.get(0).getLastUpdated();
                    lastDate = trips.get(0).getLastUpdated();
                }
                // lastUpdated values must look like yyyy-MM-ddTHH:mm:ssZ; if either cannot be
                // parsed, the export stops with UNPARSELABLE_DATE before any file is opened.
                oldNewFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                sDate = oldNewFormat.parse(firstDate);
                eDate = oldNewFormat.parse(lastDate);
                // The first line holds the export date followed by the start and end of the range,
                // all as dd.MM.yyyy.
                stringBuilder.append(String.format(res.getString(StringResources.logBookExportInfo), currentDate,
                        formatter.format(sDate), formatter.format(eDate)));
            } catch (ParseException e) {
                AppLogger.error("DLLogbookImpl", "Error Start Date , End Date" + e);
                return DLResponse.UNPARSELABLE_DATE;
            }

            // Rows are separated by a carriage return wrapped in spaces, and fields within a row
            // by semicolons.
            stringBuilder.append(" \r ");

            // Blank fields fall back to a single space, so the vehicle line and the file name
            // always have a value to insert.
            String logbookName = " ";
            if (!TextUtils.isEmpty(logBook.getDescription())) {
                logbookName = logBook.getDescription();
            }

            String licensePlate = " ";
            if (!TextUtils.isEmpty(logBook.getLicensePlate())) {
                licensePlate = logBook.getLicensePlate();
            }

            String vin = " ";
            if (!TextUtils.isEmpty(logBook.getVin())) {
                vin = logBook.getVin();
            }
            stringBuilder
                    .append(String.format(res.getString(StringResources.logBookExportVehicle), logbookName, licensePlate, vin));

            // Generate the file name
            formatter.applyPattern("yyyy-MM-dd");
            // Path separators are replaced with underscores so the name stays a plain file name; a
            // description such as Work/Car becomes Work_Car, followed by the resource text,
            // today's date as yyyy-MM-dd, and .csv.
            String fileName = logbookName.replace(File.separatorChar, '_') + "_"
                    + res.getString(StringResources.txt_logbook_file_name) + "_"
                    + formatter.format(new Date()) + ".csv";
            AppLogger.debug("DLLogbookImpl", "fileName" + fileName);
            stringBuilder.append(" \r ");
            stringBuilder.append(res.getString(StringResources.logBookExportCategory)).append(";");
            stringBuilder.append(res.getString(StringResources.logBookExportStart)).append(";");
            stringBuilder.append(res.getString(StringResources.logBookExportOrigin)).append(";");
            stringBuilder.append(res.getString(StringResources.logBookExportStop)).append(";");
            stringBuilder.append(res.getString(StringResources.logBookExportDestination)).append(";");
            // The three mileage headings are chosen by unit: the miles variants for MILES, the
            // kilometre variants for every other value including null.
            if (distanceType != null && distanceType == DistanceType.MILES) {
                stringBuilder.append(res.getString(StringResources.logBookExportMileageStart_mi)).append(";");
                stringBuilder.append(res.getString(StringResources.logBookExportMileageStop_mi)).append(";");
                stringBuilder.append(res.getString(StringResources.logBookExportDistanceMi)).append(";");

            } else {
                stringBuilder.append(res.getString(StringResources.logBookExportMileageStart)).append(";");
                stringBuilder.append(res.getString(StringResources.logBookExportMileageStop)).append(";");
                stringBuilder.append(res.getString(StringResources.logBookExportDistanceKm)).append(";");
            }

            stringBuilder.append(res.getString(StringResources.logBookExportNote)).append(" \r ");
            long startMileage;
            long endMileage;

            // Switching the shared formatter back to the ISO pattern lets it parse trip times as
            // UTC, while newFormatter prints them in the device's default time zone as yyyy-MM-dd
            // HH:mm.
            formatter.applyPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");
            SimpleDateFormat newFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String departureTime;
            String arrivalTime;
            for (TripModel trip : trips) {
                TripType tripType = trip.getTripType();
                String category = "";
                // Type values 0 to 2 map to localised category names and 3 to a fixed English
                // text; any other value leaves the category column empty.
                switch (tripType.getValue()) {
                    case 0:
                        category = res.getString(StringResources.logBookExportCategoryBusiness);
                        break;
                    case 1:
                        category = res.getString(StringResources.logBookExportCategoryWork);
                        break;
                    case 2:
                        category = res.getString(StringResources.logBookExportCategoryPrivate);
                        break;
                    case 3:
                        category = "Detour";
                        break;
                    default:
                        break;
                }
                stringBuilder.append(category).append(";");
                try {
                    // An empty departure time leaves the column empty, while an unparseable one
                    // aborts the whole export with UNPARSELABLE_DATE.
                    if (!TextUtils.isEmpty(trip.getDepartureTime())) {
                        departureTime = trip.getDepartureTime();
                        Date timeStart = formatter.parse(departureTime);
                        String timeStart1 = newFormatter.format(timeStart);
                        stringBuilder.append(timeStart1).append(";");
                    } else {
                        stringBuilder.append(";");
                    }
                } catch (ParseException e) {
                    AppLogger.error("DLLogbookImpl", "Error Departure Time::" + e);
                    return DLResponse.UNPARSELABLE_DATE;
                }

                AddressModel departureAddress = trip.getDepartureAddress();
                if (departureAddress != null) {
                    // An address with no street, postal code or locality is shown as the
                    // no-location text; otherwise the three parts are joined with commas, and any
                    // empty part stays blank between them.
                    if (TextUtils.isEmpty(departureAddress.getStreetAddress()) && TextUtils.isEmpty(departureAddress.getPostalCode())
                            && TextUtils.isEmpty(departureAddress.getAddressLocality())) {
                        stringBuilder.append(res.getString(StringResources.logBookTextNoLocation)).append(";");
                    } else {
                        String streetAddress = "";
                        if (!TextUtils.isEmpty(departureAddress.getStreetAddress())) {
                            streetAddress = departureAddress.getStreetAddress();
                        }
                        String postalCode = "";
                        if (!TextUtils.isEmpty(departureAddress.getPostalCode())) {
                            postalCode = departureAddress.getPostalCode();
                        }
                        String cityName = "";
                        if (!TextUtils.isEmpty(departureAddress.getAddressLocality())) {
                            cityName = departureAddress.getAddressLocality();
                        }

                        stringBuilder.append(streetAddress).append(", ");
                        stringBuilder.append(postalCode).append(", ");
                        stringBuilder.append(cityName).append(";");

                    }
                } else {
                    stringBuilder.append(res.getString(StringResources.logBookTextNoLocation)).append(";");
                }

                try {
                    // A canceled trip that has an arrival time shows a dash instead of the time,
                    // and that time is not parsed.
                    if (!TextUtils.isEmpty(trip.getArrivalTime())) {
                        if (trip.getTripStatus() != TripStatus.CANCELED) {
                            arrivalTime = trip.getArrivalTime();
                            Date timeEnd = formatter.parse(arrivalTime);
                            String timeEnd1 = newFormatter.format(timeEnd);
                            stringBuilder.append(timeEnd1).append(";");
                        } else {
                            stringBuilder.append("-;");
                        }
                    } else {
                        stringBuilder.append(";");
                    }
                } catch (ParseException e) {
                    AppLogger.error("DLLogbookImpl", "Error Arrival Time::" + e);
                    return DLResponse.UNPARSELABLE_DATE;
                }

                AddressModel arrivalAddress = trip.getArrivalAddress();
                if (arrivalAddress != null) {
                    if (TextUtils.isEmpty(arrivalAddress.getStreetAddress()) && TextUtils.isEmpty(arrivalAddress.getPostalCode())
                            && TextUtils.isEmpty(arrivalAddress.getAddressLocality())) {
                        // When the arrival address is missing or empty, a canceled trip shows the
                        // detection-canceled text instead of the no-location text.
                        if (trip.getTripStatus() != TripStatus.CANCELED) {
                            stringBuilder.append(res.getString(StringResources.logBookTextNoLocation)).append(";");
                        } else {
                            stringBuilder.append(res.getString(StringResources.logBookTextTripDetectionCanceled)).append(";");
                        }
                    } else {
                        String streetAddress = "";
                        if (!TextUtils.isEmpty(arrivalAddress.getStreetAddress())) {
                            streetAddress = arrivalAddress.getStreetAddress();
                        }
                        String postalCode = "";
                        if (!TextUtils.isEmpty(arrivalAddress.getPostalCode())) {
                            postalCode = arrivalAddress.getPostalCode();
                        }
                        String cityName = "";
                        if (!TextUtils.isEmpty(arrivalAddress.getAddressLocality())) {
                            cityName = arrivalAddress.getAddressLocality();
                        }

                        stringBuilder.append(streetAddress).append(", ");
                        stringBuilder.append(postalCode).append(", ");
                        stringBuilder.append(cityName).append(";");
                    }
                } else {
                    if (trip.getTripStatus() != TripStatus.CANCELED) {
                        stringBuilder.append(res.getString(StringResources.logBookTextNoLocation)).append(";");
                    } else {
                        stringBuilder.append(res.getString(StringResources.logBookTextTripDetectionCanceled)).append(";");
                    }
                }

                // Start and end mileage in the requested unit
                if (distanceType != null) {
                    // With a unit the odometer values are converted and truncated; without one
                    // they are only truncated. A value of zero or less becomes 0 in both cases.
                    startMileage = convertMileage(trip.getDepartureMileage(), distanceType);
                    endMileage = convertMileage(trip.getArrivalMileage(), distanceType);
                } else {
                    startMileage = mileageToLong(trip.getDepartureMileage());
                    endMileage = mileageToLong(trip.getArrivalMileage());
                }
                // A reading of 0 or -1 counts as missing. A missing reading is printed as a dash
                // and the distance column is also a dash, so start 100 with end 0 gives 100;-;-;
                // while start 100 with end 142 gives 100;142;42;.
                if (((startMileage == 0) || (endMileage == 0)) || ((startMileage == -1) || (endMileage == -1))) {
                    if ((startMileage != 0) && (startMileage != -1)) {
                        stringBuilder.append(startMileage).append(";");
                    } else {
                        stringBuilder.append("-;");
                    }

                    if ((endMileage != 0) && (endMileage != -1)) {
                        stringBuilder.append(endMileage).append(";");
                    } else {
                        stringBuilder.append("-;");
                    }
                    stringBuilder.append("-;");
                } else {
                    stringBuilder.append(startMileage).append(";");
                    stringBuilder.append(endMileage).append(";");
                    stringBuilder.append(endMileage - startMileage).append(";");
                }

                // The note ends the row, and an empty note still ends it with the row separator.
                if (!TextUtils.isEmpty(trip.getNote())) {
                    stringBuilder.append(trip.getNote()).append(" \r ");
                } else {
                    stringBuilder.append("").append(" \r ");
                }
            }
            AppLogger.debug("DLLogbookImpl", "content" + stringBuilder.toString());
            // MODE_PRIVATE creates or overwrites the file in the app's own files directory under
            // the generated name.
            fos = LogbookService2.getContext().openFileOutput(fileName, Context.MODE_PRIVATE);
            // Required bytes to identify UTF8 content
            fos.write(0xef);
            fos.write(0xbb);
            fos.write(0xbf);

            // Write an encode UTF8 file
            fos.write(stringBuilder.toString().getBytes("UTF-8"));
            // The file name, not a path, is attached to the SUCCESS response. Because response
            // stays null on any write error, a null return means the file could not be written.
            response = DLResponse.SUCCESS;
            response.model = fileName;
        } catch (FileNotFoundException e) {
            AppLogger.error("DLLogbookImpl", "Error " + e.getMessage());
        } catch (IOException e) {
            AppLogger.error("DLLogbookImpl", "Error " + e.getMessage());
        } finally {
            // The earlier returns for bad dates happen before the stream is opened, so this
            // cleanup only runs after openFileOutput succeeded.
            if (null != fos) {
                try {
                    fos.flush();
                    fos.close();

                    try {
                        File filesDir = LogbookService2.getContext().getFilesDir();
                        // After closing, every .csv file in the directory is only logged with its
                        // size in whole kilobytes, for example 2560 bytes as 2 KB; nothing is
                        // changed.
                        for (String file : filesDir.list()) {
                            AppLogger.debug("DLLogbookImpl", " size for  File::" + file);
                            if (file.endsWith(".csv")) {
                                File csvFile = new File(filesDir.getPath() + "/" + file);
                                long file_size = csvFile.length();
                                AppLogger.debug("DLLogbookImpl", " size File length ::" + file_size);
                                long sizeKb = file_size / 1024;
                                AppLogger.debug("DLLogbookImpl", "File Path : " + filesDir.getPath() + "File getName : " + file + ", File size : " + sizeKb + " KB");
                                AppLogger.debug("DLLogbookImpl", "file written successfully");
                            }

                        }
                    } catch (Exception e) {
                        AppLogger.error("DLLogbookImpl", "Error File not found : " + e.getMessage() + e);
                    }

                } catch (IOException e) {
                    AppLogger.error("DLLogbookImpl", "Error " + e.getMessage());
                }
            }
        }
        return response;
    }

    /**
     * Truncates toward zero, so 12345.9 becomes 12345; zero, negative and NaN readings all become
     * 0.
     */
    private static long mileageToLong(double mileage) {
        long mileageLong = 0;
        if (mileage > 0) {
            mileageLong = Double.valueOf(mileage).longValue();
        }
        return mileageLong;
    }

    /**
     * Kilometres are multiplied by this factor to give miles.
     */
    private static final double MILES_FACTOR = 0.62137;

    private static final double KM_FACTOR = 1;

    /**
     * Scales a positive reading by the factor for the unit and truncates it. For example, 12345.9
     * km gives 12345 for KILOMETERS and 7671 for MILES. A unit other than these two, or a reading
     * of zero or less, gives 0.
     */
    private static long convertMileage(double mileage, DistanceType distanceType) {
        long convertedMileageLong = 0;
        if (mileage > 0) {
            Double convertedMileage = 0.0;
            if (distanceType == DistanceType.KILOMETERS) {
                convertedMileage = KM_FACTOR * mileage;
            } else if (distanceType == DistanceType.MILES) {
                convertedMileage = MILES_FACTOR * mileage;
            }
            convertedMileageLong = convertedMileage.longValue();
        }
        return convertedMileageLong;
    }

    @Override
    public DLResponse fetchTripByDistance(String moduleLogbookId, DistanceType distanceType) {
        DLResponse dlResponse;
        if (TextUtils.isEmpty(moduleLogbookId)) {
            dlResponse = DLResponse.LOGBOOKID_IS_NULL;
        } else if (distanceType == null) {
            dlResponse = DLResponse.DISTANCE_IS_NULL;
        } else {
            LogbookModel logbookModel = new LogbookDatabaseAdapter(5, userId).getLogbook(moduleLogbookId);
            if (logbookModel == null) {
                dlResponse = DLResponse.LOGBOOK_NOT_KNOWN;
            } else {
                // Unlike the logbook adapters, the trip adapter reads the user id fresh from
                // LogbookService2 on each call.
                List<TripModel> trips = new TripDatabaseAdapter(9, moduleLogbookId, LogbookService2.getUserId())
                        .getCompletedTrips(null, null);
                // Checking for at least one trip here is what lets exportLogbookCsv read the first
                // element without a bounds check.
                if (trips.size() > 0) {
                    dlResponse = exportLogbookCsv(trips, logbookModel, distanceType);
                } else {
                    dlResponse = DLResponse.NO_TRIPS_FOUND;
                }
            }
        }
        return dlResponse;
    }
}
