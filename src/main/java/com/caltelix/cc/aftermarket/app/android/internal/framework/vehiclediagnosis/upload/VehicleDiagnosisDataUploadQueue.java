/*
 * Persists diagnosis results as encrypted JSON files in a per-user directory and later sends them
 * to the backend one at a time. addData and requestUpload both turn the property map into a
 * connection config and find the user directory from the encrypted login name, so a blank tenant
 * id, a blank encrypted name or a missing directory makes either one log and return. addData
 * writes one file per result and trims the directory to five matching files; requestUpload hands
 * matching files to the BackendUploader and deletes each one unless the connection failed. Only
 * file names matching the pattern take part in trimming and uploading.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.upload;

import android.content.Context;

import com.caltelix.cc.aftermarket.app.android.framework.request.ConnectionConfig;
import com.caltelix.cc.aftermarket.app.android.framework.request.ConnectionConfigBuilder;
import com.caltelix.cc.aftermarket.app.android.framework.config.PropertyMap;
import com.caltelix.cc.aftermarket.app.android.framework.util.AbsentOptional;
import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException;
import com.caltelix.cc.aftermarket.app.android.framework.util.Optional;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisResult;
import com.caltelix.cc.aftermarket.app.android.internal.framework.androidimpl.Encryptor;
import com.caltelix.cc.aftermarket.app.android.internal.framework.resource.UserDirectoryProvider;
import com.caltelix.cc.aftermarket.app.android.internal.framework.util.FileUtils;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.backend.VehicleDiagnosisJsonSupport;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model.DeviceDiagnosisResult;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model.VehicleDiagnosisPersistence;

import java.io.File;
import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps diagnosis results as encrypted files in a per-user directory and uploads them to the backend.
 */
public final class VehicleDiagnosisDataUploadQueue implements UploadNotifier {

	/**
	 * Names written by addData are the timestamp in milliseconds, a hyphen and the reason, such as
	 * 1000-AUTOMATIC_DIAGNOSTICS.json; they fit this pattern only when the reason is made of
	 * uppercase letters and underscores.
	 */
	private static final String DIAGNOSISRESULT_FILENAME_PATTERN = "[0-9]+-[A-Z_]+\\.json";

	private final Encryptor cipher;
	private final File cacheDir;
	private final BackendUploader uploader;
	private static final Logger workflowLog = LoggerFactory.getLogger("carla-fw-workflow---");
	private static final Logger diagnosisLog = LoggerFactory.getLogger("carla-fw-diagnosis--");

	/**
	 * When false, requestUpload returns after logging and leaves the files in place.
	 */
	private boolean uploadEnabled = true;

	public VehicleDiagnosisDataUploadQueue(Context context, File directory, BackendUploader vehicleDiagnosisBackend) {
		this.cacheDir = directory;
		this.uploader = vehicleDiagnosisBackend;
		// The same cipher encrypts the file contents and the login name that selects the user
		// directory, and it is passed to the loader when files are read back.
		this.cipher = new Encryptor(context);
	}

