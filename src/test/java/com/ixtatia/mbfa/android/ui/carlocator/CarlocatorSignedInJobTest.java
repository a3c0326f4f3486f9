/*
 * Tests the parking screen for a signed-in user with one vehicle, checking the stored results
 * through CarlocatorService. The first test seeds geocoding and a GPS fix, opens Parking and taps
 * locate. It then adds a note and an end time with its reminder, shares the position, and adds and
 * deletes a camera photo. The second test stores a parking position whose end time has passed
 * through the service, then checks that opening Parking removes that end time. After each action
 * the main looper is idled, often for a set time, because the screens apply their changes through
 * work posted to it.
 */
package com.ixtatia.mbfa.android.ui.carlocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.google.inject.Injector;
import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.application.services.carlocator.CarlocatorService;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.ixtatia.mbfa.android.domain.carlocator.PoiVO;
import com.ixtatia.mbfa.android.ui.common.view.EditTextView;
import com.ixtatia.mbfa.android.ui.navigation.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

import roboguice.RoboGuice;
import standin.Geocoding;
import testsupport.AppDriver;

/** The parking position from the drawer's "Parking" item for a signed-in user with a vehicle. */
@RunWith(RobolectricTestRunner.class)
public class CarlocatorSignedInJobTest {

    /**
     * Used for sign-in and for every lookup of the parking position in the first test; the second
     * test uses its own VIN.
     */
    private static final String VIN = "WDD2040081A123456";

