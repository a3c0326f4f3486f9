package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.upload;

/**
 * Result of uploading a single element of the upload queue
 */
enum UploadResult {
	/**
	 * Only CONNECTION_PROBLEM leaves the file queued. Every other value leads to deletion.
	 */
	OK,
	CONNECTION_PROBLEM,
	UPLOAD_INVALID,
	FILE_INVALID
}
