package com.ixtatia.mbfa.android.ui.carlocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.caltelix.cc.app.toolkit.caa.auth_management.view.AuthorizationCodeIntermediateActivity;
import com.caltelix.cc.app.toolkit.caa.auth_management.view.WebviewAuthorizationCodeActivity;
import com.google.inject.Injector;
import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.application.services.carlocator.CarlocatorService;
import com.ixtatia.mbfa.android.application.services.user.UserService;
import com.ixtatia.mbfa.android.domain.carlocator.PoiVO;
import com.ixtatia.mbfa.android.domain.user.UserVO;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleRepository;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleVO;
import com.ixtatia.mbfa.android.ui.common.view.EditTextView;
import com.ixtatia.mbfa.android.ui.navigation.MainActivity;
import com.ixtatia.mbfa.android.ui.navigation.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import roboguice.RoboGuice;
import standin.Geocoding;
import standin.StandInServer;

/**
 * The parking position from the drawer's "Parking" item for a signed-in user with a vehicle (its own JVM: the
 * toolkit's sign-in keeps the first application it ran in).
 */
@RunWith(RobolectricTestRunner.class)
public class CarlocatorSignedInJobTest {

    private static final String VIN = "WDD2040081A123456";

    @Test
    public void userWithAVehicleParksAtTheCurrentLocationAddsANoteAndSharesIt() throws Exception {
        StandInServer.start();
        Geocoding.place(48.7758, 9.1829, "Königstraße 12", "70173", "Stuttgart", "Baden-Württemberg", "Germany");
        final Application app = RuntimeEnvironment.getApplication();
        Injector injector = RoboGuice.getInjector(app);
        injector.getInstance(AppSettings.class).setFlag(R.string.prefkeyAppUsageConfirmation, true);
        // signed in on an earlier start, with the vehicle that its sync brought
        final UserService users = injector.getInstance(UserService.class);
        Future<UserVO> login = Executors.newSingleThreadExecutor().submit(new Callable<UserVO>() {
            @Override
            public UserVO call() throws Exception {
                return users.authenticate();
            }
        });
        signIn("Max Mustermann");
        VehicleVO vehicle = new VehicleVO(VIN, "C 200", "S-MB 123");
        vehicle.userId = login.get(10, TimeUnit.SECONDS).id;
        injector.getInstance(VehicleRepository.class).addVehicle(vehicle);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the sign-in's activities are done
        }
        // offline at this start, so the auto login keeps the session without a sync
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity main = CarlocatorJobTest.next(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainActivity.class);
        shadowOf(connectivity).setActiveNetworkInfo(online);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.7759);
        fix.setLongitude(9.1830);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        CarlocatorJobTest.openDrawerItem(main, R.string.navigationTitleParking);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View locate = main.findViewById(R.id.carlocator_button_search);
        assertTrue(locate.isEnabled());
        locate.performClick();

        CarlocatorService carlocator = injector.getInstance(CarlocatorService.class);
        PoiVO poi = null;
        for (int i = 0; i < 100 && (poi == null || poi.addressLine == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            poi = carlocator.getFirstPoiForVin(VIN);
        }
        assertEquals(48.7759, poi.latitude, 1e-6);
        assertEquals(9.1830, poi.longitude, 1e-6);
        assertEquals("Königstraße 12", poi.addressLine);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        CarlocatorItemView location = (CarlocatorItemView) main.findViewById(R.id.carlocator_item_location);
        assertEquals("Königstraße 12", ((TextView) location.findViewById(R.id.item_title)).getText().toString());

        // a note to the position
        ((EditTextView) main.findViewById(R.id.carlocator_notice)).setText("Level 2, P4");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("Level 2, P4", carlocator.getFirstPoiForVin(VIN).notice);

        // share the position
        shadowOf(main).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT),
                share.getStringExtra(Intent.EXTRA_TEXT).contains("Königstraße 12, 70173 Stuttgart - https://www.google.com/maps/place/48.7759+9.183"));
    }

    /**
     * What the user and the web view do at sign-in: the toolkit opens its sign-in activity, the user submits the
     * stand-in's sign-in form as the given user, the server redirects to the redirect URI.
     */
    private static void signIn(String user) throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Intent started = null;
        for (int i = 0; i < 100 && (started == null
                || !AuthorizationCodeIntermediateActivity.class.getName().equals(started.getComponent().getClassName())); i++) {
            Thread.sleep(100);
            started = shadowOf(application).getNextStartedActivity();
        }
        Activity intermediate = Robolectric.buildActivity(AuthorizationCodeIntermediateActivity.class, started).setup().get();
        Intent collect = shadowOf(intermediate).getNextStartedActivityForResult().intent;
        WebviewAuthorizationCodeActivity web = (WebviewAuthorizationCodeActivity) Robolectric.buildActivity(
                Class.forName(collect.getComponent().getClassName()).asSubclass(Activity.class), collect).setup().get();
        Uri page = Uri.parse(shadowOf(web.webView).getLastLoadedUrl());
        String form = "client_id=" + page.getQueryParameter("client_id")
                + "&redirect_uri=" + URLEncoder.encode(page.getQueryParameter("redirect_uri"), "UTF-8")
                + "&scope=" + URLEncoder.encode(page.getQueryParameter("scope"), "UTF-8")
                + "&username=" + URLEncoder.encode(user, "UTF-8") + "&password=secret";
        HttpURLConnection connection = (HttpURLConnection) new URL(page.buildUpon().clearQuery().build().toString()).openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = connection.getOutputStream();
        out.write(form.getBytes("UTF-8"));
        out.close();
        String redirect = connection.getHeaderField("Location");
        WebViewClient client = shadowOf(web.webView).getWebViewClient();
        client.onPageStarted(web.webView, redirect, null);
        client.onPageFinished(web.webView, redirect);
        shadowOf(intermediate).receiveResult(collect, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
    }

}
