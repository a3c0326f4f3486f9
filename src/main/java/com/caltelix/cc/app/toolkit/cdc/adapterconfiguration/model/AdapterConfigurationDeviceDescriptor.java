/*
 * Mutable holder of four string identifiers of an adapter, each with a getter and a setter. All
 * four start as null until set, and toString prints each one quoted by name.
 */
package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.model;

/**
 * Describes the adapter (device) whose configuration is downloaded and installed: product, group
 * (tenant), device and thing (vehicle) identifiers.
 */
public class AdapterConfigurationDeviceDescriptor {
    private String productID;
    private String groupID;
    private String deviceID;
    private String thingID;

    /**
     * Leaves all four fields null, so a descriptor is filled through the setters.
     */
    public AdapterConfigurationDeviceDescriptor() {
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getThingID() {
        return thingID;
    }

    public void setThingID(String thingID) {
        this.thingID = thingID;
    }

    /**
     * A null field prints as productID='null', because string concatenation turns a null reference
     * into the text null. GetConfigurationRequest embeds this text in its own toString.
     */
    @Override
    public String toString() {
        return "AdapterConfigurationDeviceDescriptor{" +
                "productID='" + productID + '\'' +
                ", groupID='" + groupID + '\'' +
                ", deviceID='" + deviceID + '\'' +
                ", thingID='" + thingID + '\'' +
                '}';
    }
}
