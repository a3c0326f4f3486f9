package com.ixtatia.mbfa.android.application.services.refuel;

import android.content.Context;
import android.os.Bundle;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.application.handler.export.Exporter;
import com.ixtatia.mbfa.android.application.services.notification.NotificationService;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.ixtatia.mbfa.android.domain.common.pagination.PageDetectorVO;
import com.ixtatia.mbfa.android.domain.refuel.RefuelRepository;
import com.ixtatia.mbfa.android.domain.refuel.RefuelTextUtils;
import com.ixtatia.mbfa.android.domain.refuel.RefuelVO;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleVO;
import com.ixtatia.mbfa.android.ui.common.utils.AndroidNotification;
import com.ixtatia.mbfa.android.ui.common.utils.DateUtils;
import com.ixtatia.mbfa.android.ui.common.utils.DateUtils.DateStyle;
import com.ixtatia.mbfa.android.ui.common.utils.DistanceFormatter;
import com.ixtatia.mbfa.android.ui.common.utils.NumberFormatUtils;
import com.ixtatia.mbfa.android.ui.navigation.MainActivity;
import com.google.common.base.Charsets;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observer;

import rx.Observable.OnSubscribe;
import rx.schedulers.Schedulers;

/**
 * <p>
 * Provide all refuel related services like storage, retrieval, etc.
 * </p>
 */
@Singleton
public class RefuelServiceImpl implements Exporter, RefuelService {

    /**
     * The {@link VehicleService} used for looking for current active vehicle
     */
    VehicleService vehicleService;

    /**
     * The {@link RefuelRepository} containing data for user's refuel entries
     */
    RefuelRepository refuelRepository;

    private NotificationService notificationService;

    private Context context;

    private AppSettings appSettings;

    /**
     * Sole constructor
     *
     * @param notificationService service for showing notifications
     * @param vehicleService      service for retrieving vehicle data
     * @param refuelRepository    repository containing entity data
     * @param context             needed for notification purposes
     * @param appSettings         application settings
     */
    @Inject
    public RefuelServiceImpl(
            NotificationService notificationService,
            VehicleService vehicleService,
            RefuelRepository refuelRepository,
            Context context,
            AppSettings appSettings) {
        this.notificationService = notificationService;
        this.vehicleService = vehicleService;
        this.refuelRepository = refuelRepository;
        this.context = context;
        this.appSettings = appSettings;
    }

    /**
     * The id of the notification panel
     */
    private Long notificationId;

    /**
     * Returns the current status of the notification id
     *
     * @return The notification id in case a notification is currently displayed, {@code null} otherwise
     */
    @Override
    public final Long getNotificationId() {
        // Only showRefuelNotification sets this. Volume notifications are not recorded, and no
        // shown code resets it to null.
        return notificationId;
    }

