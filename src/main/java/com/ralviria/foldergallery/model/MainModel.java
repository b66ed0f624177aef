/*
 * Serializable container that Gson fills from the JSON key "adsid" into a list of AdsidModel
 * entries.
 */
package com.ralviria.foldergallery.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MainModel implements Serializable {


    private static final long serialVersionUID = 4554856712070587392L;
    @SerializedName("adsid")
    @Expose
    private ArrayList<AdsidModel> adsid = null;

    /**
     * Returns null when the parsed JSON lacked the key or nothing was set.
     */
    public ArrayList<AdsidModel> getAdsid() {
        return adsid;
    }

    public void setAdsid(ArrayList<AdsidModel> adsid) {
        this.adsid = adsid;
    }

}
