/*
 * Checks the VinUtils encoding of a VIN and its check digit. It also checks
 * ClaimService.prepareDtmfUri, which for the Austrian market turns a VIN and a position into a tel
 * URI. That URI dials the market number and then sends the DTMF data.
 */
package com.ixtatia.mbfa.android.ui.breakdown;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.application.services.claim.ClaimService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLDecoder;
import java.util.concurrent.atomic.AtomicReference;

// The DTMF data of the breakdown call: encoded VIN (asset breakdown/dtmf/dtmf_transform_vin.json), coded position,
// check digit, and the market's phone number.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DtmfEncodingTest {

    /**
     * The application whose assets and strings VinUtils and ClaimService read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void vinIsEncodedByWmiAndPlantWithoutWmiAndPlant() {
        // WDD, plant F: entry "21"; the VIN loses its first three and its eleventh character
        assertEquals("21" + "2050041" + "123456", VinUtils.toEncodedVin(app, "WDD2050041F123456"));
        // no entry for WDD with plant Z
        assertEquals("97" + "2050041" + "123456", VinUtils.toEncodedVin(app, "WDD2050041Z123456"));
        assertEquals("", VinUtils.toEncodedVin(app, ""));
    }

    @Test
    public void checkDigitIsTheSumOfAllButTheLastDigitModuloTen() {
        // All but the last digit are summed: 1+2+3+4 = 10, and 10 mod 10 is 0. The trailing 7 is
        // ignored.
        assertEquals("0", VinUtils.computeCheckDigit(VinUtils.toDigitList("12347")));
        // Five nines sum to 45, and 45 mod 10 is 5.
        assertEquals("5", VinUtils.computeCheckDigit(VinUtils.toDigitList("999999")));
    }

    @Test
    public void dtmfUriDialsTheMarketNumberWithVinPositionAndCheckDigit() throws Exception {
        final AppSettings settings = new AppSettings(app);
        // The country setting picks the market, and with it marketPhoneAT.
        settings.setText(R.string.prefkeySettingCountry, "AT");
        final ClaimService service = new ClaimService(app, settings, null, null, null);
        final Location location = new Location("gps");
        location.setLatitude(48.2);
        location.setLongitude(16.37);

        final AtomicReference<Uri> uri = new AtomicReference<Uri>();
        // prepareDtmfUri answers an rx observable, and the subscriber keeps the one URI it emits.
        service.prepareDtmfUri(app, "WDD2050041F123456", location).subscribe(new rx.functions.Action1<Uri>() {
            @Override
            public void call(final Uri value) {
                uri.set(value);
            }
        });
        // Waits up to 100 rounds of 20 ms, running the main looper each time, until the URI has
        // arrived.
        for (int i = 0; i < 100 && uri.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // latitude (48.2 + 90) / 180 * 9999999, longitude (16.37 + 180) / 360 * 9999999, heading digit 0
        final String data = "212050041123456" + "7677777" + "5454721" + "0";
        // The check digit covers a leading "1" in front of the data.
        final String check = VinUtils.computeCheckDigit(VinUtils.toDigitList("1" + data));
        final String tel = uri.get().toString();
        // The comma separates the dialled number from the digits that are sent after it.
        assertEquals("tel://" + app.getString(R.string.marketPhoneAT) + ",", tel.substring(0, tel.indexOf(',') + 1));
        // The part after the comma is URL-decoded before it is compared.
        assertEquals("*1#11" + data + check + "#", URLDecoder.decode(tel.substring(tel.indexOf(',') + 1), "UTF-8"));
    }
}
