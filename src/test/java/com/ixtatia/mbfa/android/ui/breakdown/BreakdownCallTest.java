package com.ixtatia.mbfa.android.ui.breakdown;

import static com.ixtatia.mbfa.android.ui.breakdown.BreakdownHelpTest.screen;
import static com.caltelix.cc.aftermarket.app.android.framework.DiagnosisCycleRun.plugIntoVehicle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.navigation.MainActivity;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.time.Duration;

import testsupport.AppDriver;

// The breakdown call of a signed-in user with a connected vehicle, from the drawer's "Breakdown" item: after the
// question, the diagnosis is uploaded to the vehicle backend, then the market's number is dialled with "*1#11", the
// encoded VIN, the coded position and the check digit.
@RunWith(RobolectricTestRunner.class)
public class BreakdownCallTest {

    /**
     * The same VIN goes to the adapter, the plugged vehicle data and the backend path read below.
     */
    private static final String VIN = "WDD2050041F123456";

    @Test
    public void breakdownCallUploadsTheDiagnosisAndDialsTheMarketNumberWithTheDtmfData() throws Exception {
        // the vehicle is connected: its adapter, paired, read it in the app's diagnosis cycle
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        MainActivity main = AppDriver.signInWithAdapter("breakdown", VIN, "MB-1234");
        // The 54321 in the plugged data is expected back as the uploaded mileage.
        plugIntoVehicle("MB-1234 1234 " + VIN + " 54321 12.4");
        AppDriver.runDiagnosisCycle();
        AppDriver.openDrawerItem(main, R.string.navigationTitleBreakdown);
        assertTrue(screen(main) instanceof BreakdownOverviewFragment);

        main.findViewById(R.id.breakdown_overview_service_call).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The question is answered with OK, which starts the upload and then the call.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        Intent call = null;
        // The upload does not finish on the main looper alone. Each round sleeps 20 ms of real
        // time and then advances the looper 100 ms, for at most 100 rounds, or 2 s of sleep.
        // Started activities other than ACTION_CALL are skipped.
        for (int i = 0; i < 100 && call == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            call = shadowOf(main).getNextStartedActivity();
            if (call != null && !Intent.ACTION_CALL.equals(call.getAction())) {
                call = null; // the location permission request of the screen
            }
        }

        assertEquals(Intent.ACTION_CALL, call.getAction());
        // the diagnosis was uploaded to the vehicle backend before
        HttpURLConnection status = (HttpURLConnection) new URL("https://127.0.0.1:" + System.getProperty("standin.port", "8089")
                + "/carla/v2/tenants/mbfa/vehicles/" + VIN + "/status?filter=last").openConnection();
        // The backend returns an array; its first entry is the last status uploaded for the VIN.
        JSONObject uploaded = new JSONArray(IOUtils.toString(status.getInputStream(), "UTF-8")).getJSONObject(0);
        assertEquals("BREAKDOWN", uploaded.getString("reason"));
        assertEquals(54321, uploaded.getJSONObject("vehicleParameterValues").getJSONObject("mileage").getInt("value"));
        String tel = call.getData().toString();
        // The number comes before the first comma, and the DTMF data after it.
        assertEquals("tel://" + main.getString(R.string.marketPhoneDE) + ",", tel.substring(0, tel.indexOf(',') + 1));
        // no position known: latitude and longitude 0 are coded as the middle of their ranges
        String data = VinUtils.toEncodedVin(main, VIN) + "4999999" + "4999999" + "0";
        // The check digit is computed over "1" followed by the data. The data part is URL-decoded
        // before it is compared.
        assertEquals("*1#11" + data + VinUtils.computeCheckDigit(VinUtils.toDigitList("1" + data)) + "#",
                URLDecoder.decode(tel.substring(tel.indexOf(',') + 1), "UTF-8"));
    }
}
