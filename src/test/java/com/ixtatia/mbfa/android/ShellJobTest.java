/*
 * Robolectric tests that reach the app's main screen through AppDriver and then check the drawer's
 * screens: settings, help, the two legal footer pages, logout from the profile, and monitoring
 * hits. Each test gets to the main screen by skipping or completing sign-in, opens a drawer item
 * or footer, and reads views, stored settings or the log. The private helpers share one pattern:
 * they idle the main looper first so that queued UI work has run, then read fragments, dialogs or
 * laid-out drawer rows. adobeHits reads only debug log lines, so each test switches debug logging
 * on before it opens the screen it checks.
 */
package com.ixtatia.mbfa.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Build;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;
import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.application.SignIn;
import com.ixtatia.mbfa.android.application.handler.vehicle.sync.SyncAdapter;
import com.ixtatia.mbfa.android.application.services.user.UserService;
import com.ixtatia.mbfa.android.ui.auth.LoginActivity;
import com.ixtatia.mbfa.android.ui.navigation.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import roboguice.RoboGuice;
import testsupport.AppDriver;

/** The shell's screens from the drawer of the main screen: settings, help, the legal pages, the profile, and monitoring. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobTest {

    @Test
    public void monitoringEnabledOnTheFirstStartReportsTheScreensToAdobe() throws Exception {
        // The onboarding starts on the terms screen, and each AppDriver.click returns the screen
        // that the tap leads to.
        Activity terms = AppDriver.launch();
        // Accept, then next, then enable monitoring at the consent step; the third click returns
        // the country screen.
        Activity country = AppDriver.click(AppDriver.click(AppDriver.click(terms, R.id.btnAccept), R.id.next), R.id.btnEnable);
        AppDriver.chooseCountry(country, country.getString(R.string.settingsCountryDE));
        // Going on from the country screen and then skipping the login lands on the main screen.
        MainActivity main = (MainActivity) AppDriver.click(AppDriver.click(country, R.id.btnCountryNext), R.id.loginButtonSkip);
        // Debug logging has to be on before the help screen opens, because adobeHits only sees
        // hits that the library writes to the debug log.
        Config.setDebugLogging(true);
        AppDriver.openDrawerItem(main, R.string.navigationTitleHelp);
        // The first queued hit carries the help screen's page name, URL-encoded with the colon as
        // %3A; if the check fails, the message lists every hit.
        assertTrue(adobeHits().toString(), adobeHits().get(0).contains("pageName=help%3Aoverview"));
    }

    @Test
    public void helpShowsTheAppAndOsVersionsAndReportsNothingWhenMonitoringWasDeclined() throws Exception {
        // This route leaves monitoring off, which is why the test expects no hit below.
        MainActivity main = AppDriver.skipLogin();
        Config.setDebugLogging(true);
        AppDriver.openDrawerItem(main, R.string.navigationTitleHelp);
        // The help screen's version is compared with a literal, so this check has to change
        // whenever the app's version changes.
        assertEquals("1.5.50", ((TextView) main.findViewById(R.id.help_version)).getText().toString());
        assertEquals(Build.VERSION.RELEASE, ((TextView) main.findViewById(R.id.help_os_version)).getText().toString());
        // The list is empty because nothing is queued while monitoring is off, even with debug
        // logging on.
        assertEquals(new ArrayList<String>(), adobeHits());
    }

    @Test
    public void theCountryAndTripCategoryChosenInTheSettingsAreStoredAndTheDrawerFollowsTheCountry() throws Exception {
        // a user with a vehicle: the drawer of all features
        MainActivity main = AppDriver.signIn("Erika Musterfrau");
        // Activating a vehicle and then running the sync it requests stores the vehicle, and with
        // it the drawer offers the vehicle features such as the appointment request.
        SignIn.activate("WDD2050041F101010", "MB-1010");
        SyncAdapter.requestSync(main);
        AppDriver.runRequestedSync();
        AppDriver.openDrawerItem(main, R.string.navigationTitleSettings);
        // This is the AppSettings instance from the activity's injector, the one the settings
        // screen writes to.
        AppSettings settings = RoboGuice.getInjector(main).getInstance(AppSettings.class);
        // Position 0 is the country setting; the drawer's appointment item is the AT variant for
        // Austria and the other variant for DE.
        chooseInSettings(main, 0, R.string.settingsCountryAT);
        assertEquals("AT", settings.getCountry());
        assertTrue(drawerItems(main).containsKey(main.getString(R.string.navigationTitleAppointmentRequestOAT)));
        chooseInSettings(main, 0, R.string.settingsCountryDE);
        assertTrue(drawerItems(main).containsKey(main.getString(R.string.navigationTitleAppointmentRequestOAB)));
        // the trip category (after the fuel warning level): the category of the trips recorded from then on
        chooseInSettings(main, 2, R.string.settingsTripCategoryBusiness);
        // A business trip category is stored as 1.
        assertEquals(1, settings.getTripCategory());
    }

    @Test
    public void theDrawerFootersShowThePrivacyAndProviderPages() throws Exception {
        MainActivity main = AppDriver.skipLogin();
        ((View) main.findViewById(R.id.footer_icon_data_protection).getParent()).performClick();
        // Each footer puts a web view fragment into the content frame, and that fragment loads a
        // page bundled in the app's assets.
        assertEquals("file:///android_asset/privacy/base/privacy.html", loadedPage(main));
        ((View) main.findViewById(R.id.footer_icon_provider).getParent()).performClick();
        assertEquals("file:///android_asset/privacy/base/disclaimer.html", loadedPage(main));
    }

    @Test
    public void logoutFromTheProfileSignsTheUserOutAndOpensTheLogin() throws Exception {
        MainActivity main = AppDriver.signIn("Erika Musterfrau");
        // The profile item is the drawer row titled with the signed-in user's name.
        drawerItems(main).get("Erika Musterfrau").performClick();
        // Half a second of looper time lets the profile screen open before its logout button is
        // looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        main.findViewById(R.id.button_logout).performClick();
        // Waits until the login activity has been started.
        AppDriver.next(main, LoginActivity.class);
        assertFalse(RoboGuice.getInjector(main).getInstance(UserService.class).isLoggedIn());
    }

    /** Opens the setting at the given position in the settings screen and taps the choice of the given label in its dialog. */
    private static void chooseInSettings(MainActivity main, int position, int labelResId) {
        // The settings fragment in the content frame shows its preferences in the standard android
        // list.
        ListView preferences = (ListView) main.getFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(android.R.id.list);
        preferences.performItemClick(null, position, position);
        // The latest dialog is the one the preference click just opened, and its list holds the
        // choices.
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        for (int i = 0; i < choices.getAdapter().getCount(); i++) {
            // A choice is matched by the text of the label resource; if no choice matches, nothing
            // is clicked and the setting keeps its value.
            if (main.getString(labelResId).equals(choices.getAdapter().getItem(i).toString())) {
                choices.performItemClick(null, i, i);
            }
        }
        // Idling applies the chosen value before the caller reads the setting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String loadedPage(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        // Running the pending transactions makes sure the fragment found is the one the click
        // committed, not the one shown before it.
        main.getFragmentManager().executePendingTransactions();
        Fragment shown = main.getFragmentManager().findFragmentById(R.id.content_frame);
        // The URL comes from the shadow's record of the last load, because a Robolectric web view
        // renders nothing.
        return shadowOf((WebView) shown.getView().findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /** The Adobe hits queued since the debug logging was switched on (after what the app handed over is processed). */
    private static List<String> adobeHits() {
        // getQueueSize is called only for its side effect, and its result is ignored.
        Analytics.getQueueSize();
        List<String> hits = new ArrayList<String>();
        // Only lines of the library's log tag whose message says Request Queued count as hits, and
        // they are kept in log order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ADBMobile")) {
            if (item.msg.contains("Request Queued")) {
                hits.add(item.msg);
            }
        }
        return hits;
    }

    /** The drawer's items by their titles, as laid out once opened. */
    private static Map<String, View> drawerItems(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView drawer = (RecyclerView) main.findViewById(R.id.left_drawer);
        // The drawer is measured and laid out at 720 by 2560 so that the RecyclerView creates its
        // child rows; without a layout pass it has no children, and only rows that fit that height
        // are found.
        drawer.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2560, View.MeasureSpec.EXACTLY));
        drawer.layout(0, 0, 720, 2560);
        // The linked map keeps the drawer's order; if two rows share a title, the later row
        // replaces the earlier one.
        Map<String, View> items = new LinkedHashMap<String, View>();
        for (int i = 0; i < drawer.getChildCount(); i++) {
            TextView title = (TextView) drawer.getChildAt(i).findViewById(R.id.title);
            // Rows without a title view are skipped.
            if (title != null) {
                items.put(title.getText().toString(), drawer.getChildAt(i));
            }
        }
        return items;
    }
}
