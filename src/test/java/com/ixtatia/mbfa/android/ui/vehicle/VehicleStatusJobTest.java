/*
 * Drives the dashboard of a signed-in user's activated vehicle end to end. A diagnosis status
 * dated an hour back is posted to the backend and fetched by a sync. A dealer and a parking
 * position are stored through the app's services, and a freshly built main screen must show all of
 * them. The status is posted before the sync, and the dealer and position are saved before
 * MainActivity is built, because the dashboard reads them when it loads. The test then polls until
 * the mileage tile leaves its placeholder.
 */
package com.ixtatia.mbfa.android.ui.vehicle;

import static com.ixtatia.mbfa.android.ui.vehicle.VehicleDashboardJobTest.dashboard;
import static com.ixtatia.mbfa.android.ui.vehicle.VehicleDashboardJobTest.item;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.inject.Injector;
import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.SignIn;
import com.ixtatia.mbfa.android.application.services.carlocator.CarlocatorService;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.ixtatia.mbfa.android.domain.carlocator.PoiVO;
import com.ixtatia.mbfa.android.domain.dealer.DealerVO;
import com.ixtatia.mbfa.android.domain.vehicle.HeaderVehicleValueVO;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleVO;
import com.ixtatia.mbfa.android.ui.common.utils.DateUtils;
import com.ixtatia.mbfa.android.ui.navigation.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import roboguice.RoboGuice;

import testsupport.AppDriver;

/**
 * Job: the "Vehicle" dashboard of a vehicle whose status the backend has (uploaded at a trip's end): mileage, battery
 * and fuel tiles and the header's diagnosis date from that status, the parking tile from the parking position, the
 * dealer tile from the vehicle's dealer.
 */
@RunWith(RobolectricTestRunner.class)
public class VehicleStatusJobTest {

    @Test
    public void showsTheBackendsStatusTheParkingPositionAndTheDealer() throws Exception {
        final String vin = "WDD1760421J000008";
        final Application app = RuntimeEnvironment.getApplication();
        AppDriver.signIn("Erika Mustermann").finish();
        // The adapter id given here, OBD- plus the VIN, is the same obdAdapterId that the posted
        // status carries.
        SignIn.activate(vin, "OBD-" + vin);
        // One hour, or 3,600,000 ms, before now. The header's date in words must come from this
        // timestamp, not from the moment the test runs.
        final long diagnosed = System.currentTimeMillis() - 3600000;
        postStatus(vin, "{\"timestamp\":" + diagnosed + ",\"obdAdapterId\":\"OBD-" + vin + "\",\"faults\":[],"
                + "\"vehicleParameterValues\":{"
                + "\"mileage\":{\"timestamp\":" + diagnosed + ",\"value\":54321,\"type\":\"int\",\"unit\":\"km\"},"
                + "\"batteryVoltage\":{\"timestamp\":" + diagnosed + ",\"value\":12.5,\"type\":\"double\",\"unit\":\"V\"},"
                + "\"fuelVolume\":{\"timestamp\":" + diagnosed + ",\"value\":42,\"type\":\"int\",\"unit\":\"l\"}}}");
        AppDriver.sync();
        final Injector injector = RoboGuice.getInjector(app);
        final VehicleService vehicles = injector.getInstance(VehicleService.class);
        final VehicleVO vehicle = vehicles.getActiveVehicle();
        final DealerVO dealer = new DealerVO();
        dealer.outletId = "GS0001";
        dealer.name = "Autohaus Stuttgart";
        // The dealer goes through updateDealer and is also set on the vehicle, which saveVehicle
        // persists, so the dealer tile finds it on the active vehicle.
        vehicles.updateDealer(dealer);
        vehicle.dealer = dealer;
        vehicles.saveVehicle(vehicle);
        // This parking position has a start date and no end date and belongs to the active
        // vehicle's id, so the parking tile shows it as parked since then.
        injector.getInstance(CarlocatorService.class).addPoi(new PoiVO(48.7758, 9.1829, new Date(), vehicle.id));

        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final VehicleValuesFragment dashboard = dashboard(main);
        // The mileage tile reads "-" until the loaded status reaches it. This polls at most 100
        // times, 50 ms apart, for about five seconds, idling the main looper each time.
        for (int i = 0; i < 100 && "-".equals(item(dashboard, null, "mileage").title.toString()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(DateUtils.formatDate(main, new Date(diagnosed), DateUtils.DateStyle.WORDS),
                ((HeaderVehicleValueVO) item(dashboard, VehicleService.ItemType.HEADER, null)).extra);
        // The status value 54321 km shows with a thousands comma, while 12.5 V and 42 l keep the
        // posted values and units.
        assertEquals("54,321 km", item(dashboard, null, "mileage").title.toString());
        assertEquals("12.5 V", item(dashboard, null, "batteryVoltage").title.toString());
        assertEquals("42 l", item(dashboard, null, "fuelVolume").title.toString());
        assertEquals(R.string.vehicleItemSubtitleParkingSince, item(dashboard, VehicleService.ItemType.PARKING, null).subtitleResId);
        assertEquals("Autohaus Stuttgart", item(dashboard, VehicleService.ItemType.DEALER, null).title.toString());
    }

    /** The status that the framework uploads at a trip's end, kept by the backend stand-in. */
    private static void postStatus(String vin, String diagnosis) throws Exception {
        final HttpURLConnection post = (HttpURLConnection) new URL(
                "https://127.0.0.1:8089/carla/v2/tenants/mbfa/vehicles/" + vin + "/status").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        final OutputStream out = post.getOutputStream();
        out.write(diagnosis.getBytes("UTF-8"));
        out.close();
        assertEquals(200, post.getResponseCode());
    }
}
