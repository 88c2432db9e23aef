/*
 * Logs interstitial ad load events. When an ad closes, it asks the shared manager's ad to load a
 * fresh request, so the next show call can find an ad ready.
 */
package app.ads.util;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class InterstitialAdListener extends AdListener {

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

    @Override
    public void onAdClosed() {
        Log.d("ads_debug", "Add closed: ");
        // request the next ad as soon as the current one is closed
        manager.interstitialAd.loadAd(new AdRequest.Builder().build());

    }
}
