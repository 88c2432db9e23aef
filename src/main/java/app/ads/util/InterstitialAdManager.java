package app.ads.util;

import android.os.RemoteException;
import android.util.Log;

import c.e.b.b.a.h_2;
import c.e.b.b.e.o.m.b_2;
import c.e.b.b.h.a.p20;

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
    public h_2 interstitialAd = null;

    /**
     * Shows the ad only when its delegate reports it loaded. A missing delegate or a
     * RemoteException leaves loaded false, so nothing is shown.
     */
    public void showAd(){
        Log.d("ads_debug", "showAD: ");

        // only show the ad once it has finished loading
        p20 delegate = interstitialAd.a_6;
        boolean loaded = false;
        try {
            if (delegate.e != null) {
                loaded = delegate.e.N3();
            }
        } catch (RemoteException e) {
            b_2.c3("#008 Must be called on the main UI thread.", e);
        }

        if (loaded)
        {
            interstitialAd.e();
        }


    }
}
