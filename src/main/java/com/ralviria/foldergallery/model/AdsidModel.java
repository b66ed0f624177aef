/*
 * One ad row from the ad-settings answer. Gson fills the four fields from the JSON keys named in
 * their SerializedName annotations, and every value stays a string, sizes and account types
 * included.
 */
package com.ralviria.foldergallery.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdsidModel implements Serializable {

    @SerializedName("ads_type")
    @Expose
    private String adsType;
    @SerializedName("ads_size")
    @Expose
    private String adsSize;
    @SerializedName("account_type")
    @Expose
    private String accountType;
    @SerializedName("ads_id")
    @Expose
    private String adsId;

    public String getAdsType() {
        return adsType;
    }

    public String getAdsSize() {
        return adsSize;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getAdsId() {
        return adsId;
    }
}
