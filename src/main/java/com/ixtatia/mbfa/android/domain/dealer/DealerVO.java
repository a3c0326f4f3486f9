/*
 * Carries a dealer's outlet id, name and phone between Android components as a Parcelable:
 * writeToParcel flattens the three strings into a Parcel, and CREATOR rebuilds an object from one
 * through the protected Parcel constructor.
 */
package com.ixtatia.mbfa.android.domain.dealer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Value object of a dealer (outlet) of a vehicle; stored as {@link DealerRecord}.
 */
public class DealerVO implements Parcelable {
    public String outletId;
    public String name;
    public String phone;

    public DealerVO() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them (outletId, name, phone);
     * changing one order without the other puts the values into the wrong fields.
     */
    protected DealerVO(Parcel in) {
        outletId = in.readString();
        name = in.readString();
        phone = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(outletId);
        dest.writeString(name);
        dest.writeString(phone);
    }

    public static final Creator<DealerVO> CREATOR = new Creator<DealerVO>() {
        @Override
        public DealerVO createFromParcel(Parcel in) {
            return new DealerVO(in);
        }

        @Override
        public DealerVO[] newArray(int size) {
            return new DealerVO[size];
        }
    };

    @Override
    public String toString() {
        return "DealerVO{outletId='" + outletId + "', name='" + name + "', phone='" + phone + "'}";
    }
}
