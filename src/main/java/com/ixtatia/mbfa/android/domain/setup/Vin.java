/*
 * Wraps a single vin string in a public mutable field set by the constructor.
 */
package com.ixtatia.mbfa.android.domain.setup;

public class Vin {

    public String vin;

    public Vin(String vin) {
        this.vin = vin;
    }
}
