/*
 * Drives the dealer search from the drawer with login skipped: picks a market in a number-picker
 * dialog, checks that the search page is reloaded with that market's code, then lets the page's
 * web client handle a link to a dealer detail page. The detail fragment hides its contact buttons
 * until the page's JavaScript interface named "Android" delivers the dealer's data, then shows all
 * four. The call and website buttons are then expected to start a dial intent and a view of the
 * website.
 */
package com.ixtatia.mbfa.android.ui.dealer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.NumberPicker;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.navigation.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import testsupport.AppDriver;

/** The dealer jobs from the drawer: the dealer search and the user's own dealer. */
@RunWith(RobolectricTestRunner.class)
public class DealerJobsTest {

    @Test
    public void dealerSearchInAPickedMarketOpensTheChosenDealerWithItsContactButtons() throws Exception {
        MainActivity main = AppDriver.skipLogin();
        AppDriver.openDrawerItem(main, R.string.navigationTitleDealer);
        // The drawer item is expected to put a DealerSearchFragment in content_frame; the search
        // page's query carries language, market code and title.
        DealerSearchFragment search = (DealerSearchFragment) main.getFragmentManager().findFragmentById(R.id.content_frame);
        WebView page = search.searchWebView;
        assertEquals("file:///android_asset/dealer/dealer_search.html?lang=en_US&sku=MBFA_DE&title=Search",
                shadowOf(page).getLastLoadedUrl());

        // the market picker lists the countries by name; the user picks the United Kingdom
        search.countryTextView.performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        NumberPicker markets = (NumberPicker) picker.findViewById(R.id.number_picker);
        // A sorted copy must equal the shown values, so the picker lists the countries sorted by
        // their shown names.
        String[] byName = markets.getDisplayedValues().clone();
        java.util.Arrays.sort(byName);
        assertArrayEquals(byName, markets.getDisplayedValues());
        // The UK is found by its localized name, since positions follow the sorted names.
        markets.setValue(java.util.Arrays.asList(markets.getDisplayedValues()).indexOf(main.getString(R.string.settingsCountryGB)));
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog's positive handler run, which updates the label and reloads the
        // page with the GB market code.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.settingsCountryGB), search.countryTextView.getText().toString());
        assertEquals("file:///android_asset/dealer/dealer_search.html?lang=en_US&sku=MBFA_GB&title=Search",
                shadowOf(page).getLastLoadedUrl());

        // a result of the page's search links to the dealer's detail page: the app opens it as the dealer detail
        String result = "file:///android_asset/dealer/dealer_detail.html?dealer_id=GS0042&lang=en_US&sku=MBFA_GB";
        // True means the app handles the detail link itself instead of letting the web view follow
        // it; the looper time then lets the detail fragment replace the search.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, result));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        DealerDetailFragment detail = (DealerDetailFragment) main.getFragmentManager().findFragmentById(R.id.content_frame);
        // The detail fragment loads exactly the URL of the intercepted link.
        assertEquals(result, shadowOf(detail.webView).getLastLoadedUrl());
        // no contact buttons while the dealer has no phone, position, mail or website
        for (View button : new View[] {detail.callButton, detail.mailButton, detail.routeButton, detail.websiteButton}) {
            assertEquals(View.GONE, button.getVisibility());
        }

        // the detail page hands the dealer's data to the app, which offers to call, mail, route and open the website
        DealerJavaScriptHandler widget = (DealerJavaScriptHandler) shadowOf(detail.webView).getJavascriptInterface("Android");
        // The name goes last, as in DealerJavaScriptHandlerTest, where the dealer is shown only
        // once it arrives.
        widget.setDealerData("geoRepresentation.gpsX", "-0.1276");
        widget.setDealerData("geoRepresentation.gpsY", "51.5072");
        widget.setDealerData("formattedData.links[0]", "https://dealer.example/london");
        widget.setDealerData("formattedData.email", "service@dealer.example");
        widget.setDealerData("formattedData.contextSpecificPhone", "+44 20 1234");
        widget.setDealerData("formattedData.nameline1", "London Motors");
        // Idling lets any work the handler posted run before the visibilities are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, detail.callButton.getVisibility());
        assertEquals(View.VISIBLE, detail.mailButton.getVisibility());
        assertEquals(View.VISIBLE, detail.routeButton.getVisibility());
        assertEquals(View.VISIBLE, detail.websiteButton.getVisibility());

        detail.callButton.performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // The dial URI encodes the number: "+44 20 1234" becomes "tel:%2B44%2020%201234", with the
        // plus as %2B and the spaces as %20.
        assertEquals("tel:%2B44%2020%201234", call.getDataString());
        detail.websiteButton.performClick();
        // The website button starts an activity whose data is the dealer's first link.
        assertEquals("https://dealer.example/london", shadowOf(main).getNextStartedActivity().getDataString());
    }
}
