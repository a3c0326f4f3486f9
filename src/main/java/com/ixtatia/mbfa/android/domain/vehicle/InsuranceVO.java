/*
 * Carries an insurance's name, mail, number and owner between Android components as a Parcelable:
 * writeToParcel flattens the four strings into a Parcel, and CREATOR rebuilds an object from one
 * through the protected Parcel constructor.
 */
package com.ixtatia.mbfa.android.domain.vehicle;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Value object of the insurance of a vehicle; stored as {@link InsuranceEntity}.
 */
public class InsuranceVO implements Parcelable {
    public String name;
    public String mail;
    public String number;
    public String owner;

    public InsuranceVO() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them (name, mail, number, owner);
     * changing one order without the other puts the values into the wrong fields.
     */
    protected InsuranceVO(Parcel in) {
        name = in.readString();
        mail = in.readString();
        number = in.readString();
        owner = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero means the Parcel holds no file descriptors, which fits since only strings are
        // written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(mail);
        dest.writeString(number);
        dest.writeString(owner);
    }

    public static final Creator<InsuranceVO> CREATOR = new Creator<InsuranceVO>() {
        @Override
        public InsuranceVO createFromParcel(Parcel in) {
            return new InsuranceVO(in);
        }

        @Override
        public InsuranceVO[] newArray(int size) {
            return new InsuranceVO[size];
        }
    };

    @Override
    public String toString() {
        return "InsuranceVO{name='" + name + "', mail='" + mail + "', number='" + number + "', owner='" + owner + "'}";
    }
}
