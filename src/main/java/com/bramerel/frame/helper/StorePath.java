/*
 * Carries an int tag and an image Uri through a Parcel, so the pair can be put in an Intent or
 * Bundle.
 */
package com.bramerel.frame.helper;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class StorePath implements Parcelable {
    public int tag;
    public Uri imageUri;

    public StorePath(int tag, Uri imageUri) {
        this.tag = tag;
        this.imageUri = imageUri;
    }

    /**
     * Reads the fields in the order writeToParcel writes them, int then Uri; changing one order
     * without the other corrupts every restored value.
     */
    protected StorePath(Parcel in) {
        tag = in.readInt();
        imageUri = in.readParcelable(Uri.class.getClassLoader());
    }

    public static final Creator<StorePath> CREATOR = new Creator<StorePath>() {
        @Override
        public StorePath createFromParcel(Parcel in) {
            return new StorePath(in);
        }

        @Override
        public StorePath[] newArray(int size) {
            return new StorePath[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(tag);
        dest.writeParcelable(imageUri, flags);
    }
}
