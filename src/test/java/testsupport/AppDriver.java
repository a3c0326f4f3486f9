package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.accounts.Account;
import android.app.AlarmManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.caltelix.cc.aftermarket.app.android.framework.DiagnosisCycleRun;
import com.caltelix.cc.aftermarket.app.android.framework.services.DiagnosisReceiver;
import com.caltelix.cc.aftermarket.app.android.framework.services.DiagnosisService;
import com.caltelix.cc.aftermarket.app.android.framework.services.ForegroundService;
import com.caltelix.cc.app.toolkit.Toolkit;
import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.SignIn;
import com.ixtatia.mbfa.android.application.handler.vehicle.sync.SyncAdapter;
import com.ixtatia.mbfa.android.ui.navigation.MainActivity;
import com.ixtatia.mbfa.android.ui.navigation.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/**
 * Drives the app as a user does, from its launcher activity under the manifest's MBFAApplication, with the stand-in
 * servers up: the splash, the first start (terms, permissions, monitoring, country), the login screen (Skip, or the
 * sign-in through the toolkit's web view against the sign-in stand-in). While it waits for a screen, it runs the vehicle
 * syncs that the app requests, as the system would.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /** Starts the app from SplashActivity; returns the screen that the splash opens. */
    public static Activity launch() throws Exception {
        StandInServer.start();
        // the toolkit's registry is static: a new one for this test's application, as the app's start makes it
        Toolkit.registry();
        return next(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    /** The first start, accepting the terms and the defaults, in Germany, up to the login screen. */
    public static Activity firstStart() throws Exception {
        return firstStart(R.string.settingsCountryDE);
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

    /** The first start, then the login as the given user through the sign-in stand-in (SignIn.asUser): the main screen. */
    public static MainActivity signIn(String user) throws Exception {
        Activity login = firstStart();
        login.findViewById(R.id.navigationButtonLogin).performClick();
        SignIn.asUser(user);
        return next(login, MainActivity.class);
    }

    /**
     * The user, who activated the vehicle with its OBD adapter (DiagnosisCycleRun.activate), signs in on a phone with
     * Bluetooth on and the adapter paired: the main screen.
     */
    public static MainActivity signInWithAdapter(String user, String vin, String adapter) throws Exception {
        StandInServer.start();
        DiagnosisCycleRun.activate(user, vin, adapter);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        DiagnosisCycleRun.pairAdapter(adapter);
        return signIn(user);
    }

    /** Runs the vehicle sync that the app requested, if it did, as the system would (through its sync adapter). */
    public static void runRequestedSync() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final Account account = SyncAdapter.createSyncAccount(app);
        final String authority = app.getString(R.string.syncContentAuthority);
        final ShadowContentResolver.Status status = ShadowContentResolver.getStatus(account, authority);
        if (status == null || status.syncRequests == 0) {
            return;
        }
        status.syncRequests = 0;
        sync();
    }

    /** Taps the drawer item of the given title; returns the screen that it shows in the main screen, or null. */
    public static Fragment openDrawerItem(MainActivity main, int titleResId) {
        return openDrawerItem(main, R.id.left_drawer, titleResId);
    }

    /** Taps the item of the given title in the given list of the drawer: the left drawer, or the header's vehicle list. */
    public static Fragment openDrawerItem(MainActivity main, int listId, int titleResId) {
        RecyclerView drawer = (RecyclerView) main.findViewById(listId);
        shadowOf(Looper.getMainLooper()).idle();
        // the drawer as it is laid out once opened
        drawer.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2560, View.MeasureSpec.EXACTLY));
        drawer.layout(0, 0, 720, 2560);
        String title = main.getString(titleResId);
        for (int i = 0; i < drawer.getChildCount(); i++) {
            View item = drawer.getChildAt(i);
            TextView titleView = (TextView) item.findViewById(R.id.title);
            if (titleView != null && title.contentEquals(titleView.getText())) {
                item.performClick();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            }
        }
        throw new AssertionError("no drawer item " + title);
    }

    /** Clicks the view of the activity and returns the screen that the click opens. */
    public static Activity click(Activity activity, int viewId) throws Exception {
        activity.findViewById(viewId).performClick();
        return next(activity);
    }

    /** Builds the screen that the activity started, running the main looper (and background tasks) until it does. */
    public static Activity next(Activity from) throws Exception {
        return next(from, Activity.class);
    }

    /** Builds the next screen of the given type that the activity starts, passing over others that it starts first. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        long deadline = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            runRequestedSync();
            Intent intent = shadowOf(from).getNextStartedActivity();
            Class<?> started = intent == null ? null : Class.forName(intent.getComponent().getClassName());
            if (started != null && screen.isAssignableFrom(started)) {
                return Robolectric.buildActivity(started.asSubclass(screen), intent).setup().get();
            }
        }
        throw new AssertionError("no " + screen.getSimpleName() + " follows " + from.getClass().getSimpleName());
    }

    /** The first start, accepting the terms and the defaults, in the country of the given name, up to the login screen. */
    public static Activity firstStart(int countryNameResId) throws Exception {
        Activity terms = launch();
        Activity permissions = click(terms, R.id.btnAccept);
        Activity monitoring = click(permissions, R.id.next);
        Activity country = click(monitoring, R.id.btnDisable);
        chooseCountry(country, country.getString(countryNameResId));
        return click(country, R.id.btnCountryNext);
    }

    /** Runs the vehicle sync now, as the system would (through its sync adapter, on a thread of its own). */
    public static SyncResult sync() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final Account account = SyncAdapter.createSyncAccount(app);
        final String authority = app.getString(R.string.syncContentAuthority);
        final SyncResult result = new SyncResult();
        ExecutorService system = Executors.newSingleThreadExecutor();
        try {
            system.submit(new Callable<Object>() {
                @Override
                public Object call() {
                    new SyncAdapter(app).onPerformSync(account, Bundle.EMPTY, authority, null, result);
                    return null;
                }
            }).get(30, TimeUnit.SECONDS);
        } finally {
            system.shutdown();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    /**
     * signIn(user), who then activates the given vehicles (adapters "OBD-" + VIN) and syncs them: the main screen that
     * the setup returns to (SetupActivity.finishOrReturnToMain).
     */
    public static MainActivity signInWithVehicles(String user, String... vins) throws Exception {
        signIn(user).finish();
        for (String vin : vins) {
            SignIn.activate(vin, "OBD-" + vin);
        }
        sync();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The vehicle in the user's garage gets the dealer outlet as its preferred dealer, which the Daimler API answers. */
    public static void preferredDealer(String user, String vin, String outletId) throws Exception {
        HttpURLConnection put = (HttpURLConnection) new URL("https://127.0.0.1:" + System.getProperty("standin.port", "8089")
                + "/carla/registeredUsers/" + URLEncoder.encode(user, "UTF-8").replace("+", "%20") + "/vehicles/" + vin).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.setRequestProperty("Content-Type", "application/json");
        OutputStream out = put.getOutputStream();
        out.write(("{\"outletId\":\"" + outletId + "\"}").getBytes("UTF-8"));
        out.close();
        if (put.getResponseCode() != 200) {
            throw new AssertionError(vin + " is not in the garage of " + user);
        }
    }

    /**
     * Runs one cycle of the cyclic diagnosis that the app scheduled, as its alarm does (the services it started): the
     * first one that the app starts, or the next one, whose alarm goes off now.
     */
    public static void runDiagnosisCycle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (alarm.operation != null && new ComponentName(app, DiagnosisReceiver.class)
                    .equals(shadowOf(alarm.operation).getSavedIntent().getComponent())) {
                shadowOf(alarms).fireAlarm(alarm);
            }
        }
        Intent foreground = null;
        Intent start = null;
        for (long end = System.currentTimeMillis() + 30000; start == null && System.currentTimeMillis() < end;) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
                if (ForegroundService.class.getName().equals(intent.getComponent().getClassName())) {
                    foreground = intent;
                } else if (DiagnosisService.class.getName().equals(intent.getComponent().getClassName())) {
                    start = intent;
                }
            }
        }
        if (start == null) {
            throw new AssertionError("no diagnosis cycle started");
        }
        DiagnosisCycleRun.runService(foreground, start);
    }
}
