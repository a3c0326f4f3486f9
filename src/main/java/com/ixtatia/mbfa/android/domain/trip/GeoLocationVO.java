/*
 * Holds a coordinate pair together with street, locality and postal code for a trip's arrival or
 * departure point, copied out of an AddressModel and passed through Parcels. Coordinates use a
 * presence byte before each value, as in GeoCoordinateVO, while the three strings are written
 * directly. The parcel constructor must keep the exact order that writeToParcel uses.
 */
package com.ixtatia.mbfa.android.domain.trip;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixtatia.mbfa.android.domain.common.address.GeoLocation;
import com.meldalio.connected.car.model.AddressModel;

public class GeoLocationVO implements Parcelable, GeoLocation {

    public static final Creator CREATOR = new Creator() {
        public GeoLocationVO createFromParcel(Parcel in) {
            return new GeoLocationVO(in);
        }

        public GeoLocationVO[] newArray(int size) {
            return new GeoLocationVO[size];
        }
    };

    public Double latitude;
    public Double longitude;
    public String street;
    public String locality;
    public String postalCode;

    /**
     * Coordinates come from the caller rather than the address; only the three text fields are
     * read from the AddressModel.
     */
    public GeoLocationVO(AddressModel address, Double latitude, Double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.street = address.getStreetAddress();
        this.locality = address.getAddressLocality();
        this.postalCode = address.getPostalCode();
    }

    public GeoLocationVO(Parcel in) {
        // Coordinates are optional: a 0 flag means no double follows, so the field stays null.
        if (in.readByte() == 1) {
            this.latitude = in.readDouble();
        }
        if (in.readByte() == 1) {
            this.longitude = in.readDouble();
        }
        // Strings are read without flags because Parcel.writeString already round-trips null.
        this.street = in.readString();
        this.locality = in.readString();
        this.postalCode = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Public fields may be set to null after construction, so each coordinate is checked
        // before it is unboxed.
        out.writeByte(this.latitude != null ? (byte) 1 : (byte) 0);
        if (this.latitude != null) {
            out.writeDouble(this.latitude);
        }
        out.writeByte(this.longitude != null ? (byte) 1 : (byte) 0);
        if (this.longitude != null) {
            out.writeDouble(this.longitude);
        }
        out.writeString(this.street);
        out.writeString(this.locality);
        out.writeString(this.postalCode);
    }

    @Override
    public Double getLatitude() {
        return this.latitude;
    }

    @Override
    public Double getLongitude() {
        return this.longitude;
    }

    @Override
    public String toString() {
        return "GeoLocationVO{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", street='" + street + '\'' +
                ", locality='" + locality + '\'' +
                ", postalCode='" + postalCode + '\'' +
                '}';
    }
}
