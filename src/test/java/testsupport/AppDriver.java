package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.navigation.MainActivity;
import com.ixtatia.mbfa.android.ui.navigation.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;

import standin.StandInServer;

/**
 * Drives the app as a user does, from its launcher activity under the manifest's MBFAApplication, with the stand-in
 * servers up: the splash, the first start (terms, permissions, monitoring, country), the login screen (Skip, or the
 * sign-in through the toolkit's web view against the sign-in stand-in).
 */
public final class AppDriver {

    private AppDriver() {
    }

    /** Starts the app from SplashActivity; returns the screen that the splash opens. */
    public static Activity launch() throws Exception {
        StandInServer.start();
        return next(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    /** The first start, accepting the terms and the defaults, in Germany, up to the login screen. */
    public static Activity firstStart() throws Exception {
        Activity terms = launch();
        Activity permissions = click(terms, R.id.btnAccept);
        Activity monitoring = click(permissions, R.id.next);
        Activity country = click(monitoring, R.id.btnDisable);
        chooseCountry(country, country.getString(R.string.settingsCountryDE));
        return click(country, R.id.btnCountryNext);
    }

    /** Taps the country of the given name in the country list. */
    public static void chooseCountry(Activity country, String name) {
        RecyclerView list = (RecyclerView) country.findViewById(R.id.country_recycler_view);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if (name.contentEquals(((TextView) item.findViewById(R.id.btnCountryName)).getText())) {
                item.performClick();
                return;
            }
        }
        throw new AssertionError("no country " + name);
    }

    /** The first start, then Skip on the login screen: the main screen of a user who is not logged in. */
    public static MainActivity skipLogin() throws Exception {
        return (MainActivity) click(firstStart(), R.id.loginButtonSkip);
    }

    /** The first start, then the login as the given user through the sign-in stand-in: the main screen. */
    public static MainActivity signIn(String user) throws Exception {
        Activity login = firstStart();
        login.findViewById(R.id.navigationButtonLogin).performClick();
        Application app = RuntimeEnvironment.getApplication();
        Intent toolkit = await(app, null);
        Activity intermediate = Robolectric.buildActivity(
                Class.forName(toolkit.getComponent().getClassName()).asSubclass(Activity.class), toolkit).setup().get();
        Intent collect = shadowOf(intermediate).getNextStartedActivityForResult().intent;
        Activity web = Robolectric.buildActivity(
                Class.forName(collect.getComponent().getClassName()).asSubclass(Activity.class), collect).setup().get();
        WebView webView = webView(web);
        Uri page = Uri.parse(shadowOf(webView).getLastLoadedUrl());
        String form = "client_id=" + page.getQueryParameter("client_id")
                + "&redirect_uri=" + URLEncoder.encode(page.getQueryParameter("redirect_uri"), "UTF-8")
                + "&scope=" + URLEncoder.encode(page.getQueryParameter("scope"), "UTF-8")
                + "&username=" + URLEncoder.encode(user, "UTF-8") + "&password=secret";
        String redirect = postForm(page.buildUpon().clearQuery().build().toString(), form).getHeaderField("Location");
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, redirect, null);
        client.onPageFinished(webView, redirect);
        shadowOf(intermediate).receiveResult(collect, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        Intent main = await(app, login);
        return (MainActivity) Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    /** Clicks the view of the activity and returns the screen that the click opens. */
    public static Activity click(Activity activity, int viewId) throws Exception {
        activity.findViewById(viewId).performClick();
        return next(activity);
    }

    /** Builds the screen that the activity started, running the main looper (and background tasks) until it does. */
    public static Activity next(Activity from) throws Exception {
        Intent intent = await(RuntimeEnvironment.getApplication(), from);
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                intent).setup().get();
    }

    /** Waits (background threads, main looper) for the next activity that the activity, or else the app, starts. */
    private static Intent await(Application app, Activity from) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = from != null ? shadowOf(from).getNextStartedActivity() : null;
            if (next == null) {
                next = shadowOf(app).getNextStartedActivity();
            }
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no screen follows " + (from == null ? "the app" : from.getClass().getSimpleName()));
    }

    private static WebView webView(Activity web) throws Exception {
        for (Class<?> type = web.getClass(); type != null; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (WebView.class.isAssignableFrom(field.getType())) {
                    field.setAccessible(true);
                    return (WebView) field.get(web);
                }
            }
        }
        throw new AssertionError("no web view in " + web);
    }

    private static HttpURLConnection postForm(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = connection.getOutputStream();
        out.write(form.getBytes("UTF-8"));
        out.close();
        connection.getResponseCode();
        return connection;
    }
}
