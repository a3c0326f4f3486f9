/*
 * Queues a diagnosis result with a reason for the user named in a property map, and asks for
 * queued results to be sent.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.upload;

import com.caltelix.cc.aftermarket.app.android.framework.config.PropertyMap;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisResult;

public interface UploadNotifier {
	void requestUpload(PropertyMap props);
	void addData(PropertyMap props, DiagnosisResult result, String reason);
}
