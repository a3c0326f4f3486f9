/*
 * Parcelable country row carrying a code, a name and a selected flag, so the activity can save the
 * whole list and its selection in a Bundle.
 */
package com.ixtatia.mbfa.android.ui.firststart.countryselection;

import android.os.Parcel;
import android.os.Parcelable;

public class CountryItem implements Parcelable
{
    String code;
    String name;
    boolean selected = false;

    /**
     * Reads the fields in the order writeToParcel writes them: name, code, then selected as a
     * byte. Changing only one side breaks restoring.
     */
    private CountryItem(Parcel in)
    {
        this.name = in.readString();
        this.code = in.readString();
        this.selected = in.readByte() != 0;
    }

    public CountryItem(String name, String code)
    {
        this.name = name;
        this.code = code;
        this.selected = false;

    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Creator<CountryItem> CREATOR = new Creator<CountryItem>()
    {
        @Override
        public CountryItem createFromParcel(Parcel source)
        {
            return new CountryItem(source);
        }

        @Override
        public CountryItem[] newArray(int size)
        {
            return new CountryItem[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(name);
        dest.writeString(code);
        // Stored as 1 or 0; on reading, any nonzero byte counts as true.
        dest.writeByte((byte) (this.selected ? 1 : 0));
    }
}
