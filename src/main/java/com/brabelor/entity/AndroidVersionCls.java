/*
 * Holds a current and a threshold Android version entry, each a number plus a name, parsed by Gson
 * from current, currentname, threshold and thresholdname. It can be passed in a Parcel through
 * CREATOR or sent through Java serialization. The Parcel layout is threshold, threshold name,
 * current, current name.
 */
package com.brabelor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AndroidVersionCls implements Parcelable, Serializable {

    public static final Creator<AndroidVersionCls> CREATOR = new Creator<AndroidVersionCls>() {
        @Override
        public AndroidVersionCls createFromParcel(Parcel in) {
            return new AndroidVersionCls(in);
        }

        @Override
        public AndroidVersionCls[] newArray(int size) {
            return new AndroidVersionCls[size];
        }
    };
    /**
     * A fixed serialVersionUID means Java serialization does not derive one from the class shape,
     * so edits to the class do not change it.
     */
    private static final long serialVersionUID = 1L;
    @SerializedName("currentname")
    private String strCurrentName;
    @SerializedName("thresholdname")
    private String strThresholdName;
    @SerializedName("current")
    private int iCurrent;
    @SerializedName("threshold")
    private int iThreshold;

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later field.
     */
    protected AndroidVersionCls(Parcel in) {
        iThreshold = in.readInt();
        strThresholdName = in.readString();
        iCurrent = in.readInt();
        strCurrentName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public String getStrCurrentName() {
        return strCurrentName;
    }

    public String getStrThresholdName() {
        return strThresholdName;
    }

    public int getiCurrent() {
        return iCurrent;
    }

    public int getiThreshold() {
        return iThreshold;
    }

    public void setStrCurrentName(String strCurrentName) {
        this.strCurrentName = strCurrentName;
    }

    public void setStrThresholdName(String strThresholdName) {
        this.strThresholdName = strThresholdName;
    }

    public void setiCurrent(int iCurrent) {
        this.iCurrent = iCurrent;
    }

    public void setiThreshold(int iThreshold) {
        this.iThreshold = iThreshold;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(iThreshold);
        dest.writeString(strThresholdName);
        dest.writeInt(iCurrent);
        dest.writeString(strCurrentName);
    }
}
