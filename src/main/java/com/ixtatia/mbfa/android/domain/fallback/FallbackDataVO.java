/*
 * Holds the resource ids, entry id and extra-message flag for one fallback display, and moves them
 * between Android components as a Parcelable. The parcel constructor and writeToParcel must read
 * and write the same five fields in the same order: text, layout, image, entry id, flag. If a
 * field is added to only one side, every later field is read from the wrong slot.
 */
package com.ixtatia.mbfa.android.domain.fallback;

import android.os.Parcel;
import android.os.Parcelable;

public class FallbackDataVO implements Parcelable {

    public static String DEFAULT_ID = "FALLBACK_ENTRY";
    public int textResId;
    /**
     * No constructor sets this, so it stays 0 unless a caller assigns it or a parcel restores it.
     */
    public int contentLayout;
    public int imageResId;
    /**
     * Only the four-argument constructor or a parcel sets this true; the other constructors leave
     * it false.
     */
    public boolean showExtra;

    private String entryId;

    public FallbackDataVO() {

    }

    /**
     * NO EXTRA MESSAGE SHOWN
     * @param textResId
     * @param imageResId
     * @param entryId
     */
    public FallbackDataVO(int textResId, int imageResId, String entryId) {
        this.textResId = textResId;
        this.imageResId = imageResId;
        this.entryId = entryId;
    }

    /**
     * EXTRA MESSAGE SHOWN
     * @param textResId
     * @param imageResId
     * @param entryId
     */
    public FallbackDataVO(int textResId, int imageResId, String entryId, byte showExtraMsg) {
        this.textResId = textResId;
        this.imageResId = imageResId;
        this.entryId = entryId;
        // This overload is the one that turns the extra message on; whatever byte is passed,
        // showExtra ends up true.
        this.showExtra = true;
    }

    protected FallbackDataVO(Parcel in) {
        textResId = in.readInt();
        contentLayout = in.readInt();
        imageResId = in.readInt();
        entryId = in.readString();
        // The flag travels as an int, 1 for true and 0 for false, to match writeToParcel; any
        // other value reads back as false.
        showExtra = in.readInt() == 1;;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(textResId);
        dest.writeInt(contentLayout);
        dest.writeInt(imageResId);
        dest.writeString(entryId);
        dest.writeInt(showExtra?1:0);
    }

    /**
     * Android looks up this static field to rebuild instances; createFromParcel hands the parcel
     * to the protected constructor.
     */
    public static final Creator<FallbackDataVO> CREATOR = new Creator<FallbackDataVO>() {
        @Override
        public FallbackDataVO createFromParcel(Parcel in) {
            return new FallbackDataVO(in);
        }

        @Override
        public FallbackDataVO[] newArray(int size) {
            return new FallbackDataVO[size];
        }
    };

    @Override
    public String toString() {
        return "FallbackDataVO{" +
                "textResId=" + textResId +
                ", contentLayout=" + contentLayout +
                ", imageResId=" + imageResId +
                ", id='" + entryId + '\'' +
                ", showExtra=" + showExtra +
                '}';
    }
}
