/*
 * Carries a search filter made of a list of AffinityVO entries and passes it through an Android
 * Parcel as a single list.
 */
package com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SearchVO implements Parcelable {
	
	private List<AffinityVO> affinities;
	
	public SearchVO() {
		
	}
	
	protected SearchVO(Parcel in) {
		// Elements are rebuilt with AffinityVO's class loader; a list written as null, including
		// the unset default, comes back null.
		affinities = in.readArrayList(AffinityVO.class.getClassLoader());
	}

	public static final Parcelable.Creator<SearchVO> CREATOR = new Parcelable.Creator<SearchVO>() {
		@Override
		public SearchVO createFromParcel(Parcel in) {
			return new SearchVO(in);
		}

		@Override
		public SearchVO[] newArray(int size) {
			return new SearchVO[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeList stores the length and then each AffinityVO, which is what readArrayList
		// expects on the other side.
		dest.writeList(affinities);
	}

	public List<AffinityVO> getAffinities() {
		return this.affinities;
	}

	public void setAffinities(List<AffinityVO> affinities) {
		this.affinities = affinities;
	}
}
