/*
 * Wraps a single image URL so it can be passed between Android components as a Parcelable.
 */
package com.melnelia.mvb.Entities;

import android.os.Parcel;
import android.os.Parcelable;

public class GalleryEntity implements Parcelable {
    public String imageUrl;

    public GalleryEntity(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Reads back the one string that writeToParcel writes, so a null imageUrl round-trips as null.
     */
    public GalleryEntity(Parcel in) {
        imageUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Factory that Android uses to rebuild instances and arrays from a Parcel.
     */
    public static Creator<GalleryEntity> CREATOR = new Creator<GalleryEntity>() {
        @Override
        public GalleryEntity createFromParcel(Parcel in) {
            return new GalleryEntity(in);
        }

        @Override
        public GalleryEntity[] newArray(int size) {
            return new GalleryEntity[size];
        }
    };
}
