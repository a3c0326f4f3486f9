package com.ixtatia.mbfa.android.ui.breakdown.claim;

import static com.caltelix.cc.aftermarket.app.android.framework.DiagnosisCycleRun.activate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ContentProvider;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;

import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management_impl.utils.VoiceMemoRecorder;
import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.application.handler.vehicle.sync.SyncContentProvider;
import com.ixtatia.mbfa.android.ui.navigation.MainActivity;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import roboguice.RoboGuice;
import standin.StandInServer;
import testsupport.AppDriver;

/**
 * The claim report, from the drawer's "Breakdown" item: the user records a claim, says the driver is insured, enters
 * the insurance, the driver, the own vehicle, two witnesses, the location and the circumstances, photographs the own
 * vehicle from the front, records a voice memo, and exports the claim: a ZIP of the .txt report, the photo and the memo.
 */
@RunWith(RobolectricTestRunner.class)
public class ClaimReportJobTest {

    @Test
    public void aRecordedClaimIsExportedAsZipWithItsReport() throws Exception {
        StandInServer.start();
        activate("claimant", "WDD2050041F262626", "MB-2626");
        MainActivity main = AppDriver.signIn("claimant");
        AppDriver.openDrawerItem(main, R.string.navigationTitleBreakdown);
        tap(main, R.id.breakdown_overview_button_step_five);

        // record a claim under a title
        tap(main, R.id.claim_record_submit);
        AlertDialog title = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) title.findViewById(R.id.claim_dialog_edit)).setText("Crash");
        title.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(screen(main) instanceof ClaimOverviewFragment);

        // the driver is insured: the insurance, the driver, the own vehicle
        tap(main, R.id.claim_overview_driver);
        tap(main, R.id.breakdown_claim_choice_yes);
        tap(main, R.id.claim_choice_action);
        type(main, R.id.claim_insurance_name, "Allianz");
        type(main, R.id.claim_insurance_number, "POL-4711");
        tap(main, R.id.claim_insurance_action);
        type(main, R.id.claim_person_firstname, "Erika");
        type(main, R.id.claim_person_lastname, "Musterfrau");
        tap(main, R.id.claim_person_action);
        type(main, R.id.claim_vehicle_license_plate, "S-MB 2626");
        type(main, R.id.claim_vehicle_model, "C 200");
        tap(main, R.id.claim_vehicle_save);
        assertTrue(screen(main) instanceof ClaimOverviewFragment);

        // two witnesses (the second through "add witness"), the location, the circumstances
        tap(main, R.id.claim_overview_witness);
        type(main, R.id.claim_person_lastname, "Zeuge");
        tap(main, R.id.claim_person_action);
        type(main, R.id.claim_person_lastname, "Beifahrer");
        tap(main, R.id.claim_person_save);
        tap(main, R.id.claim_overview_location);
        type(main, R.id.claim_location_street, "Königstraße");
        type(main, R.id.claim_location_city, "Stuttgart");
        tap(main, R.id.claim_location_save);
        tap(main, R.id.claim_overview_circumstances);
        ((EditText) main.findViewById(R.id.claim_circumstances_edit)).setText("Rear-ended at the lights");
        tap(main, R.id.claim_circumstances_button_submit);

        // a photo of the own vehicle from the front: the camera writes it where the app asks
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, mediaScanner());
        tap(main, R.id.claim_overview_photos);
        ((ViewGroup) main.findViewById(R.id.claim_photo_container)).getChildAt(0).performClick();
        idle();
        ((ViewGroup) main.findViewById(R.id.claim_photo_perspectives)).getChildAt(0).performClick();
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        FileUtils.writeByteArrayToFile(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), new byte[] {1, 2, 3});
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
        main.onBackPressed();
        main.onBackPressed();
        idle();
        assertTrue(screen(main) instanceof ClaimOverviewFragment);

        // a voice memo: the microphone, allowed in the settings, records while the button is on
        RoboGuice.getInjector(main.getApplication()).getInstance(AppSettings.class).setFlag(R.string.prefkeySettingMicrophone, true);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        tap(main, R.id.claim_overview_memos);
        tap(main, R.id.claim_memo_record);
        // the microphone writes the recording where the app's recorder asks (Robolectric's MediaRecorder writes none)
        MediaRecorder recorder = ReflectionHelpers.getStaticField(VoiceMemoRecorder.class, "recorder");
        String audio = shadowOf(recorder).getOutputPath();
        FileUtils.writeByteArrayToFile(new File(audio), new byte[] {4, 5, 6});
        ShadowMediaMetadataRetriever.addMetadata(audio, MediaMetadataRetriever.METADATA_KEY_DURATION, "3665000");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("file:///" + audio), new ShadowMediaPlayer.MediaInfo(3665000, 0));
        tap(main, R.id.claim_memo_record);
        // the memo, an hour long, is listed with its hours, minutes and seconds
        ViewGroup memos = (ViewGroup) main.findViewById(R.id.claim_memo_container);
        assertEquals("01:01:05", ((ClaimMemoItemView) memos.getChildAt(0)).getDuration());
        main.onBackPressed();
        assertTrue(screen(main) instanceof ClaimOverviewFragment);

        // the export: a ZIP of the report, the photo and the memo, offered to be sent
        tap(main, R.id.claim_overview_export);
        Intent share = null;
        for (int i = 0; i < 100 && share == null; i++) {
            Thread.sleep(50);
            idle();
            share = shadowOf(main).getNextStartedActivity();
            if (share != null && !Intent.ACTION_CHOOSER.equals(share.getAction())) {
                share = null; // the camera started before
            }
        }
        ZipFile zip = new ZipFile(((Uri) share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        List<String> entries = new ArrayList<String>();
        String report = null;
        for (ZipEntry entry : Collections.list(zip.entries())) {
            entries.add(entry.getName());
            if (entry.getName().endsWith(".txt")) {
                report = IOUtils.toString(zip.getInputStream(entry), "UTF-8");
            }
        }
        Collections.sort(entries);
        assertEquals(3, entries.size());
        assertEquals("Crash.txt", entries.get(0));
        assertTrue(entries.get(1), entries.get(1).matches("front_.*\\.jpg"));
        assertTrue(entries.get(2), entries.get(2).endsWith(".3gp"));
        for (String line : new String[] {"Insurance: Allianz", "Insurance number: POL-4711", "Last name: Musterfrau",
                "License plate: S-MB 2626", "Model: C 200", "Last name: Zeuge", "Last name: Beifahrer", "Street: Königstraße",
                "City: Stuttgart", "Rear-ended at the lights"}) {
            assertTrue(line, report.contains(line));
        }
    }

    /** The device's media scanner, which the system asks for the file that a camera intent names (old target SDK). */
    private static ContentProvider mediaScanner() {
        // a provider that holds nothing, like the sync's, answering the camera intent's file as the scanner does
        ContentProvider scanner = new SyncContentProvider() {
            @Override
            public Bundle call(String method, String path, Bundle extras) {
                Bundle answer = new Bundle();
                answer.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                return answer;
            }
        };
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        scanner.attachInfo(RuntimeEnvironment.getApplication(), info);
        return scanner;
    }

    private static Fragment screen(Activity main) {
        idle();
        return main.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static void tap(Activity main, int viewId) {
        main.findViewById(viewId).performClick();
        idle();
    }

    /** Types the text into the field and leaves it, as the user does (the screens store a field when it loses focus). */
    private static void type(Activity main, int fieldId, String text) {
        EditText field = (EditText) main.findViewById(fieldId);
        field.setText(text);
        field.getOnFocusChangeListener().onFocusChange(field, false);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
