/*
 * Feeds DealerJavaScriptHandler the key and value pairs that a dealer page passes through
 * setDealerData and expects the DealerView to receive a filled DealerWidgetVO only once the name
 * arrives; an unknown key is dropped.
 */
package com.ixtatia.mbfa.android.ui.dealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.webkit.WebView;

import com.ixtatia.mbfa.android.domain.dealer.DealerWidgetVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DealerJavaScriptHandlerTest {

    /**
     * Set by the view stub and stays null until showDealer is called.
     */
    private DealerWidgetVO shown;

    @Test
    public void dealerIsShownOnceThePageHandedAllItsFields() {
        // The loading callbacks are left empty; only showDealer is checked.
        DealerJavaScriptHandler handler = new DealerJavaScriptHandler(new WebView(RuntimeEnvironment.getApplication()),
                new DealerView() {
                    @Override
                    public void showLoading() {
                    }

                    @Override
                    public void showDealer(DealerWidgetVO dealer) {
                        shown = dealer;
                    }

                    @Override
                    public void hideLoading() {
                    }
                });
        // Position, first link, mail, an unknown key and phone arrive first; none of them shows
        // the dealer.
        handler.setDealerData("geoRepresentation.gpsX", "13.37");
        handler.setDealerData("geoRepresentation.gpsY", "52.51");
        handler.setDealerData("formattedData.links[0]", "https://dealer.example");
        handler.setDealerData("formattedData.email", "service@dealer.example");
        handler.setDealerData("formattedData.somethingElse", "ignored");
        handler.setDealerData("formattedData.contextSpecificPhone", "+49 30 1234");
        // Still null: the dealer is not shown while the name is missing.
        assertNull(shown);

        // The name arrives last; the values sent before it must all be kept, mapped to gpsX, gpsY,
        // website, mail, phone and name.
        handler.setDealerData("formattedData.nameline1", "Autohaus Mitte");

        assertEquals("13.37", shown.gpsX);
        assertEquals("52.51", shown.gpsY);
        assertEquals("https://dealer.example", shown.website);
        assertEquals("service@dealer.example", shown.mail);
        assertEquals("+49 30 1234", shown.phone);
        assertEquals("Autohaus Mitte", shown.name);
    }
}
