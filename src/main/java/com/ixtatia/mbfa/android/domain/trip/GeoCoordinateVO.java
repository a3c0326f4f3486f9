/*
 * Holds a latitude and longitude pair as nullable Doubles, built from strings and passed between
 * Android components as a Parcelable. Each coordinate is parcelled as a presence byte followed by
 * the value only when present, and the parcel constructor reads them back in the same order.
 */
package com.ixtatia.mbfa.android.domain.trip;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixtatia.mbfa.android.domain.common.address.GeoLocation;

public class GeoCoordinateVO implements Parcelable,GeoLocation {

    public static final Creator CREATOR = new Creator() {
        public GeoCoordinateVO createFromParcel(Parcel in) {
            return new GeoCoordinateVO(in);
        }

        public GeoCoordinateVO[] newArray(int size) {
            return new GeoCoordinateVO[size];
        }
    };

    private Double latitude;
    private Double longitude;

    /**
     * Double.parseDouble throws NumberFormatException for text that is not a number, such as
     * "abc", so this constructor never leaves a coordinate null.
     */
    public GeoCoordinateVO(String latitude, String longitude) {
            this.latitude = Double.parseDouble(latitude);
            this.longitude = Double.parseDouble(longitude);
    }

    public GeoCoordinateVO(Parcel parcel) {
        // A flag other than 1 leaves the field null and reads no double.
        if(parcel.readByte() == 1) {
            this.latitude = parcel.readDouble();
        }
        if(parcel.readByte() == 1) {
            this.longitude = parcel.readDouble();
        }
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
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writing 0 with no double for a null value keeps the next field aligned for the reader.
        out.writeByte(this.latitude != null ? (byte) 1 : (byte) 0);
        if(this.latitude != null) {
            out.writeDouble(this.latitude.doubleValue());
        }
        out.writeByte(this.longitude != null ? (byte) 1 : (byte) 0);
        if(this.longitude != null) {
            out.writeDouble(this.longitude.doubleValue());
        }
    }

    @Override
    public String toString() {
        return "GeoCoordinateVO{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                '}';
    }
}
