/*
 * ActiveAndroid row for the Dealer table. The copy constructor takes the outlet id, name and phone
 * from a DealerVO, and getVehicles loads the VehicleEntity rows whose Dealer column points at this
 * record.
 */
package com.ixtatia.mbfa.android.domain.dealer;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleEntity;

import java.util.List;

@Table(name = "Dealer")
public class DealerRecord extends Model {

    /**
     * Unique and non-null, so each outlet id maps to at most one stored dealer.
     */
    @Column(name = "OutletId", unique = true, notNull = true)
    public String outletId;

    @Column(name = "Name")
    String name;

    @Column(name = "Phone")
    String phone;

    public DealerRecord() {

    }

    public DealerRecord(DealerVO dealerVO) {
        this.outletId = dealerVO.outletId;
        this.name = dealerVO.name;
        this.phone = dealerVO.phone;
    }

    public final List<VehicleEntity> getVehicles() {
        return getMany(VehicleEntity.class, "Dealer");
    }
}
