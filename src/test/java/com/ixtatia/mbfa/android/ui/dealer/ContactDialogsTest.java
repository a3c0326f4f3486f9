/*
 * Calls ContactDialogs.showContactChooser with a name and number for two contacts and records each
 * number handed to the callback: with one usable number it is passed on at once and no dialog
 * opens, with none nothing happens, and with two the user picks from a list labelled by name.
 */
package com.ixtatia.mbfa.android.ui.dealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;

import com.ixtatia.mbfa.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactDialogsTest {

    /**
     * Numbers the callback received, in order; JUnit makes a new instance for each test, so each
     * test starts with an empty list.
     */
    private final List<String> chosen = new ArrayList<String>();

    private final ContactCallback callback = new ContactCallback() {
        @Override
        public void onContactSelected(String contact) {
            chosen.add(contact);
        }
    };

    @Test
    public void singleNumberIsTakenWithoutAskingAndNoneDoesNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Only the first two calls add a number: an empty, null or blank string all count as no
        // number, and the one real number is taken without a dialog.
        ContactDialogs.showContactChooser(activity, R.string.dealerDetailTextCallContact, "Dealer", "+49 30 1", "Me", "", callback);
        ContactDialogs.showContactChooser(activity, R.string.dealerDetailTextCallContact, "Dealer", null, "Me", "+49 30 2", callback);
        ContactDialogs.showContactChooser(activity, R.string.dealerDetailTextCallContact, "Dealer", " ", "Me", null, callback);

        assertEquals("[+49 30 1, +49 30 2]", chosen.toString());
        // Null means none of the three calls showed an AlertDialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void twoNumbersLetTheUserChooseByName() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Both numbers are set, so the user must choose; the second name is empty.
        ContactDialogs.showContactChooser(activity, R.string.dealerDetailTextCallContact, "Dealer", "+49 30 1", "", "+49 30 2", callback);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog shadow = shadowOf(dialog);
        assertEquals("Dealer", shadow.getItems()[0].toString());
        // The empty name is shown as the undefined-name string, and clicking item 1 hands over
        // that entry's number.
        assertEquals(activity.getString(R.string.dealerDetailContactNameUndefined), shadow.getItems()[1].toString());
        shadow.clickOnItem(1);
        assertEquals("[+49 30 2]", chosen.toString());
    }
}
