/*
 * A thumbnail and full image address pair that Gson fills from JSON and that can be flattened into
 * a Parcel. CREATOR connects writeToParcel with the Parcel constructor, both for Android and for
 * HomeworkInfo's createTypedArrayList.
 */
package com.torrevan.joycampus.common.bean.other;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrevan.joycampus.common.GlobalParams;

/**
 * 图片: 缩略图地址与原图地址
 * Parcelable, 因为 HomeworkInfo 经 Intent 传递时会带上它的图片列表
 */
public class ImageBean implements Parcelable {
    /**
     * 缩略图地址
     */
    private String thum;
    /**
     * 原图地址
     */
    private String img;

    public ImageBean() {
    }

    /**
     * The read order must match writeToParcel exactly (thum, then img), because a parcel carries
     * values without names.
     */
    protected ImageBean(Parcel in) {
        thum = in.readString();
        img = in.readString();
    }

    public String getThum() {
        return thum;
    }

    public void setThum(String thum) {
        this.thum = thum;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(thum);
        dest.writeString(img);
    }

    public static final Creator<ImageBean> CREATOR = new Creator<ImageBean>() {
        @Override
        public ImageBean createFromParcel(Parcel in) {
            return new ImageBean(in);
        }

        @Override
        public ImageBean[] newArray(int size) {
            return new ImageBean[size];
        }
    };

    @Override
    public String toString() {
        return GlobalParams.mGson.toJson(this);
    }
}
