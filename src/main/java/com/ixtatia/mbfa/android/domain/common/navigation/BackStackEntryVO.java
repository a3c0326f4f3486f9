/*
 * Parcelable pairing a back stack tag with an on-stack flag, so it can travel in a Bundle and be
 * rebuilt through CREATOR.
 */
package com.ixtatia.mbfa.android.domain.common.navigation;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Value object to represent an entry in the back stack
 */
public class BackStackEntryVO implements Parcelable {
    public static final Creator<BackStackEntryVO> CREATOR = new Creator<BackStackEntryVO>() {
        @Override
        public BackStackEntryVO createFromParcel(Parcel in) {
            return new BackStackEntryVO(in);
        }

        @Override
        public BackStackEntryVO[] newArray(int size) {
            return new BackStackEntryVO[size];
        }
    };
    public boolean isOnBackStack;
    public String tag;

    public BackStackEntryVO(String tag, boolean isOnBackStack) {
        this.tag = tag;
        this.isOnBackStack = isOnBackStack;
    }

    /**
     * Reads fields in the same order writeToParcel writes them, byte flag then tag; changing one
     * order without the other misreads the parcel.
     */
    protected BackStackEntryVO(Parcel in) {
        isOnBackStack = in.readByte() != 0;
        tag = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans go as one byte, 1 for true and 0 for false; the reader treats any nonzero byte
        // as true.
        dest.writeByte((byte) (isOnBackStack ? 1 : 0));
        dest.writeString(tag);
    }

    @Override
    public String toString() {
        return "BackStackEntryVO{" +
                "isOnBackStack=" + isOnBackStack +
                ", tag='" + tag + '\'' +
                '}';
    }
}
