/*
 * Saves refuels of two vehicles through ActiveRefuelRepository into an ActiveAndroid database that
 * is rebuilt before each test. It then checks that paging returns one vehicle's refuels newest
 * first, and that an edit and a delete reach the storage. Each save and delete also notifies the
 * repository's observers with a DataChangedEventVO, and the second test records these events in
 * order.
 */
package com.ixtatia.mbfa.android.domain.refuel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.ixtatia.mbfa.android.domain.common.model.DataChangedEventVO;
import com.ixtatia.mbfa.android.domain.contact.Contact;
import com.ixtatia.mbfa.android.domain.dealer.DealerRecord;
import com.ixtatia.mbfa.android.domain.user.UserEntity;
import com.ixtatia.mbfa.android.domain.vehicle.InsuranceEntity;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleEntity;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleVO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/** The refuel log's storage: a vehicle's refuels page by page, newest first; an edit and a delete. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActiveRefuelRepositoryTest {

    /**
     * A single repository object is used for a whole test. The observer that the second test adds
     * therefore sees every change that test makes.
     */
    private final ActiveRefuelRepository repository = new ActiveRefuelRepository();
    /**
     * Row id of the saved vehicle, used as the vehicleId of the refuels.
     */
    private long car;
    private long otherCar;

    @Before
    public void openDatabase() {
        // The database must be initialized before the two vehicles below can be saved.
        ActiveAndroid.initialize(new Configuration.Builder(RuntimeEnvironment.getApplication())
                .addModelClass(UserEntity.class).addModelClass(InsuranceEntity.class).addModelClass(Contact.class)
                .addModelClass(DealerRecord.class).addModelClass(VehicleEntity.class).addModelClass(RefuelModel.class)
                .create());
        // save() answers the new row's id.
        car = new VehicleEntity(new VehicleVO("WDD1")).save();
        otherCar = new VehicleEntity(new VehicleVO("WDD2")).save();
    }

    @Test
    public void pagesTheRefuelsOfAVehicleNewestFirst() {
        // The refuels are saved out of date order (2, 28, 15), so the order of the result must
        // come from sorting by date and not from insertion. otherCar's refuel on the 20th must not
        // show up.
        final RefuelVO march2 = refuel(car, 2);
        final RefuelVO march28 = refuel(car, 28);
        final RefuelVO march15 = refuel(car, 15);
        refuel(otherCar, 20);

        // The arguments are the vehicle, the offset and the page size: offset 0 with size 2 gives
        // the 28th, then the 15th.
        final List<RefuelVO> first = repository.findByVehiclePage(car, 0, 2);
        assertEquals(Arrays.asList(march28.id, march15.id), Arrays.asList(first.get(0).id, first.get(1).id));
        // Offset 2 skips those two, leaving only the 2nd, so the page holds 1 item.
        final List<RefuelVO> second = repository.findByVehiclePage(car, 2, 2);
        assertEquals(1, second.size());
        assertEquals(march2.id, second.get(0).id);
    }

    @Test
    public void savesAnEditAndDeletesWithTheirEventsToTheList() {
        final List<DataChangedEventVO> events = new ArrayList<>();
        // Collects each change in the order it is notified. The cast expects the repository to
        // pass a DataChangedEventVO.
        repository.addObserver(new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                events.add((DataChangedEventVO) data);
            }
        });
        // This first save records a create event. The repository sets refuel.id, which the lookups
        // below use.
        final RefuelVO refuel = refuel(car, 5);
        refuel.fuelPrice = 1.459;
        refuel.totalPrice = 65.66;
        refuel.notice = "motorway";
        // Saving the same refuel again, now with an id, records an update.
        repository.save(refuel);

        final RefuelVO stored = repository.findById(refuel.id);
        assertEquals(1.459, stored.fuelPrice, 0.0001);
        assertEquals(65.66, stored.totalPrice, 0.0001);
        assertEquals("motorway", stored.notice);
        // The edit keeps the refuel on its vehicle.
        assertEquals(car, stored.vehicleId);

        // Deleting a list, even a list of one, is notified as a single deleteMany event.
        repository.deleteMany(Arrays.asList(stored));
        assertNull(repository.findById(refuel.id));
        assertEquals(Arrays.asList(DataChangedEventVO.Change.create, DataChangedEventVO.Change.update,
                DataChangedEventVO.Change.deleteMany), Arrays.asList(events.get(0).change, events.get(1).change,
                events.get(2).change));
        // This was car's only refuel, so nothing is left for the vehicle.
        assertTrue(repository.findByVehicle(car).isEmpty());
    }

    /**
     * Date takes the year minus 1900 and a zero-based month, so month 2 is March. The time is
     * noon.
     */
    private RefuelVO refuel(long vehicleId, int dayOfMarch) {
        final RefuelVO refuel = new RefuelVO(vehicleId, new Date(126, 2, dayOfMarch, 12, 0), "EUR");
        refuel.fuelAmount = 45;
        repository.save(refuel);
        return refuel;
    }
}
