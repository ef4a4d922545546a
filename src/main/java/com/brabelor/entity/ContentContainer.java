/*
 * Top-level Gson model of the content response, holding the version list, privacy URL, categories,
 * Android version entry and two ad settings. It only stores parsed values. The getters return the
 * stored lists themselves, so changes made through them show up in this object. Any key missing
 * from the JSON leaves its field null.
 */
package com.brabelor.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ContentContainer {

    @SerializedName("Version")
    ArrayList<version_Entity> Version_List;

    @SerializedName("PrivacyUrl")
    String strPrivacyUrl;

    @SerializedName("Content")
    ArrayList<CategoriesEntity> categoriesEntities;

    /**
     * The same Android version shape that VersionCls wraps, embedded here directly in the
     * response.
     */
    @SerializedName("android")
    AndroidVersionCls androidVersionCls;

    @SerializedName("AdMobBanner")
    AdCls adMobBanner;

    /**
     * The AdMobInterstitialsTime key is parsed as a full AdCls, with the same fields as the banner
     * entry.
     */
    @SerializedName("AdMobInterstitialsTime")
    AdCls adMobInterstitials;


    public AdCls getAdMobBanner() {
        return adMobBanner;
    }

    public AdCls getAdMobInterstitials() {
        return adMobInterstitials;
    }

    public AndroidVersionCls getAndroidVersionCls() {
        return androidVersionCls;
    }

    public ArrayList<CategoriesEntity> getCategoriesEntities() {
        return categoriesEntities;
    }

    public String getStrPrivacyUrl() {
        return strPrivacyUrl;
    }

    public ArrayList<version_Entity> getVersion_List() {
        return Version_List;
    }

    public void setAdMobBanner(AdCls adMobBanner) {
        this.adMobBanner = adMobBanner;
    }

    public void setAdMobInterstitials(AdCls adMobInterstitials) {
        this.adMobInterstitials = adMobInterstitials;
    }

    public void setAndroidVersionCls(AndroidVersionCls androidVersionCls) {
        this.androidVersionCls = androidVersionCls;
    }

    public void setCategoriesEntities(ArrayList<CategoriesEntity> categoriesEntities) {
        this.categoriesEntities = categoriesEntities;
    }

    public void setStrPrivacyUrl(String strPrivacyUrl) {
        this.strPrivacyUrl = strPrivacyUrl;
    }

    public void setVersion_List(ArrayList<version_Entity> version_List) {
        Version_List = version_List;
    }
}
