package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Google Mobile Ads SDK's MobileAds (an ad service, not rebuilt here): there is
 * no ad server to set up, so initialising only records the app id in the log.
 */
public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
        Log.i("Ads", "Mobile Ads stand-in initialised for " + applicationCode);
    }
}
