/*
 * Gson model for one content category: its id, its name, the Tlink value and the videos listed
 * under VideoList. Fields missing from the JSON stay null, and the id stays 0.
 */
package com.brabelor.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CategoriesEntity {


    /**
     * Null, not an empty list, when the category JSON has no VideoList key.
     */
    @SerializedName("VideoList")
    ArrayList<VideoEntity> videoEntities;

    @SerializedName("id")
    int iId;

    @SerializedName("CatName")
    String strCategoryName;

    @SerializedName("Tlink")
    String strTLink;

    public String getStrCategoryName() {
        return strCategoryName;
    }

    public String getStrTLink() {
        return strTLink;
    }

    public ArrayList<VideoEntity> getVideoEntities() {
        return videoEntities;
    }

    public int getiId() {
        return iId;
    }

    public void setStrCategoryName(String strCategoryName) {
        this.strCategoryName = strCategoryName;
    }

    public void setStrTLink(String strTLink) {
        this.strTLink = strTLink;
    }

    public void setVideoEntities(ArrayList<VideoEntity> videoEntities) {
        this.videoEntities = videoEntities;
    }

    public void setiId(int iId) {
        this.iId = iId;
    }
}
