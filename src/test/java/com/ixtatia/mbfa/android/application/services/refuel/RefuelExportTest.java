/*
 * Exports a vehicle's refuel log to a CSV file, using a real ActiveAndroid database and a proxy
 * VehicleService, then checks the file line by line. Two refuels are saved: one with every field
 * set and one with only the amount, dated earlier in the same month. The service looks up the
 * vehicle through the proxy by its identification number and writes a file named after the
 * vehicle. The test expects a title line, a vehicle line, a column header and the two rows, newest
 * first, five lines in all.
 */
package com.ixtatia.mbfa.android.application.services.refuel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.ixtatia.mbfa.android.domain.contact.Contact;
import com.ixtatia.mbfa.android.domain.dealer.DealerRecord;
import com.ixtatia.mbfa.android.domain.refuel.ActiveRefuelRepository;
import com.ixtatia.mbfa.android.domain.refuel.RefuelModel;
import com.ixtatia.mbfa.android.domain.refuel.RefuelVO;
import com.ixtatia.mbfa.android.domain.user.UserEntity;
import com.ixtatia.mbfa.android.domain.vehicle.InsuranceEntity;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleEntity;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;

/** The refuel log's CSV: a vehicle's refuels, newest first, with the unknown values left empty. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RefuelExportTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void writesTheRefuelsOfTheVehicleAsCsv() throws Exception {
        // ActiveAndroid is initialized with these model classes before any entity is saved.
        ActiveAndroid.initialize(new Configuration.Builder(context)
                .addModelClass(UserEntity.class).addModelClass(InsuranceEntity.class).addModelClass(Contact.class)
                .addModelClass(DealerRecord.class).addModelClass(VehicleEntity.class).addModelClass(RefuelModel.class)
                .create());
        // The name holds a semicolon and a space so the test sees how both are rewritten: in the
        // file name each becomes a dash, and in the CSV vehicle line the semicolon is dropped.
        final VehicleVO car = new VehicleVO("WDD1", "My car; red", "S-XY 1");
        // save returns the new row id, which becomes the vehicle id both refuels point at.
        car.id = new VehicleEntity(car).save();
        final ActiveRefuelRepository repository = new ActiveRefuelRepository();
        // The deprecated Date constructor counts years from 1900 and months from zero.
        final RefuelVO full = new RefuelVO(car.id, new Date(126, 2, 28, 12, 0), "EUR");
        full.city = "Stuttgart";
        full.addressLine = "Hauptstr. 1";
        full.fuelAmount = 45.5;
        full.fuelPrice = 1.459;
        full.totalPrice = 66.38;
        full.mileage = 12345;
        // This note contains the separator, and the expected row shows it written as "AB", with
        // the semicolon removed.
        full.notice = "A;B";
        repository.save(full);
        final RefuelVO detected = new RefuelVO(car.id, new Date(126, 2, 2, 12, 0), "EUR");
        detected.fuelAmount = 30;
        repository.save(detected);

        // The proxy answers getVehicle("WDD1") with the saved car and returns null for every other
        // call.
        final VehicleService vehicles = (VehicleService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{VehicleService.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return method.getName().equals("getVehicle") && "WDD1".equals(args[0]) ? car : null;
                    }
                });
        // The first constructor argument is null, and exportData is expected to return a list
        // holding one file.
        final List<File> files = new RefuelServiceImpl(null, vehicles, repository, context, new AppSettings(context))
                .exportData("WDD1");

        assertEquals(1, files.size());
        // Example: "My car; red" becomes "My-car--red", with the semicolon and the space each
        // turned into a dash.
        assertTrue(files.get(0).getName().startsWith("Refuel_My-car--red_"));
        final List<String> lines = Files.readAllLines(files.get(0).toPath(), StandardCharsets.UTF_8);
        // The title line ends with the range from the oldest refuel to the newest.
        assertTrue(lines.get(0), lines.get(0).endsWith(";Refuels from Mar 2, 2026 to Mar 28, 2026"));
        assertEquals("My car red;S-XY 1;WDD1", lines.get(1));
        assertEquals("Date Time;Place;Amount;Price per unit;Price;Currency;Mileage (km);Note", lines.get(2));
        assertArrayEquals(new String[]{"Stuttgart, Hauptstr. 1", "45.5", "1.459", "66.38", "EUR", "12345", "AB"},
                columnsAfterTime(lines.get(3)));
        // The second refuel left place, prices, mileage and note unset, and they appear as empty
        // columns; its amount 30 is written without a decimal part, while 45.5 keeps one.
        assertArrayEquals(new String[]{"", "30", "", "", "EUR", "", ""}, columnsAfterTime(lines.get(4)));
        assertEquals(5, lines.size());
    }

    /**
     * Drops the first column, the date and time, and returns the rest; the -1 limit keeps trailing
     * empty strings, so "x;;30;;" gives ["", "30", "", ""] rather than losing the empty note
     * column.
     */
    private static String[] columnsAfterTime(String line) {
        final String[] columns = line.split(";", -1);
        final String[] rest = new String[columns.length - 1];
        System.arraycopy(columns, 1, rest, 0, rest.length);
        return rest;
    }
}
