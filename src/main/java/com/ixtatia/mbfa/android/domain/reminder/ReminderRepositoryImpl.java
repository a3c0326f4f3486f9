/*
 * Stores reminders through ActiveAndroid queries on ReminderRecord and gives callers ReminderVO
 * copies rather than database models. Reads go through findEntityById or a vehicle query and then
 * toVO. Writes copy VO fields onto a record with copyToEntity and save it, and insert also
 * resolves the vehicle from the VO's vehicleId.
 */
package com.ixtatia.mbfa.android.domain.reminder;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleEntity;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

@Singleton
public class ReminderRepositoryImpl implements ReminderRepository {
    @Override
    public ReminderVO getById(long id) {
        // Returns null when no row has this id.
        ReminderRecord reminderRecord = findEntityById(id);
        ReminderVO reminderVO = null;
        if (reminderRecord != null) {
            reminderVO = toVO(reminderRecord);
        }
        return reminderVO;
    }

    @Override
    public List<ReminderVO> getByVehicleId(long vehicleId) {
        List<ReminderRecord> records = new Select()
                .from(ReminderRecord.class)
                .where(String.format("%s = ?", "Vehicle"), vehicleId)
                .execute();
        // An empty list, never null, is returned when the vehicle has no reminders.
        List<ReminderVO> result = new ArrayList<>();
        if (records != null && records.size() > 0) {
            for (ReminderRecord record : records) {
                result.add(toVO(record));
            }
        }
        return result;
    }

    @Override
    public long insert(ReminderVO reminder) {
        // Looks up the vehicle row by the VO's vehicleId so the new record can point at it,
        // because copyToEntity does not set the vehicle.
        VehicleEntity vehicle = new Select()
                .from(VehicleEntity.class)
                .where("Id = ?", reminder.vehicleId).executeSingle();
        ReminderRecord record = copyToEntity(reminder, new ReminderRecord());
        record.vehicle = vehicle;
        // save returns the new row id, which is written back into the caller's VO as well as
        // returned, so the same object can later be passed to update.
        return reminder.reminderId = record.save();
    }

    @Override
    public void update(ReminderVO reminder) {
        ReminderRecord oldRecord = findEntityById(reminder.reminderId);
        // Overwrites the loaded record's fields in place; the vehicle link is not touched, so
        // changing vehicleId on the VO does not move the reminder.
        ReminderRecord newRecord = copyToEntity(reminder, oldRecord);
        newRecord.save();
    }

    @Override
    public void deleteById(Long reminderId) {
        new Delete()
                .from(ReminderRecord.class)
                .where("Id = ?", reminderId)
                .execute();
    }


    private static ReminderRecord findEntityById(Long id) {
        return new Select()
                .from(ReminderRecord.class)
                .where("Id = ?", id)
                .executeSingle();
    }

    private static ReminderVO toVO(ReminderRecord reminder) {
        return new ReminderVO(
                reminder.getId(),
                reminder.title,
                reminder.titleKey,
                reminder.dateTime,
                reminder.recurrence,
                reminder.firstReminder,
                reminder.secondReminder,
                reminder.note,
                reminder.enabled,
                reminder.vehicle.getId()
        );
    }

    /**
     * Copies every stored field except the id and vehicle, and selectedToDelete is not copied; the
     * given entity is changed in place and returned.
     */
    private static ReminderRecord copyToEntity(ReminderVO reminder, ReminderRecord entity) {
        entity.title = reminder.title;
        entity.titleKey = reminder.titleKey;
        entity.dateTime = reminder.date;
        entity.recurrence = reminder.recurrence;
        entity.firstReminder = reminder.firstReminder;
        entity.secondReminder = reminder.secondReminder;
        entity.note = reminder.note;
        entity.enabled = reminder.enabled;
        return entity;
    }
}