    /**
     * Loads the refuels from the database encapsulated in the given page detector Observable
     * <p>
     * This Observable will collect all records for the current active vehicle split by {@code offset} and {@code limit} attributes
     * that can be changed by pushes into the {@code pageDetector}
     * </p>
     *
     * @param pageDetector holds information about recent loading offset and limit
     * @return Observable of loaded {@link RefuelVO}s split by page definition within {@code pageDetector}
     */
    @Override
    public final rx.Observable<RefuelVO> loadEntriesPaged(final rx.Observable<PageDetectorVO> pageDetector) {

        // Each page pushed by pageDetector runs one query on the io scheduler. The stream
        // completes only when a page comes back empty, so a non-empty page keeps it open for the
        // next push.
        return rx.Observable
            // Create another Observable based on the loading parameter Observable
            .create(new OnSubscribe() {
                @Override
                public void call(Object o) {
                    final rx.Subscriber subscriber = (rx.Subscriber) o;

                    pageDetector
                        .subscribe(new rx.functions.Action1() {
                            @Override
                            public void call(Object page) {
                                PageDetectorVO currentPage = (PageDetectorVO) page;

                                // Store the current loading values into local variables to avoid unwanted changes
                                final int offset = currentPage.offset;
                                final int limit = currentPage.limit;

                                // Find all refuel entries in database
                                List<RefuelVO> refuelList = getEntriesForCurrentVehicle(offset, limit);

                                // This also covers a missing active vehicle, since
                                // getEntriesForCurrentVehicle then returns an empty list.
                                if (refuelList.size() == 0) {
                                    subscriber.onCompleted();
                                }

                                for (RefuelVO refuelVO : refuelList) {
                                    // feeding the observers for each object individually
                                    subscriber.onNext(refuelVO);
                                }
                            }
                        });
                }
            })
            .onBackpressureBuffer()
                // Perform operation execution on a background scheduler, so blocking doesn't stall the UI thread
            .subscribeOn(Schedulers.io())
                // Deliver the callbacks on Android mainthread
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Fetches a {@link RefuelVO} for the given id from the database
     *
     * @param id id of the {@link RefuelVO} to return
     * @return the requested refuel or {@code null} if no such entity was found in database
     */
    @Override
    public final RefuelVO getRefuelById(long id) {
        return refuelRepository.findById(id);
    }

    /**
     * Stores the given {@link RefuelVO} into the database
     *
     * @param refuel refuel to store
     */
    @Override
    public final void updateRefuel(RefuelVO refuel) {
        refuelRepository.save(refuel);
    }

    /**
     * Stores the given {@link RefuelVO} into the database
     *
     * @param refuel refuel to store
     */
    @Override
    public final long insertRefuel(RefuelVO refuel) {
        // This is the same repository call as updateRefuel, but only this method passes on the
        // long returned by save.
        return refuelRepository.save(refuel);
    }

    /**
     * Stores the new coordinates into the database for the {@link RefuelVO} specified by the given id
     *
     * @param refuelId  id of the target refuel
     * @param latitude  new latitude
     * @param longitude new longitude
     */
    @Override
    public final void updateLocation(long refuelId, double latitude, double longitude) {

        // This reads, modifies and writes the row, so all fields except the coordinates keep their
        // stored values. An unknown id saves nothing and raises no error.
        RefuelVO refuelVO = refuelRepository.findById(refuelId);
        if (refuelVO == null) {
            new StringBuilder("RefuelService: refuel with id=").append(refuelId).append(" was not found in database!");
        } else {
            refuelVO.latitude = latitude;
            refuelVO.longitude = longitude;

            refuelRepository.save(refuelVO);
        }
    }

    /**
     * Stores the new address into the database for the {@link RefuelVO} specified by the given id
     *
     * @param refuelId    id of the target refuel
     * @param addressLine new addressLine
     * @param city        new city
     */
    @Override
    public final void updateAddress(long refuelId, String addressLine, String city) {

        // This follows the same read-modify-write rule as updateLocation. An unknown id is a
        // silent no-op.
        RefuelVO refuelVO = refuelRepository.findById(refuelId);
        if (refuelVO == null) {
            new StringBuilder("RefuelService: refuel with id=").append(refuelId).append(" was not found in database!");
        } else {
            refuelVO.addressLine = addressLine;
            refuelVO.city = city;

            refuelRepository.save(refuelVO);
        }
    }

    /**
     * Passes the given list of {@link RefuelVO}s to the underlying repository
     *
     * @param refuels list of refuels
     */
    @Override
    public final rx.Observable<Void> deleteRefuelsAsync(final List<RefuelVO> refuels) {
        // The deletion runs only when the result is subscribed to, and again for every
        // subscription. The sequence emits no items, only completion.
        rx.Observable<Void> sequence = rx.Observable.create(new OnSubscribe() {

            @Override
            public void call(Object o) {
                rx.Subscriber subscriber = (rx.Subscriber) o;
                refuelRepository.deleteMany(refuels);
                subscriber.onCompleted();
            }

        });

        return sequence
            // Perform operation execution on a background scheduler, so blocking doesn't stall the UI thread
            .subscribeOn(Schedulers.io())
                // Deliver the callbacks on Android mainthread
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Shows a notification for the {@link RefuelVO}. This refuel should be the most recent one for current vehicle
     *
     * @param refuel {@link RefuelVO} to show notification for.
     */
    @Override
    public final void showRefuelNotification(RefuelVO refuel) {

        // A null refuel shows nothing and leaves the stored notificationId unchanged.
        if (refuel != null) {

            new StringBuilder("RefuelService: showNotification# try to show refuel notification for refuelVO=")
                .append(refuel);

            Bundle extras = new Bundle();
            // The id is passed as a string because RefuelNotificationActionService reads it with
            // getStringExtra and parses it with Long.parseLong.
            extras.putString("Refuel_Id", String.valueOf(refuel.id));

            AndroidNotification notification = new AndroidNotification(context);
            notification.generateId = true;
            notification.icon = R.drawable.me_statusbar_icon;
            notification.title = context.getString(R.string.appName);
            notification.text = context.getString(R.string.refuelNotificationText);
            // The action must equal the case label in RefuelNotificationActionService. The tap
            // goes to that service rather than to an activity.
            notification.action = "Refuel_Action_Show_Refuel_Detail_Fragment";
            notification.targetService = RefuelNotificationActionService.class;
            notification.targetActivity = null;
            // The id returned by showNotification overwrites the previous one, so only the latest
            // refuel notification can be cancelled from a tap.
            notification.extras = extras;

            // generate new notification id for this event
            notificationId = notificationService.showNotification(notification);
        }
    }

    /**
     * Displays a notification for the current active vehicle when the fuel volume falls below the given threshold or vehicle reached
     * reserve volume
     *
     * @param belowThreshold flag indicating whether a notification is shown for going reaching a lower volume than the threshold, or
     *                       for reaching reserve volume
     */
    @Override
    public final void showVolumeNotification(boolean belowThreshold) {

        // read threshold from application settings
        int threshold = appSettings.getFuelLevelWarning();

        // read vehicle name from current active vehicle
        String vehicleName = vehicleService.getActiveVehicle().getDisplayName();

        // build notification
        AndroidNotification notification = new AndroidNotification(context);
        notification.generateId = true;
        notification.icon = R.drawable.me_statusbar_icon;
        notification.title = context.getString(R.string.appName);
        // This uses the same action string as refuel notifications, but the target is MainActivity
        // and the returned id is not stored.
        notification.action = "Refuel_Action_Show_Refuel_Detail_Fragment";
        notification.setTargetActivity(MainActivity.class);

        // The threshold is read for every call but appears only in the low-volume text.
        if (belowThreshold) {
            notification.text =
                context.getString(R.string.vehicleNotificationVolumeLow, vehicleName, threshold);
        } else {
            notification.text =
                context.getString(R.string.vehicleNotificationVolumeReserve, vehicleName);

        }

        notificationService.showNotification(notification);
    }

    /**
     * Returns a page of refuels of the current vehicle
     *
     * @return {@link List} of {@link RefuelVO}s for the current active vehicle, {@code empty List} if there is no active vehicle
     */
    private List<RefuelVO> getEntriesForCurrentVehicle(int offset, int limit) {

        // With no active vehicle, an empty list is returned and the paged stream completes.
        VehicleVO vehicle = vehicleService.getActiveVehicle();
        if (vehicle == null) {
            return new ArrayList<>();
        }

        // fetch entries
        (new Object[1])[0] = "getEntriesForCurrentVehicle# Got called for offset=" + offset + ", limit=" + limit;
        List<RefuelVO> refuels = refuelRepository.findByVehiclePage(vehicle.id, offset, limit);

        return refuels;
    }

    /**
     * Exports all refuels for the given vehicle VIN as CSV file.
     *
     * @param directory directory where to save the CSV file
     * @param vin       Vehicle identification number to identify the vehicle
     *
     * @return path of the written CSV file, an empty String if there are no refuels to export, or {@code null} if the
     * vehicle was not found or writing failed
     */
    private String saveAsCsv(String directory, String vin) {

        List<RefuelVO> refuels;

        // An unknown VIN returns an empty string here, which exportData treats as "no file".
        VehicleVO vehicleVO = vehicleService.getVehicle(vin, false);
        if (vehicleVO == null) {
            refuels = null;
        } else {
            // fetch data for given vehicle
            refuels = refuelRepository.findByVehicle(vehicleVO.id);
        }

        // return empty String if there are no data to export
        if (refuels == null) {
            return "";
        }

        // storing the csv file in the directory
        String csvFilepath = null;

        // The vehicle is looked up again. A null here returns null, which exportData also turns
        // into an empty list.
        VehicleVO vehicle = vehicleService.getVehicle(vin, false);

        if (vehicle == null) {
            new StringBuilder("RefuelService: saveAsCSV# cannot export data, because vehicle with vin=").append(vin)
                .append(" is null. Skip!");
            return null;
        }

        OutputStreamWriter outputStream = null;

        try {

            // building filename and update
            String vehicleName = vehicle.getDisplayName();

            String exportName = context.getResources().getString(R.string.exportItemRefuel);
            // Every non-word character becomes '-', for example "Köln 2" gives "K-ln-2".
            exportName = exportName.replaceAll("\\W", "-").replaceAll("\\s", "-");
            vehicleName = vehicleName.replaceAll("\\W", "-").replaceAll("\\s", "-");

            String timestamp = DateUtils.formatDate(context, new Date(), DateStyle.FILENAME_SUFFIX);

            // This gives a path such as <directory>/<exportName>_<vehicleName>_<timestamp>.csv.
            csvFilepath = String.format("%s/%s_%s_%s%s", directory, exportName, vehicleName, timestamp, ".csv");

            // This check comes after the path is built, but it returns before any file is created,
            // so an empty vehicle leaves nothing on disk.
            if (refuels.isEmpty()) {
                return "";
            }

            (new Object[1])[0] = csvFilepath;

            // An existing file with the same name is overwritten. Because an explicit encoder is
            // passed, malformed input such as a lone surrogate raises an IOException, and the
            // method returns null.
            outputStream = new OutputStreamWriter(new FileOutputStream(new File(csvFilepath)),
                Charset.forName(Charsets.UTF_8.name()).newEncoder());

            // writeDateHeader
            Date oldest = refuels.get(refuels.size() - 1).date;
            // The repository list is expected newest first: index 0 is the newest refuel and the
            // last element the oldest.
            Date newest = refuels.get(0).date;

            outputStream.append(context.getString(
                R.string.refuelExportInfo,
                DateUtils.formatDate(context, new Date(), DateStyle.DEFAULT),
                DateUtils.formatDate(context, oldest, DateStyle.DEFAULT),
                DateUtils.formatDate(context, newest, DateStyle.DEFAULT)
            ));
            // Every line ends with CRLF.
            outputStream.append("\r\n");

            // writeVehicleHeader
            outputStream.append(context.getString(
                R.string.refuelExportVehicle,
                (vehicle.name == null) ? "" : RefuelTextUtils.sanitize(vehicle.name),
                (vehicle.plate == null) ? "" : RefuelTextUtils.sanitize(vehicle.plate),
                (vehicle.vin == null) ? "" : vehicle.vin
            ));

            outputStream.append("\r\n");

            // writeTableHeader
            String divider = ";";
            // The 15 %s slots hold 8 columns and 7 ';' dividers. The first column puts the date
            // and time labels into one heading.
            outputStream.append(String.format("%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s",
                context.getString(
                    R.string.refuelExportTime,
                    context.getString(R.string.refuelDetailsDate),
                    context.getString(R.string.refuelDetailsTime)
                ), divider,
                context.getString(R.string.refuelExportPlace), divider,
                context.getString(R.string.refuelExportAmount), divider,
                context.getString(R.string.refuelExportPricePerUnit), divider,
                context.getString(R.string.refuelExportPrice), divider,
                context.getString(R.string.refuelExportCurrency), divider,
                context.getString(R.string.refuelExportMileage, DistanceFormatter.getUnitLabel(context, appSettings.getDistanceUnit())),
                divider,
                context.getString(R.string.refuelExportNote)
            ));
            outputStream.append("\r\n");


            // write values
            for (RefuelVO r : refuels) {

                String time = DateUtils.formatDate(context, r.date, DateStyle.FULL);
                // A date that cannot be formatted gives an empty cell instead of "null".
                if (time == null) {
                    time = "";
                }

                // The columns keep the header order. A value of zero gives an empty cell, and
                // replace("-1", "") also removes the text "-1" wherever it appears in a field.
                outputStream
                    .append(String.format("%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s",
                        // Time
                        RefuelTextUtils.sanitize(time), divider,
                        // Place
                        RefuelTextUtils.sanitize(
                            concatAddress(context, r)
                        ), divider,
                        // Amount
                        RefuelTextUtils.sanitize(
                            r.fuelAmount == 0 ? "" :
                                NumberFormatUtils.formatNumber(r.fuelAmount,
                                    context.getResources().getInteger(R.integer.valueConfigFuelDecimalPlaces), false)
                        ), divider,
                        // Pricer per unit
                        RefuelTextUtils.sanitize(
                            r.fuelPrice == 0 ? "" :
                                NumberFormatUtils.formatNumber(r.fuelPrice,
                                    context.getResources().getInteger(R.integer.valueConfigMFuelPriceDecimalPlaces), false)
                        ).replace("-1", ""), divider,
                        // Price
                        RefuelTextUtils.sanitize(
                            r.totalPrice == 0 ? "" :
                                NumberFormatUtils.formatNumber(r.totalPrice,
                                    context.getResources().getInteger(R.integer.valueConfigPriceDecimalPlaces), false)
                        ).replace("-1", ""), divider,
                        // Currency
                        RefuelTextUtils.sanitize(r.currency == null ? "" : r.currency), divider,
                        // Mileage
                        RefuelTextUtils.sanitize(
                            DistanceFormatter.formatMileage(context, appSettings, r.mileage)
                        ).replace("-1", ""), divider,
                        // Note
                        RefuelTextUtils.sanitize(r.notice == null ? "" : r.notice)
                    ));
                outputStream.append("\r\n");
            }


        } catch (IOException e) {
            // A write failure returns null, and any part of the file already written stays on
            // disk.
            return null;
        } finally {
            if (outputStream != null) {
                try {
                    // A failure while closing is ignored, and the path is still returned.
                    outputStream.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
        }

        return csvFilepath;
    }

    /**
     * Concatenate city and addr line for export
     *
     * @param context context
     * @param refuel  refuel
     */
    private String concatAddress(Context context, RefuelVO refuel) {

        StringBuilder builder = new StringBuilder();

        if (refuel.city != null) {
            builder.append(refuel.city);
        }

        if (refuel.addressLine != null) {

            // The separator is added only when both parts have text: "Berlin" and "Main St 1" give
            // "Berlin, Main St 1". An empty address line gives just "Berlin".
            if (builder.length() > 0 && !refuel.addressLine.isEmpty()) {
                builder.append(", ");
            }

            builder.append(refuel.addressLine);
        }

        return builder.toString();
    }

    @Override
    public final void clearRefuels() {
        refuelRepository.deleteAll();
    }

    /**
     * Exports the refuels of the vehicle with the given VIN to a CSV file stored in the export directory
     *
     * @return {@link List} of {@link File}s written for the vehicle, or {@code null} if no VIN was given or the export
     * directory is not available
     */
    @Override
    public final List<File> exportData(String model) {

        // The result is null for a missing VIN or export directory. Otherwise it is a list holding
        // at most one CSV file, and it is empty when saveAsCsv returns "" or null.
        List<File> exportFiles = null;

        if (model != null && !model.isEmpty()) {
            // initialize export directory
            File exportDir = getZipFile();

            if (exportDir != null) {

                // we need a path to store the file
                if (!exportDir.exists()) {
                    // The result of mkdirs is not checked. If creation fails, opening the file
                    // throws, and the export ends with an empty list.
                    exportDir.mkdirs();
                }

                // save a CSV of the vehicle's refuels
                String csvFilepath = saveAsCsv(exportDir.getAbsolutePath(), model);

                exportFiles = new ArrayList<>();

                if (csvFilepath != null && !csvFilepath.isEmpty()) {
                    exportFiles.add(new File(csvFilepath));
                }
            }
        }

        return exportFiles;
    }

    @Override
    public final rx.Observable<List<File>> exportDataAsync(String arg) {
        return null;
    }

    /**
     * Returns the export directory in the application's external files directory
     *
     * @return {@link File} pointing to the export directory, or {@code null} if it is not available
     */
    @Override
    public final File getZipFile() {

        // initialize export directory
        File exportDir = context.getExternalFilesDir(context.getString(R.string.exportDirectoryName));

        // getExternalFilesDir returns null when external storage is unavailable.
        return exportDir;
    }

    /**
     * Adds the given {@code observer} to the repository to notify about database changes
     *
     * @param observer {@link Observer} to add
     */
    @Override
    public final void addObserver(Observer observer) {
        refuelRepository.addObserver(observer);
    }

    /**
     * Removes the given observer from the repository to stop notifying
     *
     * @param observer {@link Observer} to remove
     */
    @Override
    public final void deleteObserver(Observer observer) {
        refuelRepository.deleteObserver(observer);
    }
}
