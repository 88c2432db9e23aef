package kgs.com.promobannerlibrary;

import a.a.b.a.g.h_2;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import c.e.b.b.a.b_2;
import c.e.b.b.a.j_2;
import c.e.b.b.a.l.c_2;
import c.e.b.b.a.l.f_2;
import c.e.b.b.a.l.g;
import c.e.b.b.a.l.i_2;
import c.e.b.b.h.a.b00;
import c.e.b.b.h.a.d10;
import c.e.b.b.h.a.g80;
import c.e.b.b.h.a.h80;
import c.e.b.b.h.a.j00;
import c.e.b.b.h.a.l80;
import c.e.b.b.h.a.n00;
import c.e.b.b.h.a.pd0;
import c.e.b.b.h.a.t00;

import com.google.android.gms.internal.ads.zzpl;

import java.util.ArrayList;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

/**
 * Process-wide singleton. NATIVE_AD_ID is static, so every caller shares whichever id was passed
 * last.
 */
public class AdManager {

    public static final String TAG = AdManager.class.getCanonicalName();
    public static AdManager instance = new AdManager();
    public static String NATIVE_AD_ID = "ca-app-pub-0000000000000000/0000000000";
    public i_2 nativeAd;
    public Random                                        rand            = new Random();
    public MutableLiveData<i_2> unifiedNativeAd = new MutableLiveData<>();
    public ArrayList<i_2> nativeadlist=new ArrayList<>();

    public static AdManager getInstance() {
        return instance;
    }

    /**
     * LiveData.setValue must run on the main thread.
     */
    private void onUnifiedAdLoaded(i_2 unifiedNativeAd) {
        Log.d(TAG, "onUnifiedNativeAdLoaded: " + unifiedNativeAd.c());
        this.unifiedNativeAd.setValue(unifiedNativeAd);
    }

    public static void setNativeAdId(String NativeAdId) {
        AdManager.NATIVE_AD_ID = NativeAdId;
    }

    /**
     * The id is stored before the remote-config check, so it is updated even when the method
     * returns without requesting an ad. No request is made while
     * ConstantVariables.shouldShowNativeAdRemoteConfig is false.
     */
    public void fetchNativeAd(Context context, String nativeAdId) {
        AdManager.NATIVE_AD_ID = nativeAdId;
        Log.d(TAG, "fetchNativeAd: " + NATIVE_AD_ID);

        if (!ConstantVariables.shouldShowNativeAdRemoteConfig)
            return;

        if (context == null) {
            n.a.a_2.a("context:null");
        } else {
            n.a.a_2.a("context:noprob");
        }

        j_2.a_2 adRequestBuilder = new j_2.a_2();
        adRequestBuilder.a = true;
        final j_2 adRequest = new j_2(adRequestBuilder, null);
        c_2.a_2 nativeAdOptionsBuilder = new c_2.a_2();
        nativeAdOptionsBuilder.d = adRequest;
        c_2 nativeAdOptions = nativeAdOptionsBuilder.a();
        String adid = NATIVE_AD_ID;

        h_2.i(context, "context cannot be null");
        j00 newAdLoaderBuilder = t00.c();
        pd0 publisherAdViewAdapter = new pd0();
        d10 adLoader = newAdLoaderBuilder.a(context, false, new n00(newAdLoaderBuilder, context, adid, publisherAdViewAdapter));


        try {
            // Each listener registration catches its own RemoteException and only logs it, so a
            // failed step does not stop the later ones.
            adLoader.W2(new g80((f_2.a_2) installAppAd -> {}));
        } catch (RemoteException e) {
            c.e.b.b.e.o.m.b_2.U2("Failed to add app install ad listener", e);
        }

        try {
            adLoader.l4(new h80((g.a_2) contentAd -> {}));
        } catch (RemoteException e) {
            c.e.b.b.e.o.m.b_2.U2("Failed to add content ad listener", e);
        }

        try {
            adLoader.m4(new l80(new i_2.a_2() {
                @Override
                public void onUnifiedNativeAdLoaded(i_2 nativeAd) {
                    // The newest ad replaces nativeAd and is also appended to nativeadlist. The
                    // event carries the same instance that getNativeAd() returns afterwards.
                    AdManager.this.nativeAd = nativeAd;
                    nativeadlist.add(nativeAd);
                    Log.d("nativeAd in", nativeAd+" ");
                    // Delivered only to subscribers registered at post time. BannerFragment
                    // registers between onResume and onPause.
                    EventBus.getDefault().post(new AdManager.AdLoadedMessageEvent(AdManager.AdLoadedMessageEvent.NATIVE_AD_LOADED,AdManager.this.nativeAd));

                }
            }));
        } catch (RemoteException e) {
            c.e.b.b.e.o.m.b_2.U2("Failed to add google native ad listener", e);
        }


        try {
            c.e.b.b.a.a_2 adListener = new c.e.b.b.a.a_2() {
                @Override
                public void onAdFailedToLoad(int i) {
                    // Failures are only logged. nativeAd keeps its previous value, which is null
                    // before the first successful load.
                    Log.d(TAG, "onAdFailedToLoad: " + i);
                }
            };
            adLoader.Z0(new b00(adListener));
        } catch (RemoteException e) {
            c.e.b.b.e.o.m.b_2.U2("Failed to set AdListener.", e);
        }

        try {
            adLoader.g2(new zzpl(nativeAdOptions));
        } catch (RemoteException e) {
            c.e.b.b.e.o.m.b_2.U2("Failed to specify native ad options", e);
        }


        b_2 appointmentAdptrLdr = null;
        try {
            appointmentAdptrLdr = new b_2(context, adLoader.J1());
        } catch (RemoteException e) {
            c.e.b.b.e.o.m.b_2.N2("Failed to build AdLoader.", e);
        }
        appointmentAdptrLdr.a(new c.e.b.b.a.c_2.a_2().a());
    }

    /**
     * Null until a unified native ad has loaded.
     */
    public i_2 getNativeAd() {
        return nativeAd;
    }


    public MutableLiveData<i_2> getUnifiedNativeAd() {
        return unifiedNativeAd;
    }

    /**
     * EventBus payload. NATIVE_AD_LOADED is the only adEvent value posted in this class.
     */
    public static class AdLoadedMessageEvent {
        public static final int NATIVE_AD_LOADED = 500;

        public int          adEvent;
        public i_2 nativeAd;

        public AdLoadedMessageEvent() {
        }

        public AdLoadedMessageEvent(int adEvent) {
            this.adEvent = adEvent;
        }

        public AdLoadedMessageEvent( int adEvent,i_2 nativeAd) {
            this.adEvent = adEvent;
            this.nativeAd = nativeAd;
        }
    }
}
