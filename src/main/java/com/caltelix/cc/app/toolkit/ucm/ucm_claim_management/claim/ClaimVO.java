/*
 * Carries one claim's data and flattens it into an Android Parcel and back; the data covers its
 * id, title, dates, incident details, affinity, and attached persons, photos and voice memos.
 * writeToParcel and the parcel constructor must keep the same field order, because Parcel values
 * are read back by position: longs and strings first, then the affinity and the three lists. Null
 * dates travel as the Long.MIN_VALUE sentinel and return as null, and null strings, a null
 * affinity and null lists come back null.
 */
package com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.List;

public class ClaimVO implements Parcelable {

    private long claimId;

    private String title;
    
    private Date createdDate;

    private Date updatedDate;

    private String incidentLocation;

    private String incidentCity;

    private String incidentZipCode;
    
    private String incidentCountry;

    private String incidentDescription;

    private String policeReport;

    private String insurerName;

    private String notes;
    
    private AffinityVO affinity;
    
    private List<PersonVO> persons;
    
    private List<PhotoVO> photos;
    
    private List<VoiceMemoVO> voiceMemos;
    
    public ClaimVO() {
    	
    }
    
    /**
     * Sets only the title, createdDate and affinity. claimId stays 0, and updatedDate, the
     * incident fields and all three lists stay null.
     */
    public ClaimVO(String title, Date createdDate, AffinityVO affinity) {
    	this.title = title;
    	this.createdDate = createdDate;
    	this.affinity = affinity;
    }
    
	/**
	 * Reads fields in exactly the order writeToParcel writes them; swapping two readString calls
	 * would silently move values between fields.
	 */
	protected ClaimVO(Parcel in) {
		claimId = in.readLong();
		title = in.readString();
		createdDate = readDate(in);
		updatedDate = readDate(in);
		incidentLocation = in.readString();
		incidentCity = in.readString();
		incidentZipCode = in.readString();
		incidentCountry = in.readString();
		incidentDescription = in.readString();
		policeReport = in.readString();
		insurerName = in.readString();
		notes = in.readString();
		// AffinityVO's class loader lets the parcel load the class and find its CREATOR.
		affinity = in.readParcelable(AffinityVO.class.getClassLoader());
		// readArrayList returns an ArrayList whose elements are rebuilt with the given loader; a
		// list written as null comes back null.
		persons = in.readArrayList(PersonVO.class.getClassLoader());
		photos = in.readArrayList(PhotoVO.class.getClassLoader());
		voiceMemos = in.readArrayList(VoiceMemoVO.class.getClassLoader());
	}

	/**
	 * For example, a stored 0 reads back as new Date(0), while Long.MIN_VALUE reads back as null;
	 * a real Date at Long.MIN_VALUE would also return null.
	 */
	private static Date readDate(Parcel in) {
		long time = in.readLong();
		return time == Long.MIN_VALUE ? null : new Date(time);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(claimId);
		dest.writeString(title);
		// Writes Long.MIN_VALUE for a missing date so that readDate can restore null rather than a
		// Date.
		dest.writeLong(createdDate != null ? createdDate.getTime() : Long.MIN_VALUE);
		dest.writeLong(updatedDate != null ? updatedDate.getTime() : Long.MIN_VALUE);
		dest.writeString(incidentLocation);
		dest.writeString(incidentCity);
		dest.writeString(incidentZipCode);
		dest.writeString(incidentCountry);
		dest.writeString(incidentDescription);
		dest.writeString(policeReport);
		dest.writeString(insurerName);
		dest.writeString(notes);
		// flags is passed on to AffinityVO's own writeToParcel.
		dest.writeParcelable(affinity, flags);
		// writeList stores a length and then each element; a null list is stored as length -1,
		// which readArrayList turns back into null.
		dest.writeList(persons);
		dest.writeList(photos);
		dest.writeList(voiceMemos);
	}
	
	/**
	 * Lets Parcel readers rebuild a ClaimVO through the protected parcel constructor; newArray
	 * supplies typed arrays when ClaimVO arrays are read.
	 */
	public static final Creator<ClaimVO> CREATOR = new Creator<ClaimVO>() {
		@Override
		public ClaimVO createFromParcel(Parcel parcel) {
			return new ClaimVO(parcel);
		}

		@Override
		public ClaimVO[] newArray(int size) {
			return new ClaimVO[size];
		}
	};

	public long getClaimId() {
		return claimId;
	}

	public void setClaimId(long claimId) {
		this.claimId = claimId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public Date getUpdatedDate() {
		return updatedDate;
	}

	public void setUpdatedDate(Date updatedDate) {
		this.updatedDate = updatedDate;
	}

	public String getIncidentLocation() {
		return incidentLocation;
	}

	public void setIncidentLocation(String incidentLocation) {
		this.incidentLocation = incidentLocation;
	}

	public String getIncidentCity() {
		return incidentCity;
	}

	public void setIncidentCity(String incidentCity) {
		this.incidentCity = incidentCity;
	}

	public String getIncidentZipCode() {
		return incidentZipCode;
	}

	public void setIncidentZipCode(String incidentZipCode) {
		this.incidentZipCode = incidentZipCode;
	}

	public String getIncidentCountry() {
		return incidentCountry;
	}

	public void setIncidentCountry(String incidentCountry) {
		this.incidentCountry = incidentCountry;
	}

	public String getIncidentDescription() {
		return incidentDescription;
	}

	public void setIncidentDescription(String incidentDescription) {
		this.incidentDescription = incidentDescription;
	}

	public String getPoliceReport() {
		return policeReport;
	}

	public void setPoliceReport(String policeReport) {
		this.policeReport = policeReport;
	}

	public String getInsurerName() {
		return insurerName;
	}

	public void setInsurerName(String insurerName) {
		this.insurerName = insurerName;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public AffinityVO getAffinity() {
		return affinity;
	}

	public void setAffinity(AffinityVO affinity) {
		this.affinity = affinity;
	}

	/**
	 * Returns the stored list itself, not a copy, so additions made through it change this claim.
	 */
	public List<PersonVO> getPersons() {
		return persons;
	}

	public void setPersons(List<PersonVO> persons) {
		this.persons = persons;
	}

	public List<PhotoVO> getPhotos() {
		return photos;
	}

	public void setPhotos(List<PhotoVO> photos) {
		this.photos = photos;
	}

	public List<VoiceMemoVO> getVoiceMemos() {
		return voiceMemos;
	}

	public void setVoiceMemos(List<VoiceMemoVO> voiceMemos) {
		this.voiceMemos = voiceMemos;
	}
}
