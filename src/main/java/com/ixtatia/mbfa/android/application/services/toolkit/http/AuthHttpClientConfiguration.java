/*
 * Plugs a supplied OkHttpClient into the authentication component. AuthComponentConfigurator asks
 * createHttpClient for a factory, and this class returns an OkHttpClientConfigurator wrapped
 * around that client.
 */
package com.ixtatia.mbfa.android.application.services.toolkit.http;

import android.content.Context;

import com.squareup.okhttp.OkHttpClient;
import com.caltelix.cc.app.toolkit.authentication.auth_management.AuthComponentConfigurator;
import com.caltelix.cc.app.toolkit.util.commons.http.HttpClientFactory;

/**
 * Adaption for the toolkit. Reuses the given OkHttpClient for the toolkit.
 */
public final class AuthHttpClientConfiguration extends AuthComponentConfigurator {

	private final OkHttpClient client;

	public AuthHttpClientConfiguration(final Context context, final OkHttpClient client) {
		super(context);
		this.client = client;
	}

	@Override
	protected final HttpClientFactory createHttpClient() {
		// Each call makes a new factory, but every factory wraps the one stored client, so each
		// create call configures that same instance.
		return new OkHttpClientConfigurator(client);
	}
}
