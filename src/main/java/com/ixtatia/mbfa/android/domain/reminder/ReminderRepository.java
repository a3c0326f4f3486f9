/*
 * Contract for storing, loading, updating and deleting reminders as ReminderVO objects, grouped by
 * vehicle.
 */
package com.ixtatia.mbfa.android.domain.reminder;

import java.util.List;

public interface ReminderRepository {

    long insert(ReminderVO reminder);

    ReminderVO getById(long id);

    void deleteById(Long id);

    List<ReminderVO> getByVehicleId(long vehicleId);

    void update(ReminderVO reminder);

}
