/*
 * Gson model for one ad setting, mapping the JSON keys weight, Time, id and isActive. weight and
 * isActive stay strings as received, and toString reports only id and isActive.
 */
package com.brabelor.entity;

import com.google.gson.annotations.SerializedName;

public class AdCls {
    @SerializedName("weight")
    String weight;
    /**
     * The JSON key is capitalised "Time"; the field stays 0 when the key is absent.
     */
    @SerializedName("Time")
    int Time;
    @SerializedName("id")
    private String id;
    @SerializedName("isActive")
    private String isActive;

    public String getId() {
        return id;
    }

    public String getIsActive() {
        return isActive;
    }

    public int getTime() {
        return Time;
    }

    public String getWeight() {
        return weight;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsActive(String active) {
        isActive = active;
    }

    public void setTime(int time) {
        Time = time;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    @Override
    public String toString() {
        return "ClassPojo [isActive = " + isActive + ", id = " + id + "]";
    }
}
