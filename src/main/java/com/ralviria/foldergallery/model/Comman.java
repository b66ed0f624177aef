/*
 * Static settings shared across the whole process: an id string and account type for each of three
 * ad formats, a banner size, and two counters.
 */
package com.ralviria.foldergallery.model;

import java.util.ArrayList;

public class Comman {

    public static String Interstitial_Ads_id = "IMG_16_9_LINK#YOUR_APP_ID_YOUR_INTERSTITIAL_PLACEMENT_ID";
    public static int Interstitial_Account_Type = 1;
    public static String Native_Ads_id = "IMG_16_9_LINK#YOUR_APP_ID_YOUR_NATIVE_PLACEMENT_ID";
    public static int Native_Account_Type = 1;
    public static String Banner_Ads_id = "IMG_16_9_LINK#YOUR_APP_ID_YOUR_BANNER_PLACEMENT_ID";
    public static int Banner_Account_Type = 1;
    public static int Banner_Ads_Size = 1;
    /**
     * One list instance is shared by every caller, so entries added by any code are seen by all
     * others.
     */
    public static ArrayList<AdsidModel> arrayAds = new ArrayList<>();
    public static int OneByOneAds = 2;
    public static int CountAds = 1;


}
