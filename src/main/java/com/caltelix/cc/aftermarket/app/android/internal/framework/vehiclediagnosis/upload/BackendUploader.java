/*
 * Sends one diagnosis result to the backend for the tenant named by a connection config.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.upload;

import com.caltelix.cc.aftermarket.app.android.framework.request.ConnectionConfig;
import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisResult;

public interface BackendUploader {

	void upload(ConnectionConfig connectionConfig, String reason, DiagnosisResult result) throws BackendCommException;

	/**
	 * Unlike upload, reports a failure through its return value, though it may still throw
	 * BackendCommException.
	 */
	boolean tryUpload(ConnectionConfig connectionConfig, String uploadReason, DiagnosisResult result)throws BackendCommException;
}
