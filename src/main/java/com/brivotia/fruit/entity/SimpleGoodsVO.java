/*
 * Reduced goods record (Id, name, thumbnail, number) that implements Parcelable so it can be
 * placed in a Parcel, for example inside an Intent or Bundle extra. writeToParcel writes the four
 * fields in order and CREATOR reads them back in that same order.
 */
package com.brivotia.fruit.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SimpleGoodsVO implements Parcelable {
	String Id;
	String name;
	String thumbnail;
	int number;
	
	/**
	 * Reads must follow the exact sequence of writeToParcel: String, String, String, int;
	 * reordering either side shifts values into the wrong fields.
	 */
	public static final Parcelable.Creator<SimpleGoodsVO> CREATOR = new Parcelable.Creator<SimpleGoodsVO>(){
		
		@Override
		public SimpleGoodsVO createFromParcel(Parcel source) {
			SimpleGoodsVO item = new SimpleGoodsVO();
			item.setId(source.readString());
			item.setName(source.readString());
			item.setThumbnail(source.readString());
			item.setNumber(source.readInt());
			return item;
		}

		@Override
		public SimpleGoodsVO[] newArray(int size) {
			return new SimpleGoodsVO[size];
		}
	};

	/**
	 * Returns 0 because no file descriptors are written.
	 */
	@Override
	public int describeContents() {
		
		return 0;
	}
	
	public String getId() {
		return Id;
	}
	public String getName() {
		return name;
	}
	
	
	public int getNumber() {
		return number;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setId(String id) {
		Id = id;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	

	public void setNumber(int number) {
		this.number = number;
	}
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(Id);
		dest.writeString(name);
		dest.writeString(thumbnail);
		dest.writeInt(number);
	}
}
