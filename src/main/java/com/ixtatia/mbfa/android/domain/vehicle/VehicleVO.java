package com.ixtatia.mbfa.android.domain.vehicle;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixtatia.mbfa.android.domain.contact.ContactVO;
import com.ixtatia.mbfa.android.domain.dealer.DealerVO;

/**
 * Value object describing properties of a vehicle within a users list of
 * vehicles. A vehicle may contain information about several associations it has
 * to other users, contacts or the user itself.
 */
public class VehicleVO implements Parcelable, Comparable {
	/**
	 * Database row id; it stays 0 until it is read from or written back by the repository.
	 */
	public long id;
	public String vin;
	public String name;
	public String plate;
	public String imagePath;
	public String obdAdapterId;
	public boolean markedForDeletion;
	public InsuranceVO insurance;
	public ContactVO contact;
	public DealerVO dealer;
	public String userId;

	// Vehicles are compared by their VIN
	@Override
	public int compareTo(Object another) {
		// Negating that-versus-this gives ascending VIN order. A non-VehicleVO argument throws
		// ClassCastException, and a null VIN on either side throws NullPointerException.
		VehicleVO that = (VehicleVO) another;
		return -that.vin.compareTo(this.vin);
	}

	public VehicleVO() {
	}

	public VehicleVO(final String vin) {
		this.vin = vin;
	}

	public VehicleVO(final String vin, final String name, final String plate) {
		this(vin);
		this.name = name;
		this.plate = plate;
	}

	/**
	 * Retrieves name from vehicle however if name is empty plate will be
	 * returned, if also plate is empty then vin will be returned.
	 * 
	 * @return name of the vehicle
	 */
	public final String getDisplayName() {
		// Empty strings count as missing. For example, name "" and plate null fall through to the
		// VIN.
		return name != null && !name.isEmpty() ? name : plate != null && !plate.isEmpty() ? plate : vin;
	}

	/**
	 * Must read in exactly the order writeToParcel writes. Moving one field on only one side
	 * shifts every later value.
	 */
	protected VehicleVO(Parcel in) {
		id = in.readLong();
		vin = in.readString();
		name = in.readString();
		plate = in.readString();
		obdAdapterId = in.readString();
		imagePath = in.readString();
		dealer = in.readParcelable(DealerVO.class.getClassLoader());
		insurance = in.readParcelable(InsuranceVO.class.getClassLoader());
		contact = in.readParcelable(ContactVO.class.getClassLoader());
		userId = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(vin);
		dest.writeString(name);
		dest.writeString(plate);
		dest.writeString(obdAdapterId);
		dest.writeString(imagePath);
		dest.writeParcelable(dealer, flags);
		dest.writeParcelable(insurance, flags);
		dest.writeParcelable(contact, flags);
		dest.writeString(userId);
	}

	public static final Creator<VehicleVO> CREATOR = new Creator<VehicleVO>() {
		@Override
		public VehicleVO createFromParcel(Parcel in) {
			return new VehicleVO(in);
		}

		@Override
		public VehicleVO[] newArray(int size) {
			return new VehicleVO[size];
		}
	};

	/**
	 * Create a new vehicle value object from the passed object by copying its
	 * values (shallow copy)
	 */
	public VehicleVO(VehicleVO vehicle) {
		this.id = vehicle.id;
		this.vin = vehicle.vin;
		this.name = vehicle.name;
		this.plate = vehicle.plate;
		this.obdAdapterId = vehicle.obdAdapterId;
		this.imagePath = vehicle.imagePath;
		this.dealer = vehicle.dealer;
		this.insurance = vehicle.insurance;
		this.contact = vehicle.contact;
		this.userId = vehicle.userId;
	}

	@Override
	public String toString() {
		return "VehicleVO{"
				+ "id=" + id
				+ ", vin='" + vin + '\''
				+ ", name='" + name + '\''
				+ ", plate='" + plate + '\''
				+ ", imagePath='" + imagePath + '\''
				+ ", obdAdapterId='" + obdAdapterId + '\''
				+ ", markedForDeletion=" + markedForDeletion
				+ ", insurance=" + insurance
				+ ", contact=" + contact
				+ ", dealer=" + dealer
				+ ", userId='" + userId + '\''
				+ '}';
	}
}
