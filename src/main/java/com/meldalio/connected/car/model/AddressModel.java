/*
 * Holds a postal address as five text parts plus a parent id, with value equality over all six
 * fields. parentId can only be written, yet it still decides equality and hash, so two addresses
 * with identical text but different parents are different keys in a hash map or set.
 */
package com.meldalio.connected.car.model;

import java.io.Serializable;

/**
 * Postal address of a trip's departure, arrival or way point.
 */
public class AddressModel implements Serializable {

    private String streetAddress;
    private String postalCode;
    private String addressLocality;
    private String addressRegion;
    private String addressCountry;
    private String parentId;

    public String getStreetAddress() {
        return streetAddress;
    }

    public void setStreetAddress(String streetAddress) {
        this.streetAddress = streetAddress;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getAddressLocality() {
        return addressLocality;
    }

    public void setAddressLocality(String addressLocality) {
        this.addressLocality = addressLocality;
    }

    public String getAddressRegion() {
        return addressRegion;
    }

    public void setAddressRegion(String addressRegion) {
        this.addressRegion = addressRegion;
    }

    public String getAddressCountry() {
        return addressCountry;
    }

    public void setAddressCountry(String addressCountry) {
        this.addressCountry = addressCountry;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /**
     * Compares field by field with null-safe checks: two nulls match, a null and a value do not.
     * Because the type check is instanceof, an instance of a subclass can equal an AddressModel.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AddressModel)) return false;

        AddressModel that = (AddressModel) o;

        if (streetAddress != null ? !streetAddress.equals(that.streetAddress) : that.streetAddress != null) return false;
        if (postalCode != null ? !postalCode.equals(that.postalCode) : that.postalCode != null) return false;
        if (addressLocality != null ? !addressLocality.equals(that.addressLocality) : that.addressLocality != null) return false;
        if (addressRegion != null ? !addressRegion.equals(that.addressRegion) : that.addressRegion != null) return false;
        if (addressCountry != null ? !addressCountry.equals(that.addressCountry) : that.addressCountry != null) return false;
        // Negated form of the same null-safe check, so the method returns true only if parentId
        // matches as well.
        return !(parentId != null ? !parentId.equals(that.parentId) : that.parentId != null);
    }

    /**
     * Combines the same six fields as equals, in the same order, with factor 31 and 0 for null, so
     * equal addresses get equal hashes; an address with all fields null hashes to 0.
     */
    @Override
    public int hashCode() {
        int result = streetAddress != null ? streetAddress.hashCode() : 0;
        result = 31 * result + (postalCode != null ? postalCode.hashCode() : 0);
        result = 31 * result + (addressLocality != null ? addressLocality.hashCode() : 0);
        result = 31 * result + (addressRegion != null ? addressRegion.hashCode() : 0);
        result = 31 * result + (addressCountry != null ? addressCountry.hashCode() : 0);
        result = 31 * result + (parentId != null ? parentId.hashCode() : 0);
        return result;
    }
}
