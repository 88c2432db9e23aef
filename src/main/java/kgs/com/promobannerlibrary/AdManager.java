/*
 * Loads one Google Mobile Ads native ad on request and announces each load over the default
 * EventBus. A single shared instance keeps the most recent ad in nativeAd and appends every ad it
 * receives to nativeadlist. fetchNativeAd stores the ad unit id, returns early when the static
 * remote-config flag is off, and otherwise builds an AdLoader with muted-start video options and
 * starts an asynchronous request. When an ad arrives, the listener stores it first and then posts
 * an AdLoadedMessageEvent. Subscribers then read the ad back through getNativeAd.
 */
package kgs.com.promobannerlibrary;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Random;

import timber.log.Timber;

import org.greenrobot.eventbus.EventBus;

public class AdManager {

    public static final String TAG = AdManager.class.getCanonicalName();
    /**
     * Eager singleton created when the class loads; getInstance returns this object.
     */
    public static AdManager instance = new AdManager();
    /**
     * Ad unit id passed to the AdLoader; both setNativeAdId and every fetchNativeAd call overwrite
     * it.
     */
    public static String NATIVE_AD_ID = "ca-app-pub-0000000000000000/0000000000";
    /**
     * Null until the first ad loads; each later load replaces it.
     */
    public UnifiedNativeAd nativeAd;
    public Random                                        rand            = new Random();
    public MutableLiveData<UnifiedNativeAd> unifiedNativeAd = new MutableLiveData<>();
    /**
     * Each delivered ad is appended; no method of this class removes entries, so the list grows by
     * one per load.
     */
    public ArrayList<UnifiedNativeAd> nativeadlist=new ArrayList<>();

    public static AdManager getInstance() {
        return instance;
    }

    private void onUnifiedAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        Log.d(TAG, "onUnifiedNativeAdLoaded: " + unifiedNativeAd.getHeadline());
        this.unifiedNativeAd.setValue(unifiedNativeAd);
    }

    public static void setNativeAdId(String NativeAdId) {
        AdManager.NATIVE_AD_ID = NativeAdId;
    }

    public void fetchNativeAd(Context context, String nativeAdId) {
        // The id is stored even when the flag check below returns without loading.
        AdManager.NATIVE_AD_ID = nativeAdId;
        Log.d(TAG, "fetchNativeAd: " + NATIVE_AD_ID);

        if (!ConstantVariables.shouldShowNativeAdRemoteConfig)
            return;

        if (context == null) {
            Timber.d("context:null");
        } else {
            Timber.d("context:noprob");
        }

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        NativeAdOptions nativeAdOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        // A null context is logged above and then rejected here with a NullPointerException.
        Objects.requireNonNull(context, "context cannot be null");
        AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(context, NATIVE_AD_ID);

        // These two formats are registered with handlers that do nothing with the ad.
        adLoaderBuilder.forAppInstallAd(installAppAd -> {});

        adLoaderBuilder.forContentAd(contentAd -> {});

        adLoaderBuilder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                    // The field is set before the event is posted, so a subscriber calling
                    // getNativeAd gets this ad.
                    AdManager.this.nativeAd = nativeAd;
                    nativeadlist.add(nativeAd);
                    Log.d("nativeAd in", nativeAd+" ");
                    EventBus.getDefault().post(new AdManager.AdLoadedMessageEvent(AdManager.AdLoadedMessageEvent.NATIVE_AD_LOADED,AdManager.this.nativeAd));

                }
            });


        // Failures are only logged. No event is posted, so nativeAd keeps its previous value.
        AdListener adListener = new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    Log.d(TAG, "onAdFailedToLoad: " + i);
                }
            };
        adLoaderBuilder.withAdListener(adListener);

        adLoaderBuilder.withNativeAdOptions(nativeAdOptions);


        // The load is asynchronous; the listeners above run when it completes.
        adLoaderBuilder.build().loadAd(new AdRequest.Builder().build());
    }

    public UnifiedNativeAd getNativeAd() {
        return nativeAd;
    }


    public MutableLiveData<UnifiedNativeAd> getUnifiedNativeAd() {
        return unifiedNativeAd;
    }

    /**
     * EventBus payload: adEvent holds NATIVE_AD_LOADED (500) for a native load, and nativeAd
     * carries the loaded ad.
     */
    public static class AdLoadedMessageEvent {
        public static final int NATIVE_AD_LOADED = 500;

        public int          adEvent;
        public UnifiedNativeAd nativeAd;

        public AdLoadedMessageEvent() {
        }

        public AdLoadedMessageEvent(int adEvent) {
            this.adEvent = adEvent;
        }

        public AdLoadedMessageEvent( int adEvent,UnifiedNativeAd nativeAd) {
            this.adEvent = adEvent;
            this.nativeAd = nativeAd;
        }
    }
}
