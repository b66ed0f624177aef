/*
 * Stand-in for the ad SDK's banner (no registry serves that SDK). It shows no real ad: it hands a
 * plain view naming the requested banner id to callbackCallSuccess.
 */
package com.allinone.adslib;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class BannerView {

    private static BannerView instance;

    public static BannerView getInstance() {
        if (instance == null) {
            instance = new BannerView();
        }
        return instance;
    }

    public void BannerAds(Activity activity, int accountType, int adsSize, String adsId, MyCallback callback) {
        TextView banner = new TextView(activity);
        banner.setGravity(Gravity.CENTER);
        banner.setBackgroundColor(0xFFEEEEEE);
        banner.setTextColor(0xFF424242);
        banner.setPadding(0, 16, 0, 16);
        banner.setText(adsId);
        callback.callbackCallSuccess(banner);
    }

    public interface MyCallback {
        void callbackCallSuccess(View banner);

        void callbackCallFail(String error);

        void callbackCallClose();
    }
}
