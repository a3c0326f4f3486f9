package com.ixtatia.mbfa.android.ui.breakdown;

import static com.ixtatia.mbfa.android.ui.breakdown.BreakdownHelpTest.openDrawerItem;
import static com.ixtatia.mbfa.android.ui.breakdown.BreakdownHelpTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.navigation.MainActivity;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.Base64;

import standin.StandInServer;
import testsupport.AppDriver;

// The breakdown call of a signed-in user with a vehicle, from the drawer's "Breakdown" item: after the question,
// the market's number is dialled with "*1#11", the encoded VIN, the coded position and the check digit.
@RunWith(RobolectricTestRunner.class)
public class BreakdownCallTest {

    private static final String VIN = "WDD2050041F123456";

    @Test
    public void breakdownCallDialsTheMarketNumberWithTheDtmfData() throws Exception {
        StandInServer.start();
        activate("breakdown", VIN, "MB-1234");
        MainActivity main = AppDriver.signIn("breakdown");
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        openDrawerItem(main, main.getString(R.string.navigationTitleBreakdown));
        assertTrue(screen(main) instanceof BreakdownOverviewFragment);

        main.findViewById(R.id.breakdown_overview_service_call).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        Intent call = null;
        for (int i = 0; i < 100 && call == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            call = shadowOf(main).getNextStartedActivity();
            if (call != null && !Intent.ACTION_CALL.equals(call.getAction())) {
                call = null; // the location permission request of the screen
            }
        }

        assertEquals(Intent.ACTION_CALL, call.getAction());
        String tel = call.getData().toString();
        assertEquals("tel://" + main.getString(R.string.marketPhoneDE) + ",", tel.substring(0, tel.indexOf(',') + 1));
        // no position known: latitude and longitude 0 are coded as the middle of their ranges
        String data = VinUtils.toEncodedVin(main, VIN) + "4999999" + "4999999" + "0";
        assertEquals("*1#11" + data + VinUtils.computeCheckDigit(VinUtils.toDigitList("1" + data)) + "#",
                URLDecoder.decode(tel.substring(tel.indexOf(',') + 1), "UTF-8"));
    }

    /** The user activates the vehicle with its adapter (as in the setup wizard): it is in the user's garage. */
    static void activate(String user, String vin, String adapter) throws Exception {
        String base = "https://127.0.0.1:" + System.getProperty("standin.port", "8089");
        HttpURLConnection authorize = post(base + "/oauth2/authorize", "client_id=mbfa&redirect_uri=mbfa%3A%2F%2Fin&username=" + user, null);
        String code = authorize.getHeaderField("Location").replaceFirst(".*code=", "");
        HttpURLConnection token = post(base + "/oauth2/token", "grant_type=authorization_code&redirect_uri=mbfa%3A%2F%2Fin&code=" + code,
                "Basic " + Base64.getEncoder().encodeToString("mbfa:mbfa-secret".getBytes("UTF-8")));
        String accessToken = new JSONObject(IOUtils.toString(token.getInputStream(), "UTF-8")).getString("access_token");
        HttpURLConnection activation = (HttpURLConnection) new URL(base + "/mbfa/initiation/confirmActivation?vin=" + vin
                + "&adapterID=" + adapter).openConnection();
        activation.setRequestProperty("Authorization", "Bearer " + accessToken);
        activation.setRequestProperty("X-CIAM-ID", user);
        assertEquals(200, activation.getResponseCode());
    }

    private static HttpURLConnection post(String url, String form, String authorization) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        if (authorization != null) {
            connection.setRequestProperty("Authorization", authorization);
        }
        OutputStream out = connection.getOutputStream();
        out.write(form.getBytes("UTF-8"));
        out.close();
        connection.getResponseCode();
        return connection;
    }
}
