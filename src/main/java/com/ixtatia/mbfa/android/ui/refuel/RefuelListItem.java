package com.ixtatia.mbfa.android.ui.refuel;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixtatia.mbfa.android.domain.refuel.RefuelVO;

/** View object of {@link RefuelVO} which is used within a {@link android.widget.ListView}.
 *  Allows {@link android.widget.ListView} to "replace" values without accessing the original object (VO object is used as immutable object).
 *  Additionally allows to add different views e.g. headers to the same adapter.
 */
public class RefuelListItem implements Parcelable {

    public static final Creator<RefuelListItem> CREATOR = new Creator<RefuelListItem>() {
        @Override
        public RefuelListItem createFromParcel(Parcel source) {
            return new RefuelListItem(source);
        }

        @Override
        public RefuelListItem[] newArray(int size) {
            return new RefuelListItem[size];
        }
    };
    /** The refuelVO Object **/
    RefuelVO refuelVO;
    /** information if the object is selected **/
    boolean selected = false;
    /** information if the object is selectable  **/
    boolean selectable = false;
    /** header information of the object **/
    String headerData;
    /** the actual id of the object **/
    String id;

    /**
     * Read order must match writeToParcel exactly: refuelVO, selectable, selected, headerData, id.
     * Each boolean is one byte, and any nonzero byte reads as true.
     */
    protected RefuelListItem(Parcel in) {
        this.refuelVO = in.readParcelable(RefuelVO.class.getClassLoader());
        this.selectable = in.readByte() != 0;
        this.selected = in.readByte() != 0;
        this.headerData = in.readString();
        this.id = in.readString();
    }

    /**
     * Initializes the {@link RefuelListItem} with a refueling object
     *
     * @param id         id of the item
     * @param refuelVO   The refueling object
     * @param headerData information if the object contains header information (e.g. month header)
     */
    public RefuelListItem(String id, RefuelVO refuelVO, String headerData) {
        // selected and selectable start as false; the caller sets them afterwards.
        this.id = id;
        this.refuelVO = refuelVO;
        this.headerData = headerData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.refuelVO, flags);
        dest.writeByte(selectable ? (byte) 1 : (byte) 0);
        dest.writeByte(selected ? (byte) 1 : (byte) 0);
        dest.writeString(this.headerData);
        dest.writeString(this.id);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final RefuelListItem that = (RefuelListItem) o;

        // Equality depends only on id, so items with the same id are equal even if their refuel or
        // selection state differ. id must be non-null for equals and hashCode.
        return this.id.equals(that.id);

    }

    @Override
    public int hashCode() {
        // Must stay consistent with equals, which compares only id.
        return this.id.hashCode();
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("RefuelListItem{");
        builder.append("id='").append(this.id).append("'");
        builder.append("headerData='").append(this.headerData).append("'");
        builder.append(", refuelVO=").append(this.refuelVO);
        builder.append(", selected=").append(this.selected);
        builder.append(", selectable=").append(this.selectable);
        builder.append("}");
        return builder.toString();
    }
}
