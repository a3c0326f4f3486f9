/*
 * Shows and manages the photo attached to the first car locator POI of the active vehicle, on top
 * of a photo-capture base class that does the camera, cropping and image loading. onCreate finds
 * the POI and the storage directory and decides whether the camera should open at once; onResume
 * then launches it a single time. The options menu shows either a take-photo group or an
 * edit/delete group, depending on whether an image exists, and is rebuilt after capture results
 * and deletions. The camera flag, the directory and the started-from-locator flag survive
 * recreation through the saved-state bundle.
 */
package com.ixtatia.mbfa.android.ui.carlocator;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.application.services.carlocator.CarlocatorService;
import com.ixtatia.mbfa.android.application.services.diagnosis.DiagnosisService;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.ixtatia.mbfa.android.domain.carlocator.PoiVO;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleVO;
import com.ixtatia.mbfa.android.ui.common.photo.CropConfig;
import com.ixtatia.mbfa.android.ui.common.photo.PhotoCaptureFragment;
import com.ixtatia.mbfa.android.ui.common.dialog.CustomDialog;
import com.ixtatia.mbfa.android.ui.common.utils.ImageLoader;
import com.google.inject.Inject;

import java.util.List;

import roboguice.inject.InjectView;

/**
 * Fragment showing a single Car Locator POI photograph.
 * 
 * 
 */
public final class CarlocatorPhotoFragment extends PhotoCaptureFragment {

    /** Vehicle Service */
    @Inject
    private VehicleService vehicleService;

    /** PoiModel Service */
    @Inject
    private CarlocatorService carlocatorService;

    /** Field Service */
    @Inject
    private DiagnosisService fieldService;

    /** Application Settings */
    @Inject
    private AppSettings appSettings;

    /** POI IMAGE */
    @InjectView(R.id.image_view)
    ImageView imageView;

    /** Photo Helper */
    private CropConfig photoHelper;

    /** POI instance. */
    private PoiVO poi;

    /** Directory of image */
    private String fileDirectory;

    /** restore camera launch state when rotating the device; */
    private boolean openCamera;

    /** if true, fragment was started from {@link CarlocatorFragment}. */
    private boolean startedFromCarlocator;

