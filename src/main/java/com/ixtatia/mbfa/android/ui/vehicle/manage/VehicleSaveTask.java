/*
 * Saves an edited vehicle in the background. It checks the network, sends the vehicle data to the
 * remote service and stores it locally, then optionally deletes or uploads the vehicle image and
 * stores the vehicle again. onPreExecute shows a progress dialog and call runs the steps.
 * onSuccess then turns that dialog into a success message, while onException replaces it with the
 * error dialog. errorDialog is reassigned before each step, so an exception that aborts call
 * leaves the dialog describing the step that failed.
 */
package com.ixtatia.mbfa.android.ui.vehicle.manage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.webkit.MimeTypeMap;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.services.diagnosis.DiagnosisService;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleVO;
import com.ixtatia.mbfa.android.ui.common.photo.CropConfig;
import com.ixtatia.mbfa.android.ui.common.dialog.CustomDialog;
import com.ixtatia.mbfa.android.ui.common.dialog.DialogCallback;
import com.ixtatia.mbfa.android.ui.common.error.BackendProblem;
import com.ixtatia.mbfa.android.ui.common.error.BackendProblemDialogs;
import com.ixtatia.mbfa.android.ui.common.utils.FileUtils;
import com.ixtatia.mbfa.android.ui.common.utils.ImageLoader;
import com.ixtatia.mbfa.android.ui.common.utils.NetworkUtils;
import com.google.inject.Inject;

import java.io.File;

import roboguice.util.RoboAsyncTask;

public final class VehicleSaveTask extends RoboAsyncTask {
    private final VehicleVO vehicle;
    /**
     * When true, the image changed: a null imagePath means it was removed, otherwise imagePath
     * names the new local image file.
     */
    private final boolean uploadImage;
    private final String imagePath;
    @Inject private VehicleService vehicleService;
    @Inject private DiagnosisService pictureService;
    @Inject private ConnectivityManager connectivityManager;

    private CustomDialog progressDialog;
    private CustomDialog errorDialog;

    protected VehicleSaveTask(final Context context, final VehicleVO vehicle, final boolean uploadImage, final String imagePath) {
        super(context);
        this.vehicle = vehicle;
        this.uploadImage = uploadImage;
        this.imagePath = imagePath;
    }

    @Override
    protected void onPreExecute() throws Exception {
        super.onPreExecute();

        // Confirming this dialog finishes the hosting activity, and the cast requires the
        // constructor's context to be an Activity.
        progressDialog = new CustomDialog((Activity) context, new DialogCallback() {
            @Override
            public void onConfirmed() {
                ((Activity) context).finish();
            }
        });
        progressDialog.configureWithTitleRes(CustomDialog.State.PROGRESS, R.string.editVehicleUpdatePendingAlertMessage);
        progressDialog.show();
    }

    /**
     * The unchecked exception aborts call, and onException then shows whichever errorDialog was
     * assigned last.
     */
    private void ensureNetworkAvailable() {
        if (!NetworkUtils.isNetworkAvailable(connectivityManager)) {
            throw new NetworkNotAvailableException("no-network-available");
        }
    }

    @Override
    public Object call() throws Exception {
        // 1. Check networkvailability, else Error
        errorDialog = BackendProblemDialogs.create((Activity) context, BackendProblem.VEHICLE_UPLOAD_NO_NETWORK);
        ensureNetworkAvailable();

        // Create ERROR Dialog
        errorDialog = BackendProblemDialogs.create((Activity) context, BackendProblem.VEHICLE_UPDATE_FAILED);

        // 2. Upload vehicle data or fail with error.
        pictureService.updateVehicleData(vehicle);
        // 3. Update VehicleData in Database
        vehicleService.saveVehicle(vehicle);


        // The image step runs only after the data was saved remotely and locally, so a failure
        // here keeps the data changes but reports an image error.
        if (uploadImage) {
            errorDialog = BackendProblemDialogs.create((Activity) context, BackendProblem.IMAGE_UPLOAD_NO_NETWORK);
            ensureNetworkAvailable();

            // A null path means the user removed the image, so it is deleted remotely and the
            // local record's path is cleared.
            if (imagePath == null) {
                errorDialog = BackendProblemDialogs.create((Activity) context, BackendProblem.IMAGE_DELETE_FAILED);
                // 4. Image was removed: delete it remotely.
                pictureService.deleteVehicleImage(vehicle.vin);
                vehicle.imagePath = null;
            } else {
                errorDialog = BackendProblemDialogs.create((Activity) context, BackendProblem.IMAGE_UPLOAD_FAILED);

                // 5. Prepare Image for upload
                String extension = MimeTypeMap.getFileExtensionFromUrl(imagePath);
                // The MIME type comes from the path's extension, e.g. "car.jpg" gives "jpg", which
                // maps to "image/jpeg".
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                // The file is decoded within the maximum bounds and then compressed toward
                // CropConfig.maxFileSize before upload.
                Bitmap bitmap = ImageLoader.decodeBitmap(getContext(), new File(imagePath), VehicleManageConstants.MAX_WIDTH, VehicleManageConstants.MAX_HEIGHT);
                byte[] bytes = ImageLoader.compressBitmap(bitmap, CropConfig.maxFileSize, extension);

                // 6. Upload the image.
                String imagePath = pictureService.uploadVehicleImage(vehicle.vin, bytes, mimeType);
                // The bitmap is freed only after upload, once its compressed bytes are no longer
                // needed.
                bitmap.recycle();
                //7. delete temp image after  Upload Finished.
                FileUtils.deleteFile(this.imagePath);

                //8. Save URL in local database.
                this.vehicle.imagePath = imagePath;
            }

            // This second save stores the cleared or newly uploaded image path.
            vehicleService.saveVehicle(this.vehicle);
        }

        return null;
    }

    @Override
    protected void onSuccess(Object t) throws Exception {
        // call always returns null, so the cast to Void cannot fail.
        super.onSuccess((Void)t);
        // The same dialog switches to its success state, so confirming it still finishes the
        // activity.
        progressDialog.configureWithTitleRes(CustomDialog.State.SUCCESS,
                R.string.editVehicleUpdateSuccessAlertMessage);
        progressDialog.show();
    }

    @Override
    protected void onException(Exception e) throws RuntimeException {
        super.onException(e);
        progressDialog.dismiss();
        // The dialog shown is the one call assigned before the step that threw.
        errorDialog.show();
    }
}
