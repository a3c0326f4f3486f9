/*
 * Exports the refuels of the active vehicle and opens the result. call() runs in the background
 * and returns the first exported file, or null when there is no active vehicle or nothing was
 * exported. onPreExecute creates and shows the progress dialog that onSuccess and onException
 * later reuse. They either dismiss it to open the file or turn it into an error dialog with an OK
 * button.
 */
package com.ixtatia.mbfa.android.ui.refuel;

import android.app.Activity;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.analytics.AnalyticsTracker;
import com.ixtatia.mbfa.android.application.handler.export.Exporter;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleVO;
import com.ixtatia.mbfa.android.ui.common.dialog.CustomDialog;
import com.ixtatia.mbfa.android.ui.common.utils.IntentUtils;
import com.google.inject.Inject;

import java.io.File;
import java.util.List;

import javax.inject.Named;

import roboguice.util.RoboAsyncTask;

/**
 * Task to export the refuels of the active vehicle.
 */
public final class ExportRefuelsTask extends RoboAsyncTask<Object> {

    private CustomDialog progressDialog;

    @Inject private VehicleService vehicleService;

    @Inject @Named("RefuelService: ") private Exporter refuelExportHandler;

    private Activity activity;
    
    @Override
    public Object call() throws Exception {
        (new Object[1])[0] = "start export refuels.";
        final VehicleVO vehicleVO = this.vehicleService.getActiveVehicle();
        if (vehicleVO != null) {
            final List<File> exportFiles = refuelExportHandler.exportData(vehicleVO.vin);
            if(exportFiles == null || exportFiles.isEmpty()) {
                return null;
            }
            // The export is keyed by the vehicle's VIN; any files after the first are not
            // returned.
            return exportFiles.get(0);
        }
        return null;
    }

    /**
     * Creates the new task
     */
    public ExportRefuelsTask(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        // Kept in a field because the result callbacks reconfigure this same dialog instead of
        // creating a new one.
        this.progressDialog = new CustomDialog(activity);
        this.progressDialog.configureWithTitleRes(CustomDialog.State.PROGRESS, R.string.refuelExportProgress);
        this.progressDialog.show();

        AnalyticsTracker.trackAction(activity, "gas:export");
    }

    @Override
    protected void onSuccess(final Object result) throws Exception {
        super.onSuccess(result);

        // A returned file that no longer exists is treated like a null result and shows the export
        // error.
        if(result != null && ((File) result).exists()) {
            this.progressDialog.dismiss();
            IntentUtils.openFile(this.activity, (File) result);
        } else {
            this.progressDialog.buttonResId = R.string.commonOk;
            this.progressDialog.configureWithTitleRes(CustomDialog.State.ERROR, R.string.refuelExportError);
            this.progressDialog.show();
        }
    }

    @Override
    protected void onException(Exception e) throws RuntimeException {
        super.onException(e);
        this.progressDialog.buttonResId = R.string.commonOk;
        this.progressDialog.configureWithTitleRes(CustomDialog.State.ERROR, R.string.refuelExportError);
        this.progressDialog.show();
    }
}
