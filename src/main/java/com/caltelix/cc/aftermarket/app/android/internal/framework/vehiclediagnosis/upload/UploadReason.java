/*
 * Upload reasons; the upload queue falls back to this name.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.upload;

public enum UploadReason {

	AUTOMATIC_DIAGNOSTICS;
}
