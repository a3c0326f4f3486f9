/*
 * Carries an affinity's id and name and converts them to and from an Android Parcel. The parcel
 * constructor reads the id and then the name, in the same order that writeToParcel writes them, so
 * adding a field means changing both.
 */
package com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim;

import android.os.Parcel;
import android.os.Parcelable;

public class AffinityVO implements Parcelable {
	
	private long affinityId;
	
	private String affinityName;

	public AffinityVO() {
		
	}
	
	protected AffinityVO(Parcel in) {
		affinityId = in.readLong();
		affinityName = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(affinityId);
		dest.writeString(affinityName);
	}
	
	/**
	 * Parcel readers use this CREATOR to rebuild instances through the protected parcel
	 * constructor.
	 */
	public static final Creator<AffinityVO> CREATOR = new Creator<AffinityVO>() {
		@Override
		public AffinityVO createFromParcel(Parcel parcel) {
			return new AffinityVO(parcel);
		}

		@Override
		public AffinityVO[] newArray(int size) {
			return new AffinityVO[size];
		}
	};

	public long getAffinityId() {
		return this.affinityId;
	}

	public void setAffinityId(long affinityId) {
		this.affinityId = affinityId;
	}

	public String getAffinityName() {
		return this.affinityName;
	}

	public void setAffinityName(String affinityName) {
		this.affinityName = affinityName;
	}
}
