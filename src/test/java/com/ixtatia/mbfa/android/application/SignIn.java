/*
 * Test helpers that act as the user during sign-in and vehicle activation against the local test
 * server. asUser waits for the app to start the toolkit's intermediate auth activity, then builds
 * it and the web view activity it starts for a result. It posts the login form itself and hands
 * the redirect to the web view's client, so the result travels back to the intermediate activity.
 * activate and confirmActivation call the backend through the app's injected ApiFactory and poll
 * the main looper until a callback has set an answer.
 */
package com.ixtatia.mbfa.android.application;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebViewClient;

import com.caltelix.cc.app.toolkit.caa.auth_management.view.AuthorizationCodeIntermediateActivity;
import com.caltelix.cc.app.toolkit.caa.auth_management.view.WebviewAuthorizationCodeActivity;
import com.ixtatia.mbfa.android.application.services.backend.ApiFactory;
import com.ixtatia.mbfa.android.application.services.backend.client.mbfa.CheckServiceApi;
import com.ixtatia.mbfa.android.domain.backend.mbfa.ConfirmActivationDTO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicReference;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import roboguice.RoboGuice;

/** What the user does in the sign-in pages and the setup's activation, against the stand-in server (test support). */
public final class SignIn {

    private SignIn() {
    }

    /** The user signs in as {@code user} in the web view that the toolkit opens for the app's login. */
    public static void asUser(String user) throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Intent started = null;
        // This runs up to 600 rounds of 50 ms, about 30 seconds; other activities started in the
        // meantime are taken from the queue and skipped.
        for (int i = 0; i < 600 && (started == null || !started.getComponent().getClassName()
                .equals(AuthorizationCodeIntermediateActivity.class.getName())); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(application).getNextStartedActivity();
        }
        Activity intermediate = Robolectric.buildActivity(AuthorizationCodeIntermediateActivity.class, started).setup().get();
        // The intermediate activity starts the web view activity for a result, and that intent
        // names the class to build.
        Intent collect = shadowOf(intermediate).getNextStartedActivityForResult().intent;
        WebviewAuthorizationCodeActivity web = (WebviewAuthorizationCodeActivity) Robolectric.buildActivity(
                Class.forName(collect.getComponent().getClassName()).asSubclass(Activity.class), collect).setup().get();
        // The login page's URL carries the client id, redirect URI and scope, and the form repeats
        // all three.
        Uri page = Uri.parse(shadowOf(web.webView).getLastLoadedUrl());
        String form = "client_id=" + page.getQueryParameter("client_id")
                + "&redirect_uri=" + URLEncoder.encode(page.getQueryParameter("redirect_uri"), "UTF-8")
                + "&scope=" + URLEncoder.encode(page.getQueryParameter("scope"), "UTF-8")
                + "&username=" + URLEncoder.encode(user, "UTF-8") + "&password=secret";
        // The form is posted to the page URL without its query; redirects are not followed, so the
        // redirect target is read from the Location header instead of being fetched.
        String redirect = postForm(page.buildUpon().clearQuery().build().toString(), form).getHeaderField("Location");
        WebViewClient client = shadowOf(web.webView).getWebViewClient();
        // Calling the client's page-start and page-finish by hand replays what a browser reports
        // while it loads the redirect.
        client.onPageStarted(web.webView, redirect, null);
        client.onPageFinished(web.webView, redirect);
        // The web activity's result code and intent are delivered to the intermediate activity as
        // its activity result.
        shadowOf(intermediate).receiveResult(collect, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
    }

    /** What a browser sends when the user submits a form of the stand-in's pages (redirects not followed). */
    public static HttpURLConnection postForm(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // With redirects off, the caller sees the redirect answer itself and can read its Location
        // header.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The body is written before returning; the response is fetched only when the caller first
        // reads it, for example with getHeaderField.
        OutputStream out = connection.getOutputStream();
        out.write(form.getBytes("UTF-8"));
        out.close();
        return connection;
    }

    /** The signed-in user activates the service for a vehicle with its OBD adapter (the setup's last step). */
    public static void activate(String vin, String obdAdapterId) throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // The API comes from the app's injector, so it uses the base URL the app is configured
        // with.
        Object answer = confirmActivation(RoboGuice.getInjector(application).getInstance(ApiFactory.class)
                .createMbfaApi(application), vin, obdAdapterId);
        // Both a RetrofitError and a missing answer (null after the wait) throw, with the answer
        // in the message.
        if (!(answer instanceof ConfirmActivationDTO)) {
            throw new IllegalStateException("activation failed: " + answer);
        }
    }

    /** confirmActivation as ActivateServiceCommand calls it (its callback runs on the main thread): the answer or the error. */
    public static Object confirmActivation(CheckServiceApi mbfa, String vin, String obdAdapterId) throws Exception {
        // The AtomicReference carries the answer from the callback's thread to the waiting thread.
        final AtomicReference<Object> answer = new AtomicReference<Object>();
        mbfa.confirmActivation(vin, obdAdapterId, new Callback<ConfirmActivationDTO>() {
            @Override
            public void success(ConfirmActivationDTO dto, Response response) {
                answer.set(dto);
            }

            @Override
            public void failure(RetrofitError error) {
                answer.set(error);
            }
        });
        // This polls up to 200 times 50 ms, about ten seconds, and idles the main looper so that a
        // callback posted there can run.
        for (int i = 0; i < 200 && answer.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The result is null if neither callback ran in time.
        return answer.get();
    }
}
