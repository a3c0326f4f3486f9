package com.ixtatia.mbfa.android.ui.vehicle;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SyncResult;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.application.handler.vehicle.sync.SyncAdapter;
import com.ixtatia.mbfa.android.ui.navigation.MainActivity;
import com.ixtatia.mbfa.android.ui.navigation.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Base64;

import roboguice.RoboGuice;
import standin.StandInServer;

/** What the user does in the job tests: start the app from its launcher, skip the login, pick a drawer item. */
public final class DrawerSteps {

    private DrawerSteps() {
    }

    /** Starts the app (terms of use accepted before) and skips the login: the main screen of a user not logged in. */
    public static MainActivity startWithoutLogin() throws Exception {
        StandInServer.start();
        RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(AppSettings.class)
                .setFlag(R.string.prefkeyAppUsageConfirmation, true);
        final Activity login = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        login.findViewById(R.id.loginButtonSkip).performClick();
        return (MainActivity) next(login);
    }

    /**
     * Starts the app (terms of use accepted before) and logs in as the given user, who has set up the vehicle with
     * the given VIN before (activated on the backend): the main screen of a user with a vehicle.
     */
    public static MainActivity startLoggedIn(String user, String vin) throws Exception {
        StandInServer.start();
        final String token = accessToken(user);
        final HttpURLConnection activation = (HttpURLConnection) new URL("https://127.0.0.1:8089/mbfa/initiation/confirmActivation?vin="
                + vin + "&adapterID=OBD-" + vin).openConnection();
        activation.setRequestProperty("Authorization", "Bearer " + token);
        activation.setRequestProperty("X-CIAM-ID", user);
        activation.getResponseCode();
        final Application app = RuntimeEnvironment.getApplication();
        RoboGuice.getInjector(app).getInstance(AppSettings.class).setFlag(R.string.prefkeyAppUsageConfirmation, true);
        final Activity login = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        login.findViewById(R.id.navigationButtonLogin).performClick();
        signIn(user);
        // the system runs the vehicle sync that the login requests
        final Account account = SyncAdapter.createSyncAccount(app);
        final String authority = app.getString(R.string.syncContentAuthority);
        for (int i = 0; i < 200 && ShadowContentResolver.getStatus(account, authority, true).syncRequests == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        final SyncAdapter sync = new SyncAdapter(app);
        final Thread syncThread = new Thread(new Runnable() {
            @Override
            public void run() {
                sync.onPerformSync(account, new Bundle(), authority, null, new SyncResult());
            }
        });
        syncThread.start();
        while (syncThread.isAlive()) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return (MainActivity) next(login);
    }

    /** What the user and the login web view do: the sign-in form submitted, the redirect handed to the web view. */
    private static void signIn(String user) throws Exception {
        Intent started = null;
        for (int i = 0; i < 200 && started == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        final Activity intermediate = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                .asSubclass(Activity.class), started).setup().get();
        final Intent collect = shadowOf(intermediate).getNextStartedActivityForResult().intent;
        shadowOf(intermediate).getNextStartedActivity();
        final com.caltelix.cc.app.toolkit.caa.auth_management.view.WebviewAuthorizationCodeActivity web =
                (com.caltelix.cc.app.toolkit.caa.auth_management.view.WebviewAuthorizationCodeActivity) Robolectric
                        .buildActivity(Class.forName(collect.getComponent().getClassName()).asSubclass(Activity.class),
                                collect).setup().get();
        final Uri page = Uri.parse(shadowOf(web.webView).getLastLoadedUrl());
        final String form = "client_id=" + page.getQueryParameter("client_id")
                + "&redirect_uri=" + URLEncoder.encode(page.getQueryParameter("redirect_uri"), "UTF-8")
                + "&scope=" + URLEncoder.encode(page.getQueryParameter("scope"), "UTF-8")
                + "&username=" + URLEncoder.encode(user, "UTF-8") + "&password=secret";
        final String redirect = post(page.buildUpon().clearQuery().build().toString(), form, false).getHeaderField("Location");
        shadowOf(web.webView).getWebViewClient().onPageStarted(web.webView, redirect, null);
        shadowOf(web.webView).getWebViewClient().onPageFinished(web.webView, redirect);
        shadowOf(intermediate).receiveResult(collect, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
    }

    private static String accessToken(String user) throws Exception {
        final String redirect = URLEncoder.encode("mbfa://signed-in", "UTF-8");
        final String authorized = post("https://127.0.0.1:8089/oauth2/authorize", "client_id=mbfa&redirect_uri=" + redirect
                + "&scope=openid&username=" + URLEncoder.encode(user, "UTF-8") + "&password=secret", false)
                .getHeaderField("Location");
        final HttpURLConnection token = post("https://127.0.0.1:8089/oauth2/token", "grant_type=authorization_code&code="
                + authorized.replaceFirst(".*code=", "") + "&redirect_uri=" + redirect, true);
        return new org.json.JSONObject(org.apache.commons.io.IOUtils.toString(token.getInputStream(), "UTF-8"))
                .getString("access_token");
    }

    private static HttpURLConnection post(String url, String form, boolean asClient) throws Exception {
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (asClient) {
            connection.setRequestProperty("Authorization",
                    "Basic " + Base64.getEncoder().encodeToString("mbfa:mbfa-secret".getBytes("UTF-8")));
        }
        final OutputStream out = connection.getOutputStream();
        out.write(form.getBytes("UTF-8"));
        out.close();
        connection.getResponseCode();
        return connection;
    }

    /** Waits for the activity that the given one starts, and starts it. */
    public static Activity next(Activity activity) throws Exception {
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(activity).getNextStartedActivity();
        }
        final Activity started = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return started;
    }

    /** Taps the item of the left drawer with the given title. */
    public static void open(MainActivity main, int titleResId) {
        final RecyclerView drawer = (RecyclerView) main.findViewById(R.id.left_drawer);
        drawer.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        drawer.layout(0, 0, 480, 4000);
        final String title = main.getString(titleResId);
        for (int i = 0; i < drawer.getChildCount(); i++) {
            final TextView itemTitle = (TextView) drawer.getChildAt(i).findViewById(R.id.title);
            if (itemTitle != null && title.contentEquals(itemTitle.getText())) {
                drawer.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                return;
            }
        }
        throw new AssertionError("no drawer item " + title);
    }
}
