/*
 * Carries a contact person's name, phone and mail between Android components as a Parcelable:
 * writeToParcel flattens the three strings into a Parcel, and CREATOR rebuilds an object from one
 * through the protected Parcel constructor.
 */
package com.ixtatia.mbfa.android.domain.contact;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Value object of the contact person of a vehicle; stored as {@link Contact}.
 */
public class ContactVO implements Parcelable {
    public String name;
    public String phone;
    public String mail;

    public ContactVO() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them (name, phone, mail); changing
     * one order without the other puts the values into the wrong fields.
     */
    protected ContactVO(Parcel in) {
        name = in.readString();
        phone = in.readString();
        mail = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(mail);
    }

    public static final Creator<ContactVO> CREATOR = new Creator<ContactVO>() {
        @Override
        public ContactVO createFromParcel(Parcel in) {
            return new ContactVO(in);
        }

        @Override
        public ContactVO[] newArray(int size) {
            return new ContactVO[size];
        }
    };

    @Override
    public String toString() {
        return "ContactVO{name='" + name + "', phone='" + phone + "', mail='" + mail + "'}";
    }
}
