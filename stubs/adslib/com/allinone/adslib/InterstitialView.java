/*
 * Stand-in for the ad SDK's interstitial (no registry serves that SDK). It shows no ad and calls
 * callbackCallFail at once, so the app goes on.
 */
package com.allinone.adslib;

import android.app.Activity;

public class InterstitialView {

    private static InterstitialView instance;

    public static InterstitialView getInstance() {
        if (instance == null) {
            instance = new InterstitialView();
        }
        return instance;
    }

    public void InterstitialAd(Activity activity, int accountType, String adsId, MyCallback callback) {
        callback.callbackCallFail("no ad in the stand-in for " + adsId);
    }

    public interface MyCallback {
        void callbackCallFail(String error);

        void callbackCallClose();
    }
}
