/*
 * Runs the OAuth2 authorization-code sign-in end to end under Robolectric. Before each test,
 * StandInServer is started and the toolkit's AuthManagementService is configured to persist
 * encrypted credentials, started, and its session kept. Session calls such as login and
 * getAccessToken run on one background thread, so the test thread is free to act as the user. The
 * test thread waits for the intermediate activity the toolkit starts, drives the web view
 * activity, and posts the sign-in form over HTTP. It then replays the redirect through the web
 * view client and hands the result back. Failed calls are unwrapped from their futures to an
 * AuthManagementErrorType.
 */
package com.caltelix.cc.app.toolkit.caa.auth_management.oauth2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebViewClient;

import com.caltelix.cc.app.toolkit.Toolkit;
import com.caltelix.cc.app.toolkit.authentication.auth_management.AuthManagementErrorType;
import com.caltelix.cc.app.toolkit.authentication.auth_management.AuthManagementService;
import com.caltelix.cc.app.toolkit.authentication.auth_management.AuthSession;
import com.caltelix.cc.app.toolkit.authentication.auth_management.AuthenticationConfiguration;
import com.caltelix.cc.app.toolkit.authentication.auth_management.AuthenticationException;
import com.caltelix.cc.app.toolkit.caa.auth_management.credentials.SecureCredentialStore;
import com.caltelix.cc.app.toolkit.caa.auth_management.oauth2.credentials.AuthorizationCodeCredentials;
import com.caltelix.cc.app.toolkit.caa.auth_management.oauth2.credentials.RefreshTokenCredentials;
import com.caltelix.cc.app.toolkit.caa.auth_management.view.AuthorizationCodeIntermediateActivity;
import com.caltelix.cc.app.toolkit.caa.auth_management.view.WebviewAuthorizationCodeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

