package com.google.android.gms.ads.formats;

/**
 * Stand-in for the Google Mobile Ads SDK's NativeContentAd (an ad service, not rebuilt here): its
 * listener type only; the stand-in serves no content ads.
 */
public abstract class NativeContentAd {

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
