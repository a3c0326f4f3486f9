/*
 * Adds a changed flag to a copy of a VehicleVO and carries it through a Parcel, writing the flag
 * after all of the parent's fields.
 */
package com.ixtatia.mbfa.android.domain.vehicle;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Extension of the {@link VehicleVO} carrying an additional change flag.
 */
public class VehicleChangeVO extends VehicleVO implements Parcelable {

	public boolean changed;

	/**
	 * The copy comes from VehicleVO's copy constructor, which shares the insurance, contact and
	 * dealer objects rather than duplicating them.
	 */
	public VehicleChangeVO(VehicleVO vehicle, boolean changed) {
		super(vehicle);
		this.changed = changed;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(changed ? 1 : 0);
	}

	/**
	 * Parent fields must be read first, in the same order that writeToParcel wrote them.
	 */
	protected VehicleChangeVO(Parcel in) {
		super(in);
		changed = in.readByte() != 0;
	}

	public static final Creator<VehicleChangeVO> CREATOR = new Creator<VehicleChangeVO>() {
		@Override
		public VehicleChangeVO createFromParcel(Parcel in) {
			return new VehicleChangeVO(in);
		}

		@Override
		public VehicleChangeVO[] newArray(int size) {
			return new VehicleChangeVO[size];
		}
	};
}
