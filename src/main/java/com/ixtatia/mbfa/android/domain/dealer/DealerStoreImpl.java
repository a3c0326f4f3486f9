/*
 * Persists dealers through ActiveAndroid queries on the Dealer table, keyed by the OutletId
 * column, and calls publishChange after writes so observers can react. Lookups hand back DealerVO
 * objects built by DealerMapper, never the records themselves. Update and lookup run the same
 * single-row OutletId query; create saves without looking anything up first.
 */
package com.ixtatia.mbfa.android.domain.dealer;

import com.activeandroid.query.Select;
import com.ixtatia.mbfa.android.domain.common.model.ObservableModel;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleEntity;
import com.google.inject.Singleton;

import java.util.List;

/**
 * Represents a dealer entity store.
 */
@Singleton
public class DealerStoreImpl extends ObservableModel implements DealerStore {

    @Override
    public final String updateDealer(DealerVO dealerVO) {
        final String outletIdToUpdate = dealerVO.outletId;
        // Name and phone are the only fields copied back, so an existing dealer's outlet id cannot
        // be changed through this method.
        DealerRecord dealerRecord = new Select()
                .from(DealerRecord.class)
                .where(String.format("%s = ?", "OutletId"), outletIdToUpdate)
                .executeSingle();

        final String updatedDealerOutletId;

        // An unknown outlet id saves nothing, publishes nothing and returns null.
        if (dealerRecord == null) {
            updatedDealerOutletId = null;
        } else {
            dealerRecord.name = dealerVO.name;
            dealerRecord.phone = dealerVO.phone;
            dealerRecord.save();
            publishChange();
            updatedDealerOutletId = dealerRecord.outletId;
        }
        return updatedDealerOutletId;
    }

    @Override
    public final String createDealer(DealerVO dealerVO) {
        DealerRecord dealerRecord = new DealerRecord(dealerVO);
        dealerRecord.save();
        publishChange();
        // The returned id is the one taken from the VO, not read back from storage.
        return dealerRecord.outletId;
    }

    @Override
    public final void deleteDealersWithoutVehicles() {
        // Loads every dealer and deletes each one whose vehicle list is null or empty;
        // publishChange runs once after the loop, even if nothing was deleted.
        List<DealerRecord> dealers = new Select().from(DealerRecord.class).execute();
        for (DealerRecord dealerRecord : dealers) {
            List<VehicleEntity> vehicles = dealerRecord.getVehicles();
            if (vehicles == null || vehicles.isEmpty()) {
                dealerRecord.delete();
            }
        }
        publishChange();
    }

    @Override
    public final DealerVO findByOutletId(String outletId) {
        DealerRecord dealerRecord = new Select()
                .from(DealerRecord.class)
                .where(String.format("%s = ?", "OutletId"), outletId)
                .executeSingle();
        return dealerRecord == null ? null : DealerMapper.toDealerVO(dealerRecord);
    }
}
