/*
 * Wraps Retrofit's OkClient so that every request goes through an OkHttpClient whose cookie
 * handler is a WebViewCookieManager accepting all cookies. The constructor also runs RoboGuice
 * member injection on the new instance, and execute only delegates to the parent class.
 */
package com.ixtatia.mbfa.android.application.services.backend.client;

import android.content.Context;

import com.ixtatia.mbfa.android.application.services.backend.WebViewCookieManager;
import com.squareup.okhttp.OkHttpClient;

import java.io.IOException;
import java.net.CookiePolicy;

import retrofit.client.OkClient;
import retrofit.client.Request;
import retrofit.client.Response;

import roboguice.RoboGuice;

public final class CookieOkClient extends OkClient {

    public CookieOkClient(final OkHttpClient client, final Context context) {
        super(client);
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        // This changes the OkHttpClient that was passed in, so any other user of that same client
        // also gets this cookie handler.
        client.setCookieHandler(new WebViewCookieManager(CookiePolicy.ACCEPT_ALL));
    }

    @Override
    public final Response execute(final Request request) throws IOException {
        return super.execute(request);
    }
}
