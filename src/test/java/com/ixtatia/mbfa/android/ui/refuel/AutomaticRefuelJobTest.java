package com.ixtatia.mbfa.android.ui.refuel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.caltelix.cc.aftermarket.app.android.framework.Framework;
import com.caltelix.cc.aftermarket.app.android.framework.user.PersonNameBuilder;
import com.caltelix.cc.aftermarket.app.android.framework.user.PersonName;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.IErrorDetail;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.MeasuredItem;
import com.caltelix.cc.aftermarket.app.android.internal.framework.facade.FacadeProvider;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.VehicleDiagnosis;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model.MeasuredValueFactory;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model.ObdConnectionData;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model.VehicleModelHolder;
import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.domain.diagnosis.model.ConnectionModel;
import com.ixtatia.mbfa.android.application.services.refuel.RefuelNotificationActionService;
import com.ixtatia.mbfa.android.ui.common.view.EditTextView;
import com.ixtatia.mbfa.android.ui.navigation.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import roboguice.RoboGuice;

import testsupport.AppDriver;

/**
 * Job: the fuel level of the connected vehicle, as its adapter's diagnosis brings it in (GlobalModelHandler, FuelModel,
 * FuelHandler): a rise is logged as a refuel and notified, the notification opens its detail; a level under the
 * warning level of the settings is warned of once until the next refuel, the vehicle's own reserve state too.
 */
@RunWith(RobolectricTestRunner.class)
public class AutomaticRefuelJobTest {

    private static final String VIN = "WDD1760421J000003";

    private final Application app = RuntimeEnvironment.getApplication();

    private int reports;

    @Test
    public void warnsOfALowLevelOnceUntilTheNextRefuelLogsTheRefuelAndItsNotificationOpensTheDetail() throws Exception {
        AppDriver.signInWithVehicles("Erika Mustermann", VIN);

        adapterReports(30.0, false);
        adapterReports(9.0, false);
        adapterReports(8.0, false);
        adapterReports(7.0, true);
        adapterReports(50.0, false);
        adapterReports(9.5, false);

        final String low = app.getString(R.string.vehicleNotificationVolumeLow, VIN, 10);
        final String reserve = app.getString(R.string.vehicleNotificationVolumeReserve, VIN);
        final List<String> texts = new ArrayList<String>();
        Notification refuel = null;
        for (Notification notification : awaitNotifications(4)) {
            texts.add(shadowOf(notification).getContentText().toString());
            if (app.getString(R.string.refuelNotificationText).equals(texts.get(texts.size() - 1))) {
                refuel = notification;
            }
        }
        assertEquals(texts.toString(), 2, Collections.frequency(texts, low));
        assertEquals(texts.toString(), 1, Collections.frequency(texts, reserve));

        final Intent tapped = shadowOf(refuel.contentIntent).getSavedIntent();
        Robolectric.buildIntentService(RefuelNotificationActionService.class, tapped).create().handleIntent();
        final Intent opened = shadowOf(app).getNextStartedActivity();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(main.getFragmentManager().findFragmentById(R.id.content_frame) instanceof RefuelDetailFragment);
        assertEquals("Filling quantity approximately 43",
                ((EditTextView) main.findViewById(R.id.refuel_edit_fueled_liters)).getText());
    }

    /**
     * What the vehicle's OBD adapter (a device) reports while connected: the framework's connection state and its
     * diagnosis of the vehicle with the fuel volume and the vehicle's reserve state, a second after the last.
     */
    private void adapterReports(double fuelVolume, boolean reserve) throws Exception {
        VehicleModelHolder models = ((FacadeProvider) Framework.getInstance()).diagnosisFacade.vehicleModel;
        models.liveModelManager.connectionData = ObdConnectionData.CONNECTED;
        RoboGuice.getInjector(app).getInstance(ConnectionModel.class).clearRequired();
        Date now = new Date(System.currentTimeMillis() + (reports++) * 1000L);
        PersonNameBuilder user = PersonName.builder();
        user.firstName = VIN;
        user.lastName = "OBD-" + VIN;
        List<MeasuredItem> values = new ArrayList<MeasuredItem>(Arrays.asList(
                MeasuredValueFactory.FACTORY.createMeasuredValue("fuelVolume", fuelVolume, "l", now),
                MeasuredValueFactory.FACTORY.createMeasuredValue("fuelLevelMin", reserve, "", now)));
        models.mergedModel.setDiagnosisData(VehicleDiagnosis.builder().setUser(user.build())
                .setErrorDetails(new ArrayList<IErrorDetail>())
                .setDtcCollections(values).setDate(now).build());
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private List<Notification> awaitNotifications(int count) throws InterruptedException {
        final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 400 && shadowOf(notifications).size() < count; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, shadowOf(notifications).size());
        return shadowOf(notifications).getAllNotifications();
    }
}
