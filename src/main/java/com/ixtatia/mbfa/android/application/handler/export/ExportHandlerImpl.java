/*
 * Lets the user pick which kinds of vehicle data to export, runs the export off the main thread,
 * zips the files and then opens the zip or notifies observers. showExportDialog builds a
 * multi-select dialog over the exporters map. Confirming it starts an AsyncTask whose background
 * step, exportChecked, gets files from one Exporter per checked box through exportByTag, zips them
 * under a name built from the time, current user and vehicle, then deletes the sources. Back on
 * the main thread, a vehicle marked for deletion is deleted once the export did not fail.
 */
package com.ixtatia.mbfa.android.application.handler.export;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.CheckBox;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.services.user.UserService;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.ixtatia.mbfa.android.domain.user.UserVO;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleVO;
import com.ixtatia.mbfa.android.application.handler.vehicle.VehicleSyncCallbacks;
import com.ixtatia.mbfa.android.ui.common.dialog.ChoiceItem;
import com.ixtatia.mbfa.android.ui.common.dialog.CustomDialog;
import com.ixtatia.mbfa.android.ui.common.dialog.CustomDialog.State;
import com.ixtatia.mbfa.android.ui.common.dialog.SelectionCallback;
import com.ixtatia.mbfa.android.ui.common.utils.DateUtils;
import com.ixtatia.mbfa.android.ui.common.utils.DateUtils.DateStyle;
import com.ixtatia.mbfa.android.ui.common.utils.FileUtils;
import com.ixtatia.mbfa.android.ui.common.utils.IntentUtils;
import com.google.inject.Inject;
import com.google.inject.Key;
import com.google.inject.name.Names;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import roboguice.RoboGuice;

/**
 * Handler mainly used to request data exports for given vehicles.
 */
public class ExportHandlerImpl extends Observable implements ExportHandler {

    /**
     * The same map instance is passed to every dialog this handler builds.
     */
    private Map<String, ChoiceItem> exporters;

    final VehicleService vehicleService;

    final VehicleSyncCallbacks vehicleHandler;

    // *********************************************************************************************
    // CONSTRUCTORS
    // *********************************************************************************************

    final Context context;

    /**
     * Gives the current user, whose name is part of the zip name; with no current user the export
     * fails.
     */
    private final UserService userService;

    @Inject
    public ExportHandlerImpl(final Context context, final UserService userService, final VehicleService vehicleService,
            final VehicleSyncCallbacks vehicleHandler) {
        this.context = context;
        this.userService = userService;
        this.vehicleService = vehicleService;
        this.vehicleHandler = vehicleHandler;

        // This map is used to fill a list that shows the user data types to export
        this.exporters = new HashMap<String, ChoiceItem>();

        // Three entries, one per data type; a HashMap keeps no insertion order, so the order of
        // these puts carries no meaning.
        String key;
        key = "RefuelService: ";
        exporters.put(key, new ChoiceItem(context.getString(R.string.exportItemRefuel), true));

        key = "TripService: ";
        exporters.put(key, new ChoiceItem(context.getString(R.string.exportItemLogbook), true));

        key = "ClaimService: ";
        exporters.put(key, new ChoiceItem(context.getString(R.string.exportItemClaims), true));

    }

    // *********************************************************************************************
    // PUBLIC METHODS
    // *********************************************************************************************