    @Test
    public void userWithAVehicleParksAtTheCurrentLocationAddsANoteAndAnEndTimeSharesItAndAddsAndDeletesAPhoto() throws Exception {
        // The fix below lies 0.0001 degrees north and east of this point, and the address asserted
        // later is this entry's.
        Geocoding.place(48.7758, 9.1829, "Königstraße 12", "70173", "Stuttgart", "Baden-Württemberg", "Germany");
        final Application app = RuntimeEnvironment.getApplication();
        MainActivity main = AppDriver.signInWithVehicles("Max Mustermann", VIN);
        Injector injector = RoboGuice.getInjector(app);

        // Granted before Parking opens; the locate button is then expected to be enabled.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.7759);
        fix.setLongitude(9.1830);
        fix.setAccuracy(10);
        // Stamped with the current time so the fix is recent when the app reads it.
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        AppDriver.openDrawerItem(main, R.string.navigationTitleParking);
        View locate = main.findViewById(R.id.carlocator_button_search);
        assertTrue(locate.isEnabled());
        locate.performClick();

        CarlocatorService carlocator = injector.getInstance(CarlocatorService.class);
        PoiVO poi = null;
        // Polls up to 100 times, sleeping 50 ms and idling 100 ms each time; it also waits for
        // addressLine, which can be filled in after the position is stored.
        for (int i = 0; i < 100 && (poi == null || poi.addressLine == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            poi = carlocator.getFirstPoiForVin(VIN);
        }
        // With a 1e-6 tolerance this is the fix's position (48.7759), not the geocoded point
        // (48.7758).
        assertEquals(48.7759, poi.latitude, 1e-6);
        assertEquals(9.1830, poi.longitude, 1e-6);
        assertEquals("Königstraße 12", poi.addressLine);
        // Lets the screen show the resolved address before its item is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        CarlocatorItemView location = (CarlocatorItemView) main.findViewById(R.id.carlocator_item_location);
        assertEquals("Königstraße 12", ((TextView) location.findViewById(R.id.item_title)).getText().toString());

        // a note to the position
        ((EditTextView) main.findViewById(R.id.carlocator_notice)).setText("Level 2, P4");
        // The note reaches the service only after the main looper has run for a while; 1500 ms of
        // idling covers that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("Level 2, P4", carlocator.getFirstPoiForVin(VIN).notice);

        // a parking end time, picked in its dialog, and the timer started: the reminder names the end and the time left
        main.findViewById(R.id.carlocator_reminder_item_child_time_until).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Calendar end = Calendar.getInstance();
        end.add(Calendar.HOUR_OF_DAY, 2);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Only hour and minute are set, so an end past midnight (for example 23:10 plus two hours
        // gives 01:10) is given as a time of day.
        time.updateTime(end.get(Calendar.HOUR_OF_DAY), end.get(Calendar.MINUTE));
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.carlocator_button_reminder).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // The end is formatted with two digits each, so 9:05 becomes "09:05", and put into the
        // resource text that must start the reminder.
        String until = main.getString(R.string.carlocatorTextParkingTimeUntilTime,
                String.format("%02d:%02d", end.get(Calendar.HOUR_OF_DAY), end.get(Calendar.MINUTE)));
        String reminder = ((TextView) main.findViewById(R.id.carlocator_item_reminder).findViewById(R.id.item_title)).getText().toString();
        assertTrue(reminder, reminder.startsWith(until + ", ") && reminder.endsWith(" left"));

        // share the position
        shadowOf(main).clickMenuItem(R.id.action_share);
        // The started activity is a chooser; the share intent itself is its EXTRA_INTENT.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT),
                share.getStringExtra(Intent.EXTRA_TEXT).contains("Königstraße 12, 70173 Stuttgart - https://www.google.com/maps/place/48.7759+9.183"));

        // a photo of the place: the camera (a device; allowed in the settings) writes its picture where it is asked to
        injector.getInstance(AppSettings.class).setFlag(R.string.prefkeySettingCamera, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.thumbnail_container).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The EXTRA_OUTPUT URI is resolved to a file path through its DATA column, and the picture
        // is written there, as the camera would.
        Cursor media = app.getContentResolver().query((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
                new String[] {MediaStore.Images.Media.DATA}, null, null, null);
        media.moveToFirst();
        File shot = new File(media.getString(0));
        media.close();
        // The directory may not exist yet; a 40 by 30 JPEG at quality 90 is then written so the
        // file is non-empty.
        shot.getParentFile().mkdirs();
        OutputStream picture = new FileOutputStream(shot);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, picture);
        picture.close();
        // RESULT_OK with no data: the app has to find the picture at the location it asked for.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        String photo = carlocator.getFirstPoiForVin(VIN).imagePath;
        // The photo is kept under the vehicle's VIN as "/poi/<VIN>.jpg" and must have content.
        assertTrue(photo, photo.endsWith("/poi/" + VIN + ".jpg"));
        assertTrue(new File(photo).length() > 0);

        // delete the photo
        shadowOf(main).clickMenuItem(R.id.deletePhoto);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(carlocator.getFirstPoiForVin(VIN).imagePath);
        assertFalse(new File(photo).exists());
    }

    @Test
    public void aParkingTimeThatHasRunOutIsResetWhenParkingOpens() throws Exception {
        String vin = "WDD2040081A654321";
        MainActivity main = AppDriver.signInWithVehicles("Max Mustermann", vin);
        Injector injector = RoboGuice.getInjector(RuntimeEnvironment.getApplication());
        CarlocatorService carlocator = injector.getInstance(CarlocatorService.class);
        long vehicleId = injector.getInstance(VehicleService.class).getVehicleByVin(vin).id;
        long now = System.currentTimeMillis();
        // parked once before and cleared, then parked with an end time that has passed
        carlocator.addPoi(new PoiVO(48.7758, 9.1829, new Date(now - 3 * 3600000), vehicleId));
        carlocator.clearAllPois();
        PoiVO parked = new PoiVO(48.7759, 9.1830, new Date(now - 2 * 3600000), vehicleId);
        // The end time is one hour ago, an hour after parking started.
        parked.endTime = new Date(now - 3600000);
        carlocator.addPoi(parked);

        AppDriver.openDrawerItem(main, R.string.navigationTitleParking);
        shadowOf(Looper.getMainLooper()).idle();
        // Opening Parking and idling once resets the end time that has run out.
        assertNull(carlocator.getFirstPoiForVin(vin).endTime);
    }
}
