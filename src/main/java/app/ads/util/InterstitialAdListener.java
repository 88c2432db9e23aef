package app.ads.util;

import android.util.Log;

import c.e.b.b.a.a_2;

public class InterstitialAdListener extends a_2 {

    public final InterstitialAdManager manager;

    public InterstitialAdListener(InterstitialAdManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void onAdLoaded() {
        Log.d("ads_debug", "onAdLoaded: ");
    }

    @Override
    public void onAdFailedToLoad(int i) {
        Log.d("ads_debug", "errorcode: "+i);
    }

    /**
     * interstitialAd on the manager must already be assigned by the time an ad closes, or this
     * call throws a NullPointerException.
     */
    @Override
    public void onAdClosed() {
        Log.d("ads_debug", "Add closed: ");
        // request the next ad as soon as the current one is closed
        manager.interstitialAd.a(new c.e.b.b.a.c_2.a_2().a());

    }
}
