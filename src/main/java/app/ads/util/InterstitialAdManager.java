package app.ads.util;

import android.util.Log;

import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdManager {


    /**
     * Creates the shared instance on the first call. interstitialAd stays null until something
     * else assigns it.
     */
    public static InterstitialAdManager getInstance(){
        if(instance==null)
        {
            instance = new InterstitialAdManager();
        }
        return instance;
    }
    public static InterstitialAdManager instance;
    public InterstitialAd interstitialAd = null;

    /**
     * Shows the ad only when it reports itself loaded.
     */
    public void showAd(){
        Log.d("ads_debug", "showAD: ");

        // only show the ad once it has finished loading
        boolean loaded = interstitialAd.isLoaded();

        if (loaded)
        {
            interstitialAd.show();
        }


    }
}