	@Override
	public void addData(final PropertyMap props, final DiagnosisResult e, final String reason) {
		workflowLog.info("{}#add new data reason={}", "VehicleDiagnosisDataUploadQueue", reason);
		final ConnectionConfig tenant;
		tenant = getTenant(props);
		if (StringUtils.isBlank(tenant.getTenantId())) {
			workflowLog.warn("VehicleDiagnosisDataUploadQueue#add: tenantId not set");
		} else {
			final String encryptedLoginName = cipher.encrypt(tenant.getLoginName());
			if (StringUtils.isBlank(encryptedLoginName)) {
				workflowLog.warn("VehicleDiagnosisDataUploadQueue#add: encryptedLoginName not set");
			} else {
				// Both methods find the directory from the encrypted login name, so they meet in
				// the same directory only while the cipher gives the same text for the same name.
				final Optional<File> userDirOptional = UserDirectoryProvider.getUserDirectory(cacheDir, encryptedLoginName);
				if (userDirOptional.isAbsent()) {
					workflowLog.warn("VehicleDiagnosisDataUploadQueue#add: userDir is absent");
				} else {
					final File userDir = userDirOptional.get();
					// Two results with the same timestamp and reason map to the same file name.
					final String filenameResultFile = Long.toString(e.getTimestamp().getTime()) + "-" + reason + ".json";
					final File diagnosisResultFile = new File(userDir, filenameResultFile);
					final DeviceDiagnosisResult dsr = new DeviceDiagnosisResult(
						Optional.of(tenant.getTenantId()),
						Optional.of(reason),
						e
					);
					// A failed write is logged and swallowed; the trimming below still runs.
					try {
						final String s = VehicleDiagnosisJsonSupport.toJson(dsr);
						VehicleDiagnosisPersistence.writeFile(
							cipher.encrypt(s),
							diagnosisResultFile
						);
					} catch (IOException e1) {
						diagnosisLog.error("VehicleDiagnosisDataUploadQueue#persistVehicleDiagnosisData failed", e1);
					}
					// when more than 5 files are cached, the first matching file is dropped
					final int fileCount = VehicleDiagnosisPersistence.countMatchingFiles(userDir, DIAGNOSISRESULT_FILENAME_PATTERN);
					Optional<File> maxFiles = AbsentOptional.absent();
					// The count is taken after the write, so the new file counts. Example: five
					// files plus one new gives 6 > 5, one is deleted and five remain. At most one
					// file goes per call, so a directory holding more shrinks by only one per add.
					if (fileCount > 5) {
						maxFiles = VehicleDiagnosisPersistence.findFirstMatchingFile(userDir, DIAGNOSISRESULT_FILENAME_PATTERN);
					}
					if (maxFiles.isPresent()) {
						final File f = maxFiles.get();
						if (FileUtils.deleteFile(f)) {
							diagnosisLog.warn("VehicleDiagnosisDataUploadQueue#add: delete " + f.getAbsolutePath() + " because maximum file number in cache is exceeded");
						} else {
							diagnosisLog.error("VehicleDiagnosisDataUploadQueue#add: delete " + f.getAbsolutePath() + " because maximum file number in cache is exceeded failed");
						}
					}
				}
			}
		}
	}

	private static ConnectionConfig getTenant(final PropertyMap props) {
		// Builds a new config on every call; nothing is cached between calls.
		return new ConnectionConfigBuilder(props).build();
	}