    @Override
    public View onCreateView(final @NonNull LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // getArguments() must not be null here. The argument gives the value for a fresh start,
        // and a saved bundle replaces it below.
        startedFromCarlocator = getArguments().getBoolean("KEY_STARTED_FROM_CARLOCATOR");

        // onCreateView runs after onCreate, so these saved values replace the ones onCreate has
        // just computed. This keeps a camera launch that was pending before rotation from being
        // lost or repeated.
        if (savedInstanceState != null) {
            openCamera = savedInstanceState.getBoolean("KEY_OPEN_CAMERA");
            fileDirectory = savedInstanceState.getString("KEY_FILE_DIRECTORY");
            startedFromCarlocator = savedInstanceState.getBoolean("KEY_STARTED_FROM_CARLOCATOR");
        }

        return inflater.inflate(R.layout.fragment_carlocator_photo, container, false);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Use the app-specific external files directory to store the vin specific POI photo.

        fileDirectory = getActivity().getExternalFilesDir(CarlocatorConstants.POI_IMAGE_DIRECTORY)
                .getAbsolutePath();

        // getFileName later puts the active VIN in front of this config's fileName. For example,
        // VIN ABC123 gives "ABC123." followed by fileName.
        photoHelper = new CropConfig(CarlocatorConstants.POI_IMAGE_FORMAT, fileDirectory, "jpg");

        final List<PoiVO> poisForVin;

        // An active vehicle must exist; a null result would fail on the vin access below.
        final VehicleVO activeVehicle = vehicleService.getActiveVehicle();

        poisForVin = carlocatorService.getPoisForVin(activeVehicle.vin);
        
        // Only the first POI for the VIN is used. A null or empty list leaves poi null, and then
        // getImagePath returns null.
        poi = poisForVin != null && !poisForVin.isEmpty() ? poisForVin.get(0) : null;

        // The camera opens on its own when there is no photo yet; onResume uses this flag and then
        // clears it.
        openCamera = !hasImage();

    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Image loading waits until the ImageView has been laid out. PhotoLayoutListener loads the
        // image once and then unregisters itself.
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new PhotoLayoutListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (openCamera) {
            launchCamera();
            // Cleared so that coming back to the fragment does not start the camera again; it is
            // saved in this state.
            openCamera = false;
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.carlocator_photo_menu, menu);

        // Exactly one of the two groups is visible: take-photo when there is no image, edit/delete
        // when there is one.
        final boolean isPhotoNotExisting = !hasImage();
        menu.setGroupVisible(R.id.groupTakePhoto, isPhotoNotExisting);
        menu.setGroupVisible(R.id.groupEditPhoto, !isPhotoNotExisting);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.takePhoto:
                checkOffCameraDenied();
                break;
            case R.id.editPhoto:
                onOptionSelected(2, null);
                break;
            case R.id.deletePhoto:
                // Deleting passes a callback that presses back, so the screen is left once the
                // photo is gone.
                onOptionSelected(3, new PhotoFragmentBackCallback(this));
                break;
            default: /* Do nothing */
                break;
        }
        return true;
    }

    /**
     * Opens a dialog if the user denied camera access.
     */
    private void checkOffCameraDenied() {
        // A false result shows the camera-denied dialog instead of starting capture.
        boolean isCameraAllowed = appSettings.toggleFlag(R.string.prefkeySettingCamera, false);

        if (!isCameraAllowed) {
            new CustomDialog(getActivity()).showCameraDeniedError().show();
        } else {
            onOptionSelected(0, null);
        }
    }

    @Override
    public String getImagePath() {
        // Returns null when the vehicle has no POI.
        return poi != null ? poi.imagePath : null;
    }

    @Override
    public void setImagePath(final String imagePath) {
        if (poi != null) {
            poi.imagePath = imagePath;
            carlocatorService.removePoi(poi);
        }
    }

    @Override
    public ImageView getImageView() {
        return imageView;
    }

    @Override
    public CropConfig getConfig() {
        return photoHelper;
    }

    @Override
    public void deleteImage() {
        super.deleteImage();

        if (poi != null) {
            poi.imagePath = null;
            carlocatorService.removePoi(poi);
        }

        // clean up
        ImageLoader.clearImage(imageView);
        // Rebuilds the menu so the take-photo group shows again now that the image is gone.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After any camera or crop result, the menu is worked out again from the new image state.
        getActivity().invalidateOptionsMenu();

    }

    @Override
    public void onCameraCanceled() {
        super.onCameraCanceled();
        // When the screen was opened straight from the car locator, cancelling the camera leaves
        // this screen instead of showing it with no photo.
        if (startedFromCarlocator) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onPhotoCaptured() {
        super.onPhotoCaptured();
        // After a successful capture, a later cancel no longer goes back.
        startedFromCarlocator = false;
    }

    @Override
    public String getFileName() {
        // The file name depends on the active VIN, so each vehicle has its own photo file in the
        // shared directory.
        return vehicleService.getActiveVehicle().vin + "." + photoHelper.fileName;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the same keys that onCreateView and onActivityCreated read back.
        if (outState != null) {
            if (fileDirectory != null) {
                outState.putString("KEY_FILE_DIRECTORY", fileDirectory);
            }

            outState.putBoolean("KEY_OPEN_CAMERA", openCamera);
            outState.putBoolean("KEY_STARTED_FROM_CARLOCATOR", startedFromCarlocator);
        }

    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reads the directory and the camera flag from the saved bundle once more, after the
        // activity has been created.
        if (savedInstanceState != null) {
            fileDirectory = savedInstanceState.getString("KEY_FILE_DIRECTORY");
            openCamera = savedInstanceState.getBoolean("KEY_OPEN_CAMERA");
        }
    }

}
