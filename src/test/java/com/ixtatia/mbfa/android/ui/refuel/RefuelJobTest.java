/*
 * Takes a signed-in user with one vehicle through the refuel log: creates an entry from the list
 * menu, fills its text fields, picks date, time and currency in their dialogs and saves it, then
 * reopens it to change the total, goes back, and exports the log. After each UI step, settle()
 * alternates short sleeps with draining the main looper, so work that reaches the main thread from
 * other threads gets time to arrive. The fragment in content_frame is looked up again after each
 * navigation.
 */
package com.ixtatia.mbfa.android.ui.refuel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.NumberPicker;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.domain.refuel.RefuelVO;
import com.ixtatia.mbfa.android.ui.common.view.EditTextView;
import com.ixtatia.mbfa.android.ui.navigation.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import testsupport.AppDriver;

/** Job: the refuel log of a user with a vehicle, from the drawer's "Refuel". */
@RunWith(RobolectricTestRunner.class)
public class RefuelJobTest {

    @Test
    public void addsARefuelByHandSeesItUnderItsMonthEditsItAndExportsTheLog() throws Exception {
        final MainActivity main = AppDriver.signInWithVehicles("Erika Mustermann", "WDD1760421J000001");
        AppDriver.openDrawerItem(main, R.string.navigationTitleRefuel);
        // With a vehicle, Refuel shows the list fragment and not the tour.
        assertTrue(shown(main) instanceof RefuelListFragment);

        shadowOf(main).clickMenuItem(R.id.action_create);
        settle();
        // The create menu item replaces the list with an empty detail form.
        assertTrue(shown(main) instanceof RefuelDetailFragment);
        enter(main, R.id.refuel_edit_city, "Stuttgart");
        enter(main, R.id.refuel_edit_street, "Hauptstr. 1");
        enter(main, R.id.refuel_edit_mileage, "12345");
        enter(main, R.id.refuel_edit_fueled_liters, "45.5");
        enter(main, R.id.refuel_edit_price_per_liter, "1.459");
        enter(main, R.id.refuel_edit_price_total, "66.38");
        enter(main, R.id.refuel_edit_note, "motorway");
        // the date, time and currency are picked in the dialogs that their fields open
        main.findViewById(R.id.refuel_edit_date).performClick();
        // The date field opens a DatePickerDialog; ShadowDialog returns the dialog shown last.
        final DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months are zero-based, so the constant is used instead of the number 3.
        date.updateDate(2024, Calendar.MARCH, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        main.findViewById(R.id.refuel_edit_time).performClick();
        settle();
        // Taken after the settle that follows the click, so the time dialog is the latest dialog.
        final TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(8, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        main.findViewById(R.id.refuel_layout_currency).performClick();
        final AlertDialog currencies = (AlertDialog) ShadowDialog.getLatestDialog();
        final NumberPicker currency = (NumberPicker) currencies.findViewById(R.id.number_picker);
        // Selects the currency by the index of its display name among the picker's values; the
        // saved entry must then hold the code CHF.
        currency.setValue(Arrays.asList(currency.getDisplayedValues()).indexOf("Swiss Franc"));
        currencies.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Done saves the entry and brings back the list.
        main.findViewById(R.id.toolbar_button_done).performClick();
        settle();

        RefuelListFragment list = (RefuelListFragment) shown(main);
        assertEquals(1, list.adapter.getItemCount());
        final RefuelVO saved = list.adapter.items.get(0).refuelVO;
        assertEquals(45.5, saved.fuelAmount, 0.001);
        assertEquals(1.459, saved.fuelPrice, 0.0001);
        assertEquals(66.38, saved.totalPrice, 0.001);
        // Mileage is compared within a tolerance of 0.1.
        assertEquals(12345, saved.mileage, 0.1);
        assertEquals("CHF", saved.currency);
        // Date and time from the two dialogs must end up together in one saved date, to the
        // minute.
        assertEquals("2024-03-15 08:30", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(saved.date));
        // The header is the full month name from DateFormatSymbols under the default locale,
        // followed by the year, so the expected value follows the locale the test runs in.
        assertEquals(new DateFormatSymbols().getMonths()[Calendar.MARCH] + " 2024", list.adapter.items.get(0).headerData);

        // Tapping the first row opens its detail again; the total is changed and the form is left
        // with back instead of done.
        list.recyclerView.getChildAt(0).performClick();
        settle();
        enter(main, R.id.refuel_edit_price_total, "70.00");
        main.onBackPressed();
        settle();
        // Looked up again, since going back puts a list fragment in content_frame anew.
        list = (RefuelListFragment) shown(main);
        // The list shows the total that was changed before back was pressed.
        assertEquals(70.0, list.adapter.items.get(0).refuelVO.totalPrice, 0.001);

        shadowOf(main).clickMenuItem(R.id.action_export);
        Intent opened = null;
        // The export may take time: up to 100 settles of ten 30 ms sleeps each, about 30 seconds
        // in total, until the view intent appears; if none does, opened stays null and the next
        // line fails.
        for (int i = 0; i < 100 && opened == null; i++) {
            settle();
            opened = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The intent's data is a file URI, whose path is read back as UTF-8 lines.
        final List<String> csv = Files.readAllLines(new File(opened.getData().getPath()).toPath(), StandardCharsets.UTF_8);
        // The fourth line is the refuel row; it ends with city and street joined by a comma, then
        // litres, price per litre, the edited total written as 70, currency, mileage and note.
        assertTrue(csv.get(3), csv.get(3).endsWith(";Stuttgart, Hauptstr. 1;45.5;1.459;70;CHF;12345;motorway"));
    }

    /**
     * The fragment currently shown in the main content area.
     */
    private static Fragment shown(MainActivity main) {
        return main.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Sets the text of the app's EditTextView directly, without typing keystrokes.
     */
    private static void enter(MainActivity main, int field, String text) {
        ((EditTextView) main.findViewById(field)).setText(text);
    }

    /**
     * Ten rounds of a 30 ms sleep plus a looper drain, about 300 ms, give work from other threads
     * time to post to the main looper and run.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
