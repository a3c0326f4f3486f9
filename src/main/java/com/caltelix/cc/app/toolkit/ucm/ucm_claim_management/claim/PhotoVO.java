/*
 * Carries one photo's id, file path and name, capture date, caption and size, and converts it to
 * and from an Android Parcel. The parcel constructor reads the six fields in the order
 * writeToParcel writes them, with the date sent as its millisecond long.
 */
package com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class PhotoVO implements Parcelable {
	
	private long photoId;
	
	private String filePath;
	
	private String fileName;
	
	private Date capturedDate;
	
	private String caption;
	
	/**
	 * A plain long with no unit enforced here; it stays 0 until setFileSize runs.
	 */
	private long fileSize;

	public PhotoVO() {
		
	}
	
	/**
	 * Always builds a non-null capturedDate, since new Date(long) accepts any long; a stored 0
	 * reads back as the epoch date.
	 */
	protected PhotoVO(Parcel in) {
		photoId       = in.readLong();
		filePath      = in.readString();
		fileName      = in.readString();
		capturedDate  = new Date(in.readLong());
		caption       = in.readString();
		fileSize      = in.readLong();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(photoId);
		dest.writeString(filePath);
		dest.writeString(fileName);
		// capturedDate must be set before parceling, because a null date makes getTime throw
		// NullPointerException and the caption and size are then not written.
		dest.writeLong(capturedDate.getTime());
		dest.writeString(caption);
		dest.writeLong(fileSize);
	}
	
	public static final Creator<PhotoVO> CREATOR = new Creator<PhotoVO>() {
		@Override
		public PhotoVO createFromParcel(Parcel parcel) {
			return new PhotoVO(parcel);
		}

		@Override
		public PhotoVO[] newArray(int size) {
			return new PhotoVO[size];
		}
	};

	public long getPhotoId() {
		return this.photoId;
	}

	public void setPhotoId(long photoId) {
		this.photoId = photoId;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public Date getCapturedDate() {
		return this.capturedDate;
	}

	public void setCapturedDate(Date capturedDate) {
		this.capturedDate = capturedDate;
	}

	public String getCaption() {
		return this.caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
}
