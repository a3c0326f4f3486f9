package com.ixtatia.mbfa.android.ui.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.ixtatia.mbfa.android.domain.common.address.AddressVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.Geocoding;
import standin.StandInServer;

/** The parking position's address: the reverse geocoding answer (geocodingRequestUrl) read into an AddressVO. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationUtilsTest {

    @Test
    public void addressComesFromTheGeocodingAnswerAndIsMissingWhereNoPlaceIsKnown() throws Exception {
        StandInServer.start();
        Geocoding.place(48.7758, 9.1829, "Königstraße 12", "70173", "Stuttgart", "Baden-Württemberg", "Germany");

        // The query point differs from the registered place by 0.0001 in each coordinate and still
        // resolves to it.
        AddressVO address = LocationUtils.fetchAddress(RuntimeEnvironment.getApplication(), 48.7759, 9.1830);
        assertEquals("Königstraße", address.street);
        assertEquals("12", address.streetNumber);
        // joinWithSpace rebuilds the full street line from its two parts.
        assertEquals("Königstraße 12", LocationUtils.joinWithSpace(address.street, address.streetNumber));
        assertEquals("70173", address.postCode);
        assertEquals("Stuttgart", address.city);
        assertEquals("Baden-Württemberg", address.state);
        assertEquals("Germany", address.country);

        // With no registered place nearby the result is null, not an empty AddressVO.
        assertNull(LocationUtils.fetchAddress(RuntimeEnvironment.getApplication(), -33.86, 151.2));
    }
}
