/*
 * Carries one voice memo's id, file path, recording date, duration and description, and converts
 * it to and from an Android Parcel. The parcel constructor must read the five fields in the order
 * writeToParcel writes them: long, string, long, int, string.
 */
package com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class VoiceMemoVO implements Parcelable {
	
	private long voiceMemoId;
	
	private String filePath;
	
	private Date recordedDate;
	
	/**
	 * An int written with writeInt and read with readInt, so it round-trips exactly; for example,
	 * 90 stays 90.
	 */
	private int durationSeconds;
	
	private String description;

	public VoiceMemoVO() {
		
	}
	
	protected VoiceMemoVO(Parcel in) {
		voiceMemoId      = in.readLong();
		filePath         = in.readString();
		// Always yields a non-null Date that restores whatever millisecond value was written.
		recordedDate     = new Date(in.readLong());
		durationSeconds  = in.readInt();
		description      = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(voiceMemoId);
		dest.writeString(filePath);
		// recordedDate must be non-null before parceling, otherwise getTime throws
		// NullPointerException partway through the write.
		dest.writeLong(recordedDate.getTime());
		dest.writeInt(durationSeconds);
		dest.writeString(description);
	}
	
	public static final Creator<VoiceMemoVO> CREATOR = new Creator<VoiceMemoVO>() {
		@Override
		public VoiceMemoVO createFromParcel(Parcel parcel) {
			return new VoiceMemoVO(parcel);
		}

		@Override
		public VoiceMemoVO[] newArray(int size) {
			return new VoiceMemoVO[size];
		}
	};

	public long getVoiceMemoId() {
		return this.voiceMemoId;
	}

	public void setVoiceMemoId(long voiceMemoId) {
		this.voiceMemoId = voiceMemoId;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public Date getRecordedDate() {
		return this.recordedDate;
	}

	public void setRecordedDate(Date capturedDate) {
		this.recordedDate = capturedDate;
	}

	public int getDurationSeconds() {
		return this.durationSeconds;
	}

	public void setDurationSeconds(int durationSeconds) {
		this.durationSeconds = durationSeconds;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
