package com.caltelix.cc.aftermarket.app.android.framework;

/**
 * Exposes R.string ids as public int constants. Each value is a resource id, not the text. Callers
 * resolve it through a Context, for example with getString.
 */
public final class StringIds {

	public static final int app_name = R.string.app_name;

	// settings
	public static final int auth_code_collector_activity = R.string.auth_code_collector_activity;
	/**
	 * These ids refer to string resources only, so reading a timeout or a flag through them yields
	 * text, which the reader has to convert.
	 */
	public static final int auth_code_collector_webview_authorizeURI = R.string.auth_code_collector_webview_authorizeURI;
	public static final int auth_code_collector_webview_ignoreSslErrors = R.string.auth_code_collector_webview_ignoreSslErrors;
	public static final int auth_code_collector_webview_loadPageTimeout = R.string.auth_code_collector_webview_loadPageTimeout;
	public static final int auth_code_collector_webview_title = R.string.auth_code_collector_webview_title;
	public static final int auth_management_disableRefreshtoken = R.string.auth_management_disableRefreshtoken;
	public static final int auth_management_enableOpenId = R.string.auth_management_enableOpenId;
	public static final int auth_management_enablePermissions = R.string.auth_management_enablePermissions;
	public static final int auth_management_http_connectionTimeout = R.string.auth_management_http_connectionTimeout;
	public static final int auth_management_http_socketTimeout = R.string.auth_management_http_socketTimeout;
	public static final int auth_management_http_useRequestCompression = R.string.auth_management_http_useRequestCompression;
	public static final int auth_management_http_useResponseCompression = R.string.auth_management_http_useResponseCompression;
	public static final int auth_management_persistCredentials = R.string.auth_management_persistCredentials;
	public static final int auth_management_scopes = R.string.auth_management_scopes;
	public static final int auth_management_tokenURI = R.string.auth_management_tokenURI;

	/** The name of the application */
	public static final int appName = 2131296307;

	/** Preference key for the number of failed connect attempts. */
	public static final int prefkey_diagnosis_connect_failure_count = R.string.prefkey_diagnosis_connect_failure_count;

	/** Preference key for the last invocation of the diagnosis process. */
	public static final int prefkey_diagnosis_last_process_invocation = R.string.prefkey_diagnosis_last_process_invocation;

	/** Preference key for the flag telling whether the diagnosis data is deployed. */
	public static final int prefkey_diagnosis_parameterization_deployed = R.string.prefkey_diagnosis_parameterization_deployed;

	/** Preference key for the version of the deployed diagnosis data. */
	public static final int prefkey_diagnosis_parameterization_deployment_version = R.string.prefkey_diagnosis_parameterization_deployment_version;

	/** Preference key for the identifier of the OBD adapter. */
	public static final int prefkey_obd_connection_model_obd_adapter_id = R.string.prefkey_obd_connection_model_obd_adapter_id;

}