	@Override
	public void requestUpload(final PropertyMap props) {
		workflowLog.info("{} upload", "VehicleDiagnosisDataUploadQueue");

		if ( !uploadEnabled) {
			diagnosisLog.info("VehicleDiagnosisDataUploadQueue#Upload disabled");
		} else {
			final ConnectionConfig tenant = getTenant(props);
			if (StringUtils.isBlank(tenant.getTenantId())) {
				diagnosisLog.warn("VehicleDiagnosisDataUploadQueue#upload called tenantId is blank");
			} else {
				final String encryptedLoginName = cipher.encrypt(tenant.getLoginName());
				if (StringUtils.isBlank(encryptedLoginName)) {
					diagnosisLog.warn("VehicleDiagnosisDataUploadQueue#upload called encryptedLoginName is blank");
				} else {
					final Optional<File> userDirOptional = UserDirectoryProvider.getUserDirectory(cacheDir, encryptedLoginName);
					if (userDirOptional.isAbsent()) {
						diagnosisLog.warn("VehicleDiagnosisDataUploadQueue#upload called but no user dir");
					} else {
						final File userDir = userDirOptional.get();
						// Starting at OK makes the loop run at least once.
						UploadResult lastUploadResult = UploadResult.OK;
						int successfullyUploadedFiles = 0;
						while (lastUploadResult.equals(UploadResult.OK)) {
							// Always takes the first match, so progress relies on each handled
							// file being deleted; that is why a failed delete below ends the loop
							// instead of retrying the same file.
							final Optional<File> first = VehicleDiagnosisPersistence.findFirstMatchingFile(userDir, DIAGNOSISRESULT_FILENAME_PATTERN);
							if (first.isAbsent()) {
								// An empty queue ends the pass; nothing is deleted.
								lastUploadResult = UploadResult.FILE_INVALID;
								break;
							}
							final File file = first.get();
							// This holds the file path, used only in log lines.
							final String reason = file.getAbsolutePath();
							diagnosisLog.info("{} attempting to upload {}", "VehicleDiagnosisDataUploadQueue", reason);
							final Optional<DeviceDiagnosisResult> deviceDiagnosisResultOptional = VehicleDiagnosisPersistence.load(file, cipher);
							if (deviceDiagnosisResultOptional.isAbsent()) {
								diagnosisLog.warn("VehicleDiagnosisDataUploadQueue#uploadNextQueueElement: load from file {} returns no data", file.getAbsolutePath());
								// An unreadable file is marked FILE_INVALID, so it is deleted
								// below and the pass stops.
								lastUploadResult = UploadResult.FILE_INVALID;
							} else {
								final DeviceDiagnosisResult bean = deviceDiagnosisResultOptional.get();
								// When the stored result has no respondedDeviceId, the
								// AUTOMATIC_DIAGNOSTICS name is sent as the upload reason.
								lastUploadResult = uploadFile(tenant, reason, bean, bean.respondedDeviceId.or(UploadReason.AUTOMATIC_DIAGNOSTICS.name()));
							}
							// files that uploaded or can never be uploaded are removed from the queue
							boolean deleteSuccessfulUpload = lastUploadResult.equals(UploadResult.OK) || lastUploadResult.equals(UploadResult.UPLOAD_INVALID) || lastUploadResult.equals(UploadResult.FILE_INVALID);
							// Only CONNECTION_PROBLEM keeps the file for a later pass.
							if (deleteSuccessfulUpload) {
								if ( !FileUtils.deleteFile(file)) {
									diagnosisLog.error("VehicleDiagnosisDataUploadQueue#deleteRequestUploadResultFile: delete failed for {} break upload", file.getAbsolutePath());
									break;
								}
							}
							// Any result other than OK ends the pass after the deletion. Example:
							// with three files and the second rejected, the first is sent and
							// deleted, the second is deleted as UPLOAD_INVALID, and the third
							// waits; the count is 1.
							if (lastUploadResult.equals(UploadResult.OK)) {
								successfullyUploadedFiles++;
							} else {
								break;
							}
						}
						if (successfullyUploadedFiles > 0) {
							diagnosisLog.info("{}, Uploaded {} pending requests", "VehicleDiagnosisDataUploadQueue", successfullyUploadedFiles);
						} else {
							diagnosisLog.info("{} No pending uploads found", "VehicleDiagnosisDataUploadQueue");
						}
						if (successfullyUploadedFiles > 0) {
							diagnosisLog.info("VehicleDiagnosisDataUploadQueue#uploadQueue successful, no upload live model nessecary");
						}
					}
				}
			}
		}
	}

	/**
	 * Maps the uploader's outcome: true gives OK, false gives UPLOAD_INVALID, and a
	 * BackendCommException gives CONNECTION_PROBLEM; other exceptions propagate out of
	 * requestUpload. With VehicleStatusToBackendUploader, false means the backend answered with an
	 * HTTP status.
	 */
	private UploadResult uploadFile(ConnectionConfig tenant, String reason, DeviceDiagnosisResult bean, String uploadReason) {
		try {
			final boolean uploaded = uploader.tryUpload(tenant, uploadReason, bean.diagnosisData);
			diagnosisLog.info("{} uploaded {} {}", "VehicleDiagnosisDataUploadQueue", reason, uploaded);
			if ( !uploaded) {
				diagnosisLog.error("VehicleDiagnosisDataUploadQueue#uploadNextQueueElement: upload failed for " + reason + ", delete file");
				return UploadResult.UPLOAD_INVALID;
			}
		} catch (BackendCommException e) {
			diagnosisLog.warn("VehicleDiagnosisDataUploadQueue#uploadNextQueueElement: upload failed for {}, breaking upload", reason);
			return UploadResult.CONNECTION_PROBLEM;
		}
		return UploadResult.OK;
	}
}
