/*
 * Holds one child entry (id, name, image and a signed flag kept as a string) and lets it be passed
 * through a Parcel. writeToParcel writes the four strings in a fixed order, and CREATOR reads them
 * back in that same order through the four-argument constructor, so the two must change together.
 */
package com.torrevan.joycampus.parent.view.uievent.rollcall;

import android.os.Parcel;
import android.os.Parcelable;

public class SignBabyinfo implements Parcelable{
	
	/**
	 * headerId is not written to the Parcel, so a copy rebuilt by CREATOR always has headerId 0.
	 */
	private int headerId;
	private String babyid;
	private String babyname;
	private String babyimg;
	private String isSigned;
	
	public SignBabyinfo(){
		
	}
	
	public SignBabyinfo(String babyid, String babyname, String babyimg,String isSigned) {
		super();
		this.babyid = babyid;
		this.babyname = babyname;
		this.babyimg = babyimg;
		this.isSigned = isSigned;
	}
	public int getHeaderId() {
		return headerId;
	}
	public void setHeaderId(int headerId) {
		this.headerId = headerId;
	}
	public String getBabyid() {
		return babyid;
	}
	public void setBabyid(String babyid) {
		this.babyid = babyid;
	}
	public String getBabyname() {
		return babyname;
	}
	public void setBabyname(String babyname) {
		this.babyname = babyname;
	}
	public String getBabyimg() {
		return babyimg;
	}
	public void setBabyimg(String babyimg) {
		this.babyimg = babyimg;
	}
	public String getIsSigned() {
		return isSigned;
	}
	public void setIsSigned(String isSigned) {
		this.isSigned = isSigned;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<SignBabyinfo> CREATOR = new Creator<SignBabyinfo>() {
		@Override
		public SignBabyinfo createFromParcel(Parcel source) {
			// Java evaluates the arguments left to right, so the four reads fill babyid, babyname,
			// babyimg and isSigned in the same order writeToParcel wrote them.
			return new SignBabyinfo(source.readString(), source.readString(), source.readString(),source.readString());
		}

		@Override
		public SignBabyinfo[] newArray(int size) {
			return new SignBabyinfo[size];
		}
	};
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(babyid);
		dest.writeString(babyname);
		dest.writeString(babyimg);
		dest.writeString(isSigned);
	}

	
}
