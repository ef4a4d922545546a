/*
 * Gson model for one entry in the Version list; version stays 0.1 when the key is absent.
 */
package com.brabelor.entity;

import com.google.gson.annotations.SerializedName;

public class version_Entity {

    @SerializedName("version")
    public float version = 0.1f;


}
