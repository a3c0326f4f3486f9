package com.caltelix.cc.aftermarket.app.android.internal.framework.network.rest;

import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException;
import com.caltelix.cc.aftermarket.app.android.internal.framework.util.backend.AuthPropertiesProvider;

import java.util.Map;

import retrofit.RequestInterceptor;
import retrofit.RetrofitError;

/**
 * An interceptor responsible for setting the authentication data needed for authentication.
 */
final class RequestAuthInterceptor implements RequestInterceptor {

	private final Map<String, String> extraHeaders;
	private final AuthPropertiesProvider authProvider;

	/**
	 * Create an interceptor setting the extra and the authentication headers.
	 * 
	 * @param authProvider provider for authentication data (eg. session).
	 * @param extraHeaders additional headers to be added to the requests
	 */
	public RequestAuthInterceptor(final Map<String, String> extraHeaders,
			final AuthPropertiesProvider authProvider) {
		this.extraHeaders = extraHeaders;
		this.authProvider = authProvider;
	}

	/**
	 * Set the needed header values on the request.
	 * 
	 * @param request The request to add the header values.
	 */
	@Override
	public void intercept(final RequestInterceptor.RequestFacade request) {

		// Extra headers go first and auth headers after; addHeader appends, so a key present in
		// both is sent twice.
		for (Map.Entry<String, String> e : extraHeaders.entrySet()) {
			request.addHeader(e.getKey(), e.getValue());
		}

		try {

			final Map<String, String> authProperties = this.authProvider
					.getAuthProperties("com.caltelix.cc.aftermarket.app.android.framework.backend.appapi");
			for (Map.Entry<String, String> authProperty : authProperties.entrySet()) {
				request.addHeader(authProperty.getKey(), authProperty.getValue());
			}

		} catch (BackendCommException e1) {
			// Rethrown as an UNEXPECTED RetrofitError so the failure leaves through Retrofit's
			// call path; RetrofitErrorMapper maps that kind to SERVER_UNKNOWN_ERROR.
			throw RetrofitError.unexpectedError(
					"authenticationHeaderProvider.getAuthenticationHeaders failed with " + e1.getMessage(), e1);
		}
	}
}
