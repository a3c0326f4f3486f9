package com.ixtatia.mbfa.android.ui.breakdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.navigation.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppDriver;

// Breakdown help from the drawer's "Breakdown" item: the emergency number, the first-aid content and the numbers
// to call, for a user who skipped the login (no claims: the breakdown call dials the customer assistance centre).
@RunWith(RobolectricTestRunner.class)
public class BreakdownHelpTest {

    /**
     * The user skipped the login. CALL_PHONE is granted so that the call buttons start activities.
     */
    @Test
    public void emergencyNumberFirstAidAndTheNumbersToCall() throws Exception {
        MainActivity main = AppDriver.skipLogin();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        AppDriver.openDrawerItem(main, R.string.navigationTitleBreakdown);
        assertTrue(screen(main) instanceof BreakdownOverviewFragment);

        assertEquals("tel:112", tap(main, R.id.breakdown_overview_emergency_call).getData().toString());
        // The '+' of an international number appears as "%2B" in the tel URI.
        assertEquals("tel:" + main.getString(R.string.commonCustomerAssistanceCenterBreakdown).replace("+", "%2B"),
                tap(main, R.id.breakdown_overview_service_call).getData().toString());

        // first aid: its disclaimer, and each step's page built from its template
        tap(main, R.id.breakdown_overview_button_step_three);
        assertTrue(screen(main) instanceof BreakdownFirstAidFragment);
        // The first-aid disclaimer dialog is dismissed before the pages are read.
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(page(main, R.id.breakdown_first_aid_step1_webview).contains("<h1>Rescue</h1>"));
        assertTrue(page(main, R.id.breakdown_first_aid_step4_webview).contains("<h1>Reanimation</h1>"));

        // the emergency page and from there the numbers to call
        main.onBackPressed();
        assertTrue(screen(main) instanceof BreakdownOverviewFragment);
        tap(main, R.id.breakdown_overview_button_step_four);
        assertTrue(page(main, R.id.breakdown_content_webview).contains("<h1>Emergency call</h1>"));
        tap(main, R.id.breakdown_content_button_extra);
        assertTrue(screen(main) instanceof BreakdownNumbersFragment);
        assertEquals("tel:112", tap(main, R.id.breakdown_numbers_emergency_call).getData().toString());
        // The repair number is hidden for this user.
        assertEquals(View.GONE, main.findViewById(R.id.breakdown_numbers_repair_call).getVisibility());
    }

    /**
     * Idles the main looper first, so that pending fragment transactions are done before the
     * content frame is read.
     */
    static Fragment screen(Activity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Taps the view; returns the activity that the tap starts (null if none). */
    static Intent tap(Activity main, int viewId) {
        main.findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * The HTML is read from the web view's last loadDataWithBaseURL call.
     */
    static String page(Activity main, int webViewId) {
        return shadowOf((WebView) main.findViewById(webViewId)).getLastLoadDataWithBaseURL().data;
    }
}
