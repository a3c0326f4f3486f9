package com.ixtatia.mbfa.android.application.handler.auth;

import com.ixtatia.mbfa.android.domain.diagnosis.BackendApi;

import java.net.HttpURLConnection;

/**
 * Configuration for {@link AuthenticationHandler}.
 */
public interface AuthConfig {

	/**
	 * AuthenticationHandler checks responses of these APIs against AUTH_STATUS_CODES. ALL is not
	 * listed, so responses of other APIs are not checked.
	 */
	BackendApi[] AUTH_BACKEND_APIS = {
			BackendApi.FW_FETCH_DIAGNOSIS_DATA,
			BackendApi.FW_UPDATE_VEHICLE_DATA,
			BackendApi.FW_LOAD_RESOURCE,
			BackendApi.FW_FETCH_VEHICLES,
			BackendApi.FW_UPLOAD,
			BackendApi.ACC_CONFIG_DOWNLOAD,
			BackendApi.FW_DELETE_VEHICLE_IMAGE,
			BackendApi.FW_GET_OBD_ADAPTER_DATA,
			BackendApi.APP_MBFA, BackendApi.APP_DAIMLER};

	/**
	 * List of HTTP status codes that if retrieved from backend will lead to the end user being logged off application.
	 */
	int[] AUTH_STATUS_CODES = {HttpURLConnection.HTTP_UNAUTHORIZED, HttpURLConnection.HTTP_FORBIDDEN};
}
