/*
 * Wrapper holding one AndroidVersionCls under the "android" key; it is both Parcelable and
 * Serializable. Its Parcel form is only the nested object, written with writeParcelable and read
 * back with that class's loader.
 */
package com.brabelor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VersionCls implements Parcelable, Serializable {
    public static final Creator<VersionCls> CREATOR = new Creator<VersionCls>() {
        @Override
        public VersionCls createFromParcel(Parcel in) {
            return new VersionCls(in);
        }

        @Override
        public VersionCls[] newArray(int size) {
            return new VersionCls[size];
        }
    };
    @SerializedName("android")
    AndroidVersionCls androidVersionCls;

    /**
     * Empty constructor for Gson and callers; the field stays null until it is set.
     */
    public VersionCls() {
    }

    protected VersionCls(Parcel in) {
        // The class loader lets the Parcel find AndroidVersionCls.CREATOR; a null written by
        // writeParcelable is read back as null.
        androidVersionCls = in.readParcelable(AndroidVersionCls.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public AndroidVersionCls getAndroidVersionCls() {
        return androidVersionCls;
    }

    public void setAndroidVersionCls(AndroidVersionCls androidVersionCls) {
        this.androidVersionCls = androidVersionCls;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(androidVersionCls, flags);
    }
}
