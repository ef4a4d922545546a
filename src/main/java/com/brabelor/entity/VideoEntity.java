/*
 * Gson model for one video: id, title, video link, thumbnail link, description, a size string and
 * a new flag. It is Parcelable so it can be passed between Android components, and writeToParcel
 * and readFromParcel must keep the same field order. The size is kept as the string received, not
 * a number.
 */
package com.brabelor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VideoEntity implements Parcelable {
    /**
     * Declared with the raw Creator type, so code using CREATOR directly gets Object results and
     * must cast them to VideoEntity.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public VideoEntity createFromParcel(Parcel in) {
            return new VideoEntity(in);
        }

        @Override
        public VideoEntity[] newArray(int size) {
            return new VideoEntity[size];
        }
    };
    @SerializedName("Id")
    int iId;
    @SerializedName("Title")
    String strTitle;
    @SerializedName("VideoLink")
    String strVLink;
    @SerializedName("Tlink")
    String strVideoThubmnailLink;
    @SerializedName("Description")
    String strDec;
    @SerializedName("VideoSize")
    String strVideoSize;
    /**
     * JSON key Isnew; stays false when the key is absent.
     */
    @SerializedName("Isnew")
    boolean bIsVideoNew;

    public VideoEntity() {
    }

    public VideoEntity(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Order matches writeToParcel: the int id, five strings in field order, then one byte for the
     * flag.
     */
    private void readFromParcel(Parcel in) {

        iId = in.readInt();
        strTitle = in.readString();
        strVLink = in.readString();
        strVideoThubmnailLink = in.readString();
        strDec = in.readString();
        strVideoSize = in.readString();
        // Any non-zero byte reads as true; writeToParcel writes only 1 or 0.
        bIsVideoNew = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getStrDec() {
        return strDec;
    }

    public String getStrTitle() {
        return strTitle;
    }

    public String getStrVLink() {
        return strVLink;
    }

    public String getStrVideoSize() {
        return strVideoSize;
    }

    public String getStrVideoThubmnailLink() {
        return strVideoThubmnailLink;
    }

    public int getiId() {
        return iId;
    }

    public boolean isbIsVideoNew() {
        return bIsVideoNew;
    }

    public void setStrDec(String strDec) {
        this.strDec = strDec;
    }

    public void setStrTitle(String strTitle) {
        this.strTitle = strTitle;
    }

    public void setStrVLink(String strVLink) {
        this.strVLink = strVLink;
    }

    public void setStrVideoSize(String strVideoSize) {
        this.strVideoSize = strVideoSize;
    }

    public void setStrVideoThubmnailLink(String strVideoThubmnailLink) {
        this.strVideoThubmnailLink = strVideoThubmnailLink;
    }

    public void setbIsVideoNew(boolean bIsVideoNew) {
        this.bIsVideoNew = bIsVideoNew;
    }

    public void setiId(int iId) {
        this.iId = iId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(iId);
        dest.writeString(strTitle);
        dest.writeString(strVLink);
        dest.writeString(strVideoThubmnailLink);
        dest.writeString(strDec);
        dest.writeString(strVideoSize);
        // Parcel has no boolean writer used here, so the flag is stored as byte 1 for true and 0
        // for false.
        dest.writeByte((byte) (bIsVideoNew ? 1 : 0));
    }
}
