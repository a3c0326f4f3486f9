package com.meldalio.connected.car.model;

/**
 * Tax authority whose rules a logbook follows, with an integer value.
 */
public enum TaxAuthorityType {

    /**
     * No tax authority.
     */
    DLTaxAuthorityNone(0);

    private int value;

    TaxAuthorityType(int i) {
        this.value = i;
    }

    public final int getValue() {
        return value;
    }

    public final void setValue(int value) {
        this.value = value;
    }
}
