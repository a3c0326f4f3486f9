/*
 * Lets the user edit the active vehicle's name, plate, optional insurance details and photo, then
 * hands the result to VehicleSaveTask. Photo edits work on a per-vehicle temp JPEG rather than on
 * the stored image: camera, gallery and crop results all end in that file, whose path is kept in
 * tmpPhotoPath. The modified flag records that the photo changed, with a null path meaning it was
 * deleted. The photo menu, onActivityResult and onRequestPermissionsResult cooperate through the
 * request codes and the fields tmpIntentPhotoUri, tmpPhotoPath and modified, which
 * onSaveInstanceState and onRestoreInstanceState carry across recreation.
 */
package com.ixtatia.mbfa.android.ui.vehicle.manage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.application.AppStateDetector.ActivityType;
import com.ixtatia.mbfa.android.application.services.diagnosis.DiagnosisService;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.ixtatia.mbfa.android.domain.vehicle.InsuranceVO;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleVO;
import com.ixtatia.mbfa.android.ui.common.TrackedActionBarActivity;
import com.ixtatia.mbfa.android.ui.common.dialog.CustomDialog;
import com.ixtatia.mbfa.android.ui.common.utils.CompareUtils;
import com.ixtatia.mbfa.android.ui.common.utils.FileUtils;
import com.ixtatia.mbfa.android.ui.common.utils.ImageLoader;
import com.ixtatia.mbfa.android.ui.common.utils.IntentUtils;
import com.ixtatia.mbfa.android.ui.common.utils.PermissionCallback;
import com.ixtatia.mbfa.android.ui.common.utils.PermissionUtils;
import com.ixtatia.mbfa.android.ui.common.utils.TransitionUtils;
import com.ixtatia.mbfa.android.ui.common.utils.image.FrameworkImageLoader;
import com.ixtatia.mbfa.android.ui.common.view.EditTextView;
import com.google.inject.Inject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_vehicle_manage)
public class VehicleManageActivity extends TrackedActionBarActivity {
    /**
     * Request codes matched in onActivityResult; startCrop passes the literal 103, which is the
     * value of REQUEST_CROP, so crop results reach that branch.
     */
    public final int REQUEST_CAMERA = 101;
    public final int REQUEST_GALLERY = 102;
    public final int REQUEST_CROP = 103;
    /**
     * Vehicle being edited; readVehicleFromForm writes the form into this same object, so the save
     * task and the saved state both see the user's changes.
     */
    VehicleVO vehicle;

    /*
     * views
     */
    @InjectView(R.id.thumbnail)
    ImageView thumbnail;
    @InjectView(R.id.vehicle_manage_name)
    private EditTextView nameField;
    @InjectView(R.id.vehicle_manage_plate)
    private EditTextView plateField;
    @InjectView(R.id.vehicle_manage_vin)
    private EditTextView vinField;
    @InjectView(R.id.vehicle_manage_insurance_toogle)
    View insuranceToggle;
    @InjectView(R.id.vehicle_manage_insurance_name)
    private EditTextView insuranceNameField;
    @InjectView(R.id.vehicle_manage_insurance_mail)
    private EditTextView insuranceMailField;
    @InjectView(R.id.vehicle_manage_insurance_owner)
    private EditTextView insuranceOwnerField;
    @InjectView(R.id.vehicle_manage_insurance_number)
    private EditTextView insuranceNumberField;
    @InjectView(R.id.toolbar_button_done)
    private View doneButton;
    @InjectView(R.id.vehicle_manage_insurance_content)
    ViewGroup insuranceContent;
    /*
     * modules
     */
    @Inject
    private VehicleService vehicleService;
    @Inject
    private DiagnosisService pictureService;
    @Inject
    AppSettings appSettings;

    /**
     * Local path of the edited photo, which is the temp file from getTempFile; null means either
     * no new photo or, with modified set, that the photo was deleted.
     */
    String tmpPhotoPath;

    /**
     * Content URI of the MediaStore entry the camera writes into; it is read back on
     * REQUEST_CAMERA and deleted if the camera or crop is cancelled.
     */
    private Uri tmpIntentPhotoUri;

    /**
     * True once the photo changed on this screen; from then on tmpPhotoPath rather than
     * vehicle.imagePath is the current picture, and the flag is passed to VehicleSaveTask to
     * trigger the image upload or delete.
     */
    boolean modified;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Editing starts from the active vehicle; onRestoreInstanceState later replaces it with
        // the saved copy when the activity is recreated.
        vehicle = vehicleService.getActiveVehicle();

