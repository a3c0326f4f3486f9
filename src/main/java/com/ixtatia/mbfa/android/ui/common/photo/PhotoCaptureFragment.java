/*
 * Gets a photo from the camera or the gallery and crops it with an external app when one is
 * available. The result is stored at the directory and file name from the subclass's CropConfig.
 * onOptionSelected starts each flow, and onActivityResult routes the returned request code to the
 * camera, gallery or crop step. A crop writes to a fixed _temp file, which is then copied over the
 * final file. Without a crop app, the image is decoded at a smaller size and compressed straight
 * to the final path.
 */
package com.ixtatia.mbfa.android.ui.common.photo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.common.BaseFragment;
import com.ixtatia.mbfa.android.ui.common.utils.CompareUtils;
import com.ixtatia.mbfa.android.ui.common.utils.FileUtils;
import com.ixtatia.mbfa.android.ui.common.utils.ImageLoader;
import com.ixtatia.mbfa.android.ui.common.utils.IntentUtils;
import com.ixtatia.mbfa.android.ui.common.utils.PermissionCallback;
import com.ixtatia.mbfa.android.ui.common.utils.PermissionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Fragment to hold functions used to capture images
 */
public abstract class PhotoCaptureFragment extends BaseFragment {

	/** Ids for handling the differ types of menu options */
	public final int optionTakePhoto = 0;
	/**
	 * Values accepted by onOptionSelected.
	 */
	public final int optionChoosePhoto = 1;
	public final int optionCropPhoto = 2;
	public final int optionDeletePhoto = 3;

	/** Constants to use to start a new activity for result */
	public final int requestCamera = 101;
	/**
	 * Request codes that onActivityResult uses to tell results apart.
	 */
	public final int requestGallery = 102;
	public final int requestCrop = 103;

	/** Temporally storage for the image */
	private Uri tempImageUri;