    /**
     * Shows the export dialog for the first vehicle that is marked for deletion.
     * 
     * @param vehicles
     *            list with vehicles were are about to be deleted.
     */
    @Override
    public final void showExportDialogs(final List<VehicleVO> vehicles, final Activity activity) {
        // Only the first vehicle with markedForDeletion set is used and the rest are ignored; an
        // empty list, or one with no marked vehicle, shows nothing.
        VehicleVO vehicle = null;
        for (VehicleVO potentialVehicle : vehicles) {
            if (potentialVehicle.markedForDeletion) {
                vehicle = potentialVehicle;
                break;
            }
        }
        if (vehicle == null) {
            return;
        }

        showExportDialog(vehicle, activity);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final synchronized void showExportDialog(final VehicleVO vehicle, final Activity activity) {
        // With a null vehicle no dialog is built and exportDialog keeps whatever it held before.
        if (vehicle == null) {
            return;
        }

        // Each call replaces exportDialog, so dismissExportDialog reaches only the most recently
        // shown dialog.
        exportDialog = new CustomDialog(activity);
        exportDialog.showCancelButton = false;
        exportDialog.buttonResId = R.string.commonOk;
        exportDialog.titleResId = R.string.logBookButtonExport;
        // The hint names the vehicle; exportChecked still tests isChecked on every box it
        // receives, so the confirmed list may hold unchecked boxes too.
        exportDialog.configureChoices(State.MULTI_SELECT,
                context.getString(R.string.exportTextDialogHint, vehicle.getDisplayName()), exporters,
                new SelectionCallback() {

                    @Override
                    public final void onSelectionConfirmed(final List<CheckBox> checked) {
                        // A second, progress-state dialog covers the export; this same instance is
                        // later switched to the error state or dismissed.
                        final CustomDialog dialog = new CustomDialog(activity);
                        dialog.showCancelButton = false;
                        dialog.configureWithTitleRes(State.PROGRESS, R.string.syncExportProgress);
                        // Running on the thread pool lets this task overlap other AsyncTasks;
                        // exportChecked is synchronized on the handler, so two confirmed exports
                        // run one after the other.
                        new AsyncTask<Void, Void, File>() {
                            @Override
                            protected File doInBackground(final Void... ignored) {
                                // Returns null on failure, the placeholder File from the start of
                                // exportChecked when nothing was exported, or the zip.
                                return exportChecked(vehicle, checked);
                            }

                            @Override
                            protected void onPreExecute() {
                                dialog.show();
                                // Show spinner while exporting
                            };

                            @Override
                            protected void onPostExecute(final File exportFile) {

                                // Null means an exporter returned null or getCurrentUser returned
                                // null; the progress dialog is reused for the error and the
                                // vehicle is kept.
                                if (exportFile == null) {
                                    dialog.buttonResId = R.string.commonOk;
                                    dialog.configureWithTitleRes(State.ERROR, R.string.syncExportError);
                                    dialog.show();
                                    return;
                                }
                                // Dismiss the dialog
                                dialog.dismiss();

                                // At this point the vehicle is exported and it's safe to delete
                                if (vehicle.markedForDeletion) {
                                    // Runs for any non-null result, including the placeholder left
                                    // when no data type was checked.
                                    vehicleService.deleteVehicle(vehicle.vin, vehicleHandler.createVinCallback());
                                }
                                new StringBuilder("Export: showExportDialog# done for vin=").append(vehicle.vin);

                                // Example: checking refuel and logbook data gives one zip, handed
                                // to IntentUtils.openFile; a result that does not exist on disk
                                // notifies observers instead.
                                if (exportFile.exists()) {
                                    // Show doc view for zip file
                                    IntentUtils.openFile(context, exportFile.getAbsolutePath());

                                } else {
                                    // java.util.Observable only notifies after setChanged;
                                    // observers receive no argument.
                                    setChanged();
                                    notifyObservers();
                                }
                            }

                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new Void[]{null,null,null});

                    }
                });
        // Returns at once; the export starts only when the user confirms the selection.
        exportDialog.show();
    }

    @Override
    public final void dismissExportDialog() {
        if (exportDialog != null) {
            exportDialog.dismiss();
        }
    }

    // *********************************************************************************************
    // PRIVATE METHODS
    // *********************************************************************************************
    private CustomDialog exportDialog;

    /**
     * Exports each checked box in list order and collects all returned files. It returns null as
     * soon as one exporter returns null or when there is no current user, the placeholder when
     * nothing was exported, or else the zip from FileUtils.createZipFile.
     */
    private synchronized File exportChecked(final VehicleVO vehicle, final List<CheckBox> checked) {
        List<File> exported = new ArrayList<File>();
        File resultFile = new File("");

        for (CheckBox each : checked) {
            if (each.isChecked()) {
                List<File> currentExport = exportByTag(vehicle, each.getTag().toString());
                if (currentExport == null) {
                    new StringBuilder("Export: handleExportByDialogResult# ").append(each.getTag().toString())
                            .append(" export failed!");
                    return null;
                }
                exported.addAll(currentExport);
            }

        }

        // Reached when no box was checked or every checked exporter returned an empty list; no zip
        // is made and no user is needed.
        if (exported.isEmpty()) {
            return resultFile;
        }

        // Zip the exported data
        Calendar calendar = Calendar.getInstance();
        String dateTime = DateUtils.formatDate(context, calendar.getTime(), DateStyle.FILENAME_SUFFIX_FULL);
        UserVO currentUser = userService.getCurrentUser();
        if (currentUser == null) {
            return null;
        }
        String name = context.getString(R.string.vehicleExportZipFileName, dateTime, currentUser.getName(),
                vehicle.getDisplayName());
        resultFile = FileUtils.createZipFile(context, exported, name);
        // Source files are deleted only after createZipFile returns, so they remain if it throws.
        for (File file : exported) {
            FileUtils.deleteFile(file);
        }
        return resultFile;
    }

    private synchronized List<File> exportByTag(final VehicleVO vehicle, final String exportTag) {
        // The checkbox tag is used as the @Named binding name of an Exporter, so every tag needs a
        // matching binding in the injector.
        Exporter exporter = RoboGuice.getInjector(context).getInstance(
                Key.get(Exporter.class, Names.named(exportTag)));
        if (exporter == null) {
            throw new IllegalStateException("Export: export# no exportable registered for tag=" + exportTag + "!");
        }
        new StringBuilder("Export: export# ").append(exportTag).append(" was checked by user. Export data.");

        // A null result makes exportChecked abort the whole export.
        return exporter.exportData(vehicle.vin);

    }
}