        // Set picture click
        ((ViewGroup) thumbnail.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(VehicleManageActivity.this,
                        R.style.DialogTheme);
                final boolean hasCamera = getApplicationContext().getPackageManager()
                        .hasSystemFeature(PackageManager.FEATURE_CAMERA);
                // A picture exists if, after a change, a temp path is set, or, before any change,
                // the stored image path is not blank. For example, after a deletion modified is
                // true and tmpPhotoPath is null, so hasPicture is false and the crop and delete
                // entries are not offered.
                final boolean hasPicture = !(modified ? tmpPhotoPath == null :
                        CompareUtils.isBlank(vehicle.imagePath));
                final boolean canCrop = IntentUtils.isCropAvailable(VehicleManageActivity.this);
                // which is a position in the filtered list built below, not in the full string
                // array, so each branch rebuilds the mapping from hasCamera, canCrop and
                // hasPicture. With all three true the list is camera 0, picker 1, crop 2, delete
                // 3; without a camera but with crop and a picture it is picker 0, crop 1, delete
                // 2.
                DialogInterface.OnClickListener itemListener =
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0 && hasCamera) { // camera
                                    dialog.dismiss();
                                    // Using the camera requires appSettings.toggleFlag to return
                                    // true for the camera setting key; otherwise an error dialog
                                    // is shown instead.
                                    if (appSettings.toggleFlag(R.string.prefkeySettingCamera, false)) {
                                        // If this returns false, the camera starts at once;
                                        // otherwise launching waits for onRequestPermissionsResult
                                        // with the same code 2348.
                                        if (!PermissionUtils.requestPermissionsFromActivity(VehicleManageActivity.this,
                                                2348, new String[]{"android.permission.CAMERA",
                                                        "android.permission.WRITE_EXTERNAL_STORAGE"})) {
                                            launchCamera();
                                        }
                                    } else {
                                        new CustomDialog(VehicleManageActivity.this)
                                                .showCameraDeniedError()
                                                .show();
                                    }
                                } else if ((which == 1 && hasCamera) || (which == 0 && !hasCamera)) { // image
                                    // picker
                                    dialog.dismiss();
                                    // The gallery option is gated by the same camera setting flag
                                    // as the camera option.
                                    if (appSettings.toggleFlag(R.string.prefkeySettingCamera, false)) {
                                        startActivityForResult(IntentUtils.createGalleryIntent(), REQUEST_GALLERY);
                                    } else {
                                        new CustomDialog(VehicleManageActivity.this)
                                                .showCameraDeniedError()
                                                .show();
                                    }
                                } else if ((which == 1 && !hasCamera && canCrop && hasPicture) ||
                                        (which == 2 && hasCamera && canCrop && hasPicture)) { // crop
                                    dialog.dismiss();

                                    File source;

                                    // After a change, the temp photo is cropped as it is.
                                    // Otherwise the stored image is first copied into the temp
                                    // file, and if the copy fails the crop is dropped without any
                                    // message.
                                    if (modified) {
                                        source = new File(tmpPhotoPath);
                                    } else {
                                        source = FrameworkImageLoader.fileFor(VehicleManageActivity.this, vehicle.imagePath);
                                        File dest = getTempFile("_TEMP");
                                        if (!FileUtils.copyFile(source.getAbsolutePath(), dest.getAbsolutePath())) {
                                            return;
                                        }
                                        source = dest;
                                    }

                                    // The crop writes into the per-vehicle temp file, which the
                                    // REQUEST_CROP result then adopts as tmpPhotoPath.
                                    startCrop(VehicleManageActivity.this, Uri.fromFile(source),
                                            Uri.fromFile(getTempFile("_TEMP")));
                                } else if ((which == 2 && !hasCamera && canCrop && hasPicture) ||
                                        (which == 2 && hasCamera && (!canCrop || !hasPicture)) ||
                                        which == 3) { // load default image/delete
                                    dialog.dismiss();

                                    // Deletion is only staged locally: confirming sets modified
                                    // with a null path, which VehicleSaveTask turns into a remote
                                    // image delete on save.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(
                                            VehicleManageActivity.this);
                                    builder.setTitle(R.string.editVehicleLabelDeletePictureDialog)
                                            .setPositiveButton(android.R.string.ok,
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog,
                                                                            int which) {
                                                            dialog.dismiss();
                                                            modified = true;
                                                            tmpPhotoPath = null;
                                                            showThumbnail(tmpPhotoPath);
                                                        }
                                                    })
                                            .setNegativeButton(android.R.string.cancel,
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog,
                                                                            int which) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                    builder.create().show();
                                }
                            }
                        };
                // Entries are added in array order, skipping unavailable ones, which yields the
                // positions the listener above decodes; the picker is always offered, and crop
                // needs both a picture and a crop app.
                final String[] items = getResources().getStringArray(
                        R.array.vehicleManageEditPhotoDialogActions);
                List<String> availableItems = new ArrayList<String>();
                if (hasCamera) {
                    availableItems.add(items[0]);
                }
                availableItems.add(items[1]); // image picker
                if (hasPicture && canCrop) {
                    availableItems.add(items[2]);
                }
                if (hasPicture) {
                    availableItems.add(items[3]);
                }

                builder.setItems(availableItems.toArray(new String[availableItems.size()]), itemListener)
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();

            }
        });

        // Expanding the insurance section works one way only: the toggle hides itself and the
        // section stays visible, which also makes readVehicleFromForm include the insurance
        // fields.
        insuranceToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (insuranceContent != null && insuranceContent.getVisibility() != View.VISIBLE) {
                    insuranceToggle.setVisibility(View.GONE);
                    insuranceContent.setVisibility(View.VISIBLE);
                    TransitionUtils.fadeIn(insuranceContent);
                }
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Form values are written into vehicle before the task starts; modified becomes
                // the task's image flag and tmpPhotoPath its image source.
                new VehicleSaveTask(VehicleManageActivity.this, readVehicleFromForm(vehicle), modified, tmpPhotoPath).execute();
            }
        });

        // fillForm runs after the listeners are set, so the insurance section may already open for
        // existing data.
        fillForm(vehicle);

    }

    /**
     * Copies plate and name into targetVehicle, plus a fresh InsuranceVO only when the insurance
     * section is visible, and returns that same object. The VIN is not read back, and a hidden
     * section leaves any existing insurance untouched.
     */
    private VehicleVO readVehicleFromForm(VehicleVO targetVehicle) {
        targetVehicle.plate = plateField.getText();
        targetVehicle.name = nameField.getText();

        if (insuranceContent.getVisibility() == View.VISIBLE) {
            InsuranceVO insurance = new InsuranceVO();
            insurance.name = insuranceNameField.getText();
            insurance.mail = insuranceMailField.getText();
            insurance.number = insuranceNumberField.getText();
            insurance.owner = insuranceOwnerField.getText();
            targetVehicle.insurance = insurance;
        }

        return targetVehicle;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Discards an unsaved temp photo when leaving with back; a deletion has a null path and so
        // leaves no file to remove.
        if (modified && tmpPhotoPath != null && !tmpPhotoPath.isEmpty()) {
            FileUtils.deleteFile(tmpPhotoPath);
        }
    }

    /**
     * A null vehicle leaves the form empty.
     */
    private void fillForm(final VehicleVO vehicle) {
        if (vehicle != null) {
            nameField.setText(vehicle.name);
            plateField.setText(vehicle.plate);
            vinField.setText(vehicle.vin);

            final InsuranceVO insurance = vehicle.insurance;
            // The insurance section opens only if at least one of name, mail, number or owner is
            // non-blank; an insurance object with all four blank keeps it collapsed.
            if (insurance != null
                    && !(CompareUtils.isBlank(insurance.name)
                    && CompareUtils.isBlank(insurance.mail)
                    && CompareUtils.isBlank(insurance.number) && CompareUtils
                    .isBlank(insurance.owner))) {
                insuranceToggle.setVisibility(View.GONE);
                insuranceNameField.setText(vehicle.insurance.name);
                insuranceMailField.setText(vehicle.insurance.mail);
                insuranceOwnerField.setText(vehicle.insurance.owner);
                insuranceNumberField.setText(vehicle.insurance.number);
                insuranceContent.setVisibility(View.VISIBLE);
                TransitionUtils.fadeIn(insuranceContent);
            }

            // The thumbnail is loaded after the first layout pass, when the measured width and
            // height needed for scaling are known; the listener removes itself, so it runs once
            // per fillForm call.
            thumbnail.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // After a change, the temp photo (or null after a deletion) is shown;
                            // otherwise the stored image is shown with the placeholder.
                            if(modified) {
                                showThumbnail(tmpPhotoPath);
                            } else {
                                FrameworkImageLoader.loadImage(vehicle.imagePath, thumbnail, thumbnail.getMeasuredWidth(), thumbnail.getMeasuredHeight(), VehicleManageConstants.PLACEHOLDER_PICTURE);
                            }
                            thumbnail.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        }
                    });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The form is read into vehicle before saving so that typed values survive recreation;
        // VehicleVO is stored as a Parcelable.
        outState.putString("KEY_RESTORE_TMP_VEHICLE_PHOTO_PATH", tmpPhotoPath);
        outState.putParcelable("KEY_RESTORE_CURRENT_VEHICLE", readVehicleFromForm(vehicle));
        outState.putBoolean("KEY_RESTORE_MODIFIED", modified);
        // The camera URI is stored as a string and only when it is set, so a result that arrives
        // after recreation can still locate the photo.
        if (tmpIntentPhotoUri != null) {
            outState.putString("KEY_RESTORE_TMP_VEHICLE_INTENT_PHOTO_URI",
                    tmpIntentPhotoUri.toString());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restored values replace what onCreate loaded from the service, and fillForm runs again
        // to show them; getString returns null for keys that were never written.
        tmpPhotoPath = savedInstanceState.getString("KEY_RESTORE_TMP_VEHICLE_PHOTO_PATH");
        vehicle = savedInstanceState.getParcelable("KEY_RESTORE_CURRENT_VEHICLE");
        modified = savedInstanceState.getBoolean("KEY_RESTORE_MODIFIED");
        if (savedInstanceState.getString("KEY_RESTORE_TMP_VEHICLE_INTENT_PHOTO_URI") != null) {
            tmpIntentPhotoUri = Uri.parse(savedInstanceState.getString(
                    "KEY_RESTORE_TMP_VEHICLE_INTENT_PHOTO_URI"));
        }

        fillForm(vehicle);
    }

    /*
     * deal with picture
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The outer switch is on resultCode and the inner one on requestCode; results with other
        // codes are ignored.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case REQUEST_CAMERA:
                        // The camera wrote to tmpIntentPhotoUri, so the file path is resolved from
                        // it; a null or empty path drops the result.
                        String tempPath = ImageLoader.getPathFromUri(
                                getApplicationContext(), tmpIntentPhotoUri);
                        if (tempPath != null && !tempPath.isEmpty()) {
                            // With a crop app available, the photo goes through REQUEST_CROP,
                            // which sets modified later; without one, it is scaled and stored
                            // directly.
                            if (IntentUtils.isCropAvailable(this)) {
                                startCrop(this,
                                        tmpIntentPhotoUri,
                                        Uri.fromFile(getTempFile("_TEMP")));
                            } else {
                                storeScaledPhoto(tempPath);
                                modified = true;
                            }
                        }
                        break;
                    case REQUEST_GALLERY:
                        String path = ImageLoader.getPathFromUri(
                                getApplicationContext(), data.getData());
                        // The picked item arrives as data.getData() and is handled the same way as
                        // a camera photo.
                        if (path != null && !path.isEmpty() && data.getData() != null) {
                            if (IntentUtils.isCropAvailable(this)) {
                                startCrop(this,
                                        data.getData(),
                                        Uri.fromFile(getTempFile("_TEMP")));
                            } else {
                                storeScaledPhoto(path);
                                modified = true;
                            }
                        }

                        break;
                    case REQUEST_CROP:
                        // Crop output always lands in the temp file passed by startCrop, so its
                        // path is rebuilt here rather than read from data.
                        modified = true;
                        tmpPhotoPath = getTempFile("_TEMP").getAbsolutePath();
                        showThumbnail(tmpPhotoPath);
                        break;
                }
                break;
            case RESULT_CANCELED:
                switch (requestCode) {
                    case REQUEST_CAMERA:
                        // A cancelled capture leaves behind the MediaStore entry created by
                        // launchCamera, so that entry is removed.
                        ImageLoader.deleteFileFromUri(this, tmpIntentPhotoUri);
                        break;
                    case REQUEST_CROP:
                        // A cancelled crop removes the camera's media entry when one was recorded.
                        if (tmpIntentPhotoUri != null
                                && !tmpIntentPhotoUri.getPath().isEmpty()) {
                            ImageLoader.deleteFileFromUri(this, tmpIntentPhotoUri);
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 2348:
                // Code 2348 matches the request made from the photo menu; the camera launches once
                // the permissions are granted, and otherwise a denied-permission dialog is shown
                // for the reported permission.
                PermissionUtils.handlePermissionResult(permissions, grantResults, new PermissionCallback() {
                    @Override
                    public void onPermissionsGranted() {
                        launchCamera();
                    }

                    @Override
                    public void onPermissionDenied(String permission) {
                        PermissionUtils.showPermissionDeniedDialog(VehicleManageActivity.this, permission);
                    }
                });
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Static, so it needs only an Activity; the crop intent asks for ASPECT_X:ASPECT_Y output, and
     * code 103 routes the result to the REQUEST_CROP branch.
     */
    static void startCrop(Activity activity, Uri inputUri, Uri outputUri) {
        Intent cropIntent = IntentUtils.createCropIntent(inputUri, outputUri,
                VehicleManageConstants.ASPECT_X, VehicleManageConstants.ASPECT_Y);
        activity.startActivityForResult(
                cropIntent, 103);
    }

    /**
     * Decodes the photo scaled to the MAX_WIDTH by MAX_HEIGHT bound, rewrites the temp file as
     * COMPRESS_FORMAT at COMPRESS_QUALITY, points tmpPhotoPath at it and refreshes the thumbnail.
     * If decoding returns null, nothing changes. Callers set modified afterwards.
     */
    private void storeScaledPhoto(String photoPath) {
        Bitmap bitmap = ImageLoader.decodeScaledBitmap(photoPath,
                VehicleManageConstants.MAX_WIDTH,
                VehicleManageConstants.MAX_HEIGHT);

        if (bitmap != null) {
            if (bitmap != null) {
                File tempFile = getTempFile("_TEMP");

                // Any earlier temp photo is removed before the new one is written.
                if (tempFile.exists())
                    tempFile.delete();

                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(tempFile);
                    bitmap.compress(
                            VehicleManageConstants.COMPRESS_FORMAT,
                            VehicleManageConstants.COMPRESS_QUALITY,
                            fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (Exception e) {
                }
                tmpPhotoPath = tempFile.getAbsolutePath();
            }
            // The bitmap is released after writing; the thumbnail reloads from the file path
            // instead.
            bitmap.recycle();
            showThumbnail(tmpPhotoPath);
        }
    }

    final void launchCamera() {
        // Inserting an image row titled temp.jpg yields a content URI for the camera output, which
        // is kept in tmpIntentPhotoUri for onActivityResult.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "temp.jpg");
        tmpIntentPhotoUri = this.getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        // the camera app writes the photo into the inserted media entry
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, tmpIntentPhotoUri);
        startActivityForResult(takePictureIntent,
                REQUEST_CAMERA);
    }

    private File getTempFile(String prefix)  {
        // The name is VIN plus prefix plus .jpg; for example, VIN ABC with prefix _TEMP gives
        // ABC_TEMP.jpg, so each vehicle has one temp photo that is reused by every capture, pick
        // and crop.
        final String name = vehicle.vin + prefix + ".jpg";

        // Temp files live in the PICTURES_DIRECTORY subfolder of the app's external files
        // directory.
        File mediaStorageDir = getExternalFilesDir(VehicleManageConstants.PICTURES_DIRECTORY);
        mediaStorageDir.mkdir();
        File file = new File(mediaStorageDir, name);
        // A missing file is created empty so that it can serve as a crop output target; for an
        // existing file, any pending image load is cancelled, because callers are about to rewrite
        // it.
        if(!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
            }
        } else {
            ImageLoader.cancelImageRequest(this, file);
        }
        return file;
    }

    /**
     * Uses the current laid-out size, which is zero before layout; this is why fillForm waits for
     * layout before calling it.
     */
    final void showThumbnail(String path) {
        ImageLoader.loadImage(thumbnail, path, thumbnail.getWidth(), thumbnail.getHeight(), VehicleManageConstants.PLACEHOLDER_PICTURE);
    }

    @Override
    public final ActivityType getActivityType() {
        return ActivityType.DIAGNOSIS;
    }
}