	/** Registers if an image was changed while open */
	private boolean imageChanged;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)  {
		super.onActivityResult(requestCode, resultCode, data);
		// Result codes other than cancel and OK are ignored.
		switch (resultCode) {
			case Activity.RESULT_CANCELED:
				switch (requestCode) {
					case requestCrop:
						// A cancelled crop passes tempImageUri, the capture target created in
						// launchCamera, to deleteFileFromUri.
						ImageLoader.deleteFileFromUri(getActivity(), tempImageUri);
						break;
					case requestCamera:
						onCameraCanceled();
						break;
				}
				break;
			case Activity.RESULT_OK:
				switch (requestCode) {
					case requestCamera:
						onPhotoCaptured();
						break;
					case requestCrop:
						//cancel the current image request
						if (CompareUtils.isBlank(getImagePath()) == false) {
							ImageLoader.cancelImageRequest(getActivity(), getImagePath());
						}

						//move the file from temp to actual file
						String tempFile = getTempFilePath();
						String targetFile = getFinalFilePath();
						new StringBuilder().append("Move image from ").append(tempFile).append(" to ").append(targetFile);
						// If the copy fails, the temp file, image path and change flag stay as
						// they were.
						if (!FileUtils.copyFile(tempFile, targetFile)) {
							break;
						}
						FileUtils.deleteFile(tempFile);

						// With directory "/x" and file name "a.jpg", "/x/_temp" has now been
						// copied to "/x/a.jpg".
						setImagePath(targetFile);
						imageChanged = true;
						loadImageIntoView();
						break;
					case requestGallery:
						// The gallery may return no intent or no URI; either case is ignored.
						Uri resultUri = (data == null ? null : data.getData());
						if (resultUri != null)  {
							String selectedImagePath = ImageLoader.getPathFromUri(getActivity(), resultUri);
							if (selectedImagePath != null && !selectedImagePath.isEmpty()) {
								// With a crop app, the result arrives later as requestCrop;
								// otherwise the image is scaled and saved now.
								if (IntentUtils.isCropAvailable(getActivity())) {
									cropPath(selectedImagePath);
								} else {
									saveScaledBitmap(selectedImagePath);
									imageChanged = true;
									loadImageIntoView();
								}
							}
						}
						break;
				}
				break;
		}
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {

		switch (requestCode) {
			// Matches the request code passed in launchCamera.
			case 2345:
				PermissionUtils.handlePermissionResult(permissions, grantResults, new PermissionCallback() {
					@Override
					public void onPermissionsGranted() {
						// Runs launchCamera again, which opens the camera once no permission
						// request is made.
						launchCamera();
					}

					@Override
					public void onPermissionDenied(final String permission) {
						PermissionUtils.showPermissionDeniedDialog(getActivity(), permission);
					}
				});
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/** Crop the image given as uri */
	private void startCrop(Uri imageUri) {
		new StringBuilder().append("Start crop image from uri: ").append(imageUri);
		// The crop writes to the temp path, so a cancelled crop leaves the final file untouched.
		startActivityForResult(
				IntentUtils.createCropIntent(imageUri, Uri.fromFile(new File(getTempFilePath())), getConfig().cropWidth, getConfig().cropHeight),
				requestCrop
		);
	}

	/** Crop an image given as path */
	private void cropPath(String sourcePath) {
		startCrop(Uri.fromFile(new File(sourcePath)));
	}

	/** Scale the image stored at sourcePath and write it to the configured storage */
	private void saveScaledBitmap(String sourcePath) {
		// Decoded to fit decodeWidth by decodeHeight, which default to 290 by 240.
		Bitmap result = ImageLoader.decodeScaledBitmap(sourcePath, getConfig().decodeWidth, getConfig().decodeHeight);
		if (result != null) {
			String targetPath = getFinalFilePath();

			FileOutputStream out = null;

			if (result == null) {
				setImagePath(null);
			} else {
				try {
					// prepareFile makes sure the parent folder and the file exist before the
					// stream opens.
					out = new FileOutputStream(prepareFile(targetPath));
					result.compress(getConfig().format, getConfig().quality, out);
					// Write errors are swallowed, so the path below is set even when compressing
					// failed.
					out.flush();
				} catch(Exception e) {
					// ignored
				} finally {
					try {
						if(out != null) out.close();
					} catch (IOException e) { /* No action */ }
				}

			}
			// Frees the bitmap once it has been written.
			result.recycle();
			setImagePath(targetPath);
		}
	}

	/**
	 * Ensures that the parent folder for the given path exists and creates the file at this location;
	 * for an already existing file the image loader request is cancelled instead.
	 */
	private File prepareFile(String targetPath) {
		File target = new File(targetPath);
		new File(target.getParent()).mkdirs();  //might not exist;
		if(target.exists() == false) {
			try{
				target.createNewFile();
			} catch (IOException io) { /* No action needed*/ }
		} else {
			ImageLoader.cancelImageRequest(getActivity(), target);
		}
		return target;
	}

	public final void loadImageIntoView() {
		// A blank path loads nothing; the view's current size is used, which is zero before
		// layout.
		if (CompareUtils.isBlank(getImagePath()) == false) {
			ImageLoader.loadImage(getImageView(), getImagePath(),
					getImageView().getWidth(), getImageView().getHeight(), getConfig().rotation);
		}
	}

	public abstract String getImagePath();
	public abstract void setImagePath(String imagePath);
	public abstract String getFileName();
	public abstract ImageView getImageView();
	public abstract CropConfig getConfig();

	public final boolean hasImage() {
		return getImagePath() != null && !getImagePath().isEmpty();
	}

	public final void onOptionSelected(int option, final OnDeleteListener listener) {
		// Option values outside the four ids are ignored.
		switch (option) {
			case optionTakePhoto: launchCamera();
				break;
			case optionChoosePhoto:
				Intent intent = IntentUtils.createGalleryIntent();
				startActivityForResult(intent, requestGallery);
				break;
			case optionCropPhoto:
				if (IntentUtils.isCropAvailable(getActivity())) {
					// Crops the current image; the result goes to the temp file and then over the
					// final file.
					startCrop(Uri.fromFile(new File(getImagePath())));
				}
				break;
			case optionDeletePhoto:
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(R.string.commonDeletePhoto);

				builder.setTitle(R.string.commonDeletePhoto)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// The file is deleted before the listener is told.
								deleteImage();
								if (listener != null) {
									listener.onDelete();
								}
							}
						})
						.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});

				AlertDialog dialog = builder.create();
				dialog.show();
				break;
		}
	}

	public final void launchCamera() {
		// True means a permission request was sent, and the launch waits for
		// onRequestPermissionsResult.
		final boolean permissionRequested = PermissionUtils.requestPermissionsFromFragment(
				this,
                2345,
				Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE
		);

		if (permissionRequested == false) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.TITLE, "PoiImageTitle");
			// A new MediaStore entry is passed as EXTRA_OUTPUT so the camera writes the full image
			// there; tempImageUri keeps it for the result.
			tempImageUri = getActivity().getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			Intent takePictureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempImageUri);
			startActivityForResult(takePictureIntent, requestCamera);
		}
	}

	public void onPhotoCaptured() {
		// Resolves the file path behind the capture URI; an empty or missing path ends the flow.
		String selectedImagePath = ImageLoader.getPathFromUri(getActivity(), tempImageUri);
		if (selectedImagePath != null && !selectedImagePath.isEmpty()) {
			if (IntentUtils.isCropAvailable(getActivity())) {
				cropPath(selectedImagePath);
			} else {
				saveScaledBitmap(selectedImagePath);
				imageChanged = true;
				loadImageIntoView();
			}
		}
	}

	/**
	 * Hook for subclasses; the base does nothing when the camera is cancelled.
	 */
	public void onCameraCanceled() {
		//No action needed, can be overridden by subclass
	}

	public void deleteImage() {
		// Cancels any pending load before the file goes away.
		ImageLoader.cancelImageRequest(getActivity(), getImagePath());
		FileUtils.deleteFile(getImagePath());
	}

	private String getFinalFilePath() {
		// For example, directory "/x" and file name "a.jpg" give "/x/a.jpg".
		return (getConfig().directory + File.separator + getFileName());
	}

	private String getTempFilePath() {
		// One fixed temp name per directory, shared by every crop there.
		return (getConfig().directory + File.separator + "_temp");
	}

	/* Keeps the temporary image uri and the change flag across state changes */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// tempImageUri must survive recreation while the camera is open, or onPhotoCaptured could
		// not find the capture.
		if (outState != null) {
			if (tempImageUri != null) {
				outState.putString("KEY_TMP_IMAGE", tempImageUri.toString());
			}
			outState.putBoolean("KEY_IMAGE_CHANGED", imageChanged);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Restores what onSaveInstanceState stored; a missing key leaves tempImageUri unchanged.
		if (savedInstanceState != null) {
			String savedUri = savedInstanceState.getString("KEY_TMP_IMAGE");
			if (savedUri != null) {
				tempImageUri = Uri.parse(savedUri);
			}
			imageChanged = savedInstanceState.getBoolean("KEY_IMAGE_CHANGED");
		}
	}
}