// OAuth2 sign-in through the toolkit: AuthManagementService from the component registry, the authorization code
// collected by the toolkit's activities from the sign-in stand-in, exchanged and refreshed by OAuth2AuthManager.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OAuth2LoginTest {

    /**
     * Used both in the AuthorizationCodeCredentials given to login and in the Basic header that
     * post sends when asClient is true, so the test's direct token request authenticates as the
     * same client as the session.
     */
    private static final String CLIENT = "mbfa";
    private static final String SECRET = "mbfa-secret";
    /**
     * Token endpoint the test calls itself to use up the session's refresh token before the
     * session can.
     */
    private static final String TOKEN_URI = "https://127.0.0.1:8089/oauth2/token";

    private final ExecutorService background = Executors.newSingleThreadExecutor();
    /**
     * Taken from the service after start and used from both threads: login and getAccessToken on
     * the background thread, isLoggedIn, refresh and the attribute reads on the test thread.
     */
    private AuthSession session;

    @Before
    public void startAuthManagement() throws Exception {
        StandInServer.start();
        AuthManagementService auth = Toolkit.registry().getComponent(AuthManagementService.class);
        // as the app configures it (ToolkitComponentsImpl): persistent, encrypted credentials
        AuthenticationConfiguration configuration = (AuthenticationConfiguration) auth.getConfiguration();
        // Persistence is what lets the first test read the session's refresh token back from
        // SecureCredentialStore under "default".
        configuration.setPersistCredentials(true);
        // The key is handed over as the UTF-8 bytes of the 16-character string.
        configuration.setCipherKey("0123456789abcdef".getBytes("UTF-8"));
        // configure is called before start, with the same configuration object the service
        // returned, now changed.
        auth.configure(configuration);
        auth.start();
        session = auth.getSession();
    }

    @After
    public void stopBackground() {
        // shutdownNow interrupts a login or token call still waiting after a failed assertion, so
        // it does not run into the next test.
        background.shutdownNow();
    }

    @Test
    public void codeIsExchangedForTokensTheSessionRefreshesAndAnInvalidGrantEndsIt() throws Exception {
        // Submitted before signIn because signIn polls for the intermediate activity that this
        // login starts; the 10-second get turns a login that never finishes into a
        // TimeoutException.
        Future<?> login = login();
        signIn("Max Mustermann");
        login.get(10, TimeUnit.SECONDS);

        assertTrue(session.isLoggedIn());
        // The user name submitted in signIn comes back split into a given-name and a last-name
        // attribute.
        assertEquals("Max", session.getAttribute("http://wso2.org/claims/givenname"));
        assertEquals("Mustermann", session.getAttribute("http://wso2.org/claims/lastname"));
        String first = accessToken();

        // refresh runs on the test thread; the next token, fetched on the background thread, must
        // differ from the first.
        session.refresh();
        String second = accessToken();
        assertNotEquals(first, second);

        // the refresh token is spent elsewhere (another device), so the server no longer knows the session's one
        RefreshTokenCredentials stored = (RefreshTokenCredentials) SecureCredentialStore.getInstance().retrieve("default");
        // Posting as the client with the stored refresh token consumes it on the server; the 200
        // confirms the server accepted it.
        assertEquals(200, post(TOKEN_URI, "grant_type=refresh_token&refresh_token=" + stored.getTokenValue(), true).getResponseCode());
        session.refresh();
        // The failure of the second refresh shows up when a token is asked for: the call's
        // ExecutionException carries an AuthenticationException of type INVALID_GRANT.
        assertEquals(AuthManagementErrorType.INVALID_GRANT, failure(background.submit(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return session.getAccessToken();
            }
        })));
        // After that failure, the session is logged out and its attributes are cleared.
        assertFalse(session.isLoggedIn());
        assertTrue(session.getAttributes().isEmpty());
    }

    @Test
    public void signInThatIsRefusedOrAbandonedLeavesTheSessionLoggedOut() throws Exception {
        Future<?> refused = login();
        // An empty user name is refused by the sign-in form, which reaches the login as
        // ACCESS_DENIED.
        signIn("");
        assertEquals(AuthManagementErrorType.ACCESS_DENIED, failure(refused));

        Future<?> abandoned = login();
        // null makes signIn press back in the web view instead of submitting, which ends the login
        // as CANCELED.
        signIn(null);
        assertEquals(AuthManagementErrorType.CANCELED, failure(abandoned));

        // the waiting screen is removed with its task before the sign-in screen answers
        Future<?> removed = login();
        // Only the waiting activity is built here, and signIn is not called, so no result ever
        // arrives before the activity is finished and destroyed.
        ActivityController<AuthorizationCodeIntermediateActivity> waiting =
                Robolectric.buildActivity(AuthorizationCodeIntermediateActivity.class, startedIntent()).setup();
        waiting.get().finish();
        waiting.pause().stop().destroy();
        assertEquals(AuthManagementErrorType.CANCELED, failure(removed));
        assertFalse(session.isLoggedIn());
    }

    private Future<?> login() {
        return background.submit(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                session.login(new AuthorizationCodeCredentials(CLIENT, SECRET, "mbfa://signed-in"));
                return null;
            }
        });
    }

    private String accessToken() throws Exception {
        return background.submit(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return session.getAccessToken();
            }
        }).get(10, TimeUnit.SECONDS);
    }

    /**
     * Returns the error type of a call that must fail; fail throws, so the return after it is
     * never reached. A cause other than AuthenticationException raises ClassCastException, and a
     * TimeoutException passes to the caller.
     */
    private static AuthManagementErrorType failure(Future<?> future) throws Exception {
        try {
            future.get(10, TimeUnit.SECONDS);
            fail("no error");
            return null;
        } catch (ExecutionException e) {
            return ((AuthenticationException) e.getCause()).getAuthManagementErrorType();
        }
    }

    /**
     * What the user and the web view do: the toolkit opens its sign-in activity, the user submits the sign-in form
     * as the given user (null: presses back instead), the server redirects to the redirect URI.
     */
    private static void signIn(String user) throws Exception {
        // setup runs create, start and resume, and the activity then starts the code-collecting
        // activity for result, whose intent is taken as collect.
        ActivityController<AuthorizationCodeIntermediateActivity> controller =
                Robolectric.buildActivity(AuthorizationCodeIntermediateActivity.class, startedIntent()).setup();
        Activity intermediate = controller.get();
        Intent collect = shadowOf(intermediate).getNextStartedActivityForResult().intent;
        // the sign-in screen opens once, also when the waiting activity resumes again
        controller.pause().resume();
        ShadowActivity.IntentForResult again = shadowOf(intermediate).getNextStartedActivityForResult();
        // Passes when nothing was started on resume, or only an activity of another component.
        assertTrue(again == null || !collect.getComponent().equals(again.intent.getComponent()));
        WebviewAuthorizationCodeActivity web = Robolectric.buildActivity(WebviewAuthorizationCodeActivity.class, collect).setup().get();
        if (user == null) {
            web.onBackPressed();
        } else {
            // The URL the web view loaded carries client_id, redirect_uri and scope as query
            // parameters; they are copied into the form.
            Uri page = Uri.parse(shadowOf(web.webView).getLastLoadedUrl());
            String form = "client_id=" + page.getQueryParameter("client_id")
                    + "&redirect_uri=" + URLEncoder.encode(page.getQueryParameter("redirect_uri"), "UTF-8")
                    + "&scope=" + URLEncoder.encode(page.getQueryParameter("scope"), "UTF-8")
                    + "&username=" + URLEncoder.encode(user, "UTF-8") + "&password=secret";
            // The form goes to the same URL without its query; since post does not follow
            // redirects, the Location header holds the redirect URI the server chose.
            String redirect = post(page.buildUpon().clearQuery().build().toString(), form, false).getHeaderField("Location");
            WebViewClient client = shadowOf(web.webView).getWebViewClient();
            // onPageStarted and then onPageFinished with the redirect URL, in the order a web view
            // calls them while navigating there.
            client.onPageStarted(web.webView, redirect, null);
            client.onPageFinished(web.webView, redirect);
        }
        // Returns the web activity's result code and intent to the intermediate activity under the
        // collect intent, as the system would on finishing.
        shadowOf(intermediate).receiveResult(collect, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
    }

    /** The activity that the toolkit started to collect the code. */
    private static Intent startedIntent() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Intent started = null;
        // Polls up to 100 times with a 100 ms sleep, about 10 seconds, and returns null if no
        // activity was started; getNextStartedActivity removes what it returns, so each call takes
        // the next start.
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(100);
            started = shadowOf(application).getNextStartedActivity();
        }
        return started;
    }

    private static HttpURLConnection post(String url, String form, boolean asClient) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Turned off so a 302 is returned as is and its Location header can be read by signIn.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (asClient) {
            connection.setRequestProperty("Authorization",
                    "Basic " + Base64.getEncoder().encodeToString((CLIENT + ":" + SECRET).getBytes("UTF-8")));
        }
        OutputStream out = connection.getOutputStream();
        out.write(form.getBytes("UTF-8"));
        out.close();
        // Sends the request and reads the status, so callers can read the headers or response code
        // right away.
        connection.getResponseCode();
        return connection;
    }
}
