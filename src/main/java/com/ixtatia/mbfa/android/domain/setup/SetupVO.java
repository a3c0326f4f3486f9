/*
 * Plain mutable holder of five public string fields, with a toString that quotes each value and
 * prints unset ones as null.
 */
package com.ixtatia.mbfa.android.domain.setup;

public final class SetupVO {

    public String vin;
    public String outletId;
    public String obdAdapterId;
    public String dealerName;
    public String dealerPhone;

    @Override
    public String toString() {
        return "SetupVO{" +
                "vin='" + vin + '\'' +
                ", outletId='" + outletId + '\'' +
                ", obdAdapterId='" + obdAdapterId + '\'' +
                ", dealerName='" + dealerName + '\'' +
                ", dealerPhone='" + dealerPhone + '\'' +
                '}';
    }
}
