package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Google Mobile Ads SDK's native AdLoader (an ad service, not rebuilt here): each
 * load delivers a plain placeholder UnifiedNativeAd (texts and an icon that say they are
 * placeholders) to the unified-ad listener, on the main looper. It serves no app-install or
 * content ads, and a load never fails.
 */
public class AdLoader {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener unifiedListener;

    private AdLoader(Builder builder) {
        unifiedListener = builder.unifiedListener;
    }

    public void loadAd(AdRequest adRequest) {
        mainHandler.post(() -> {
            if (unifiedListener != null) {
                unifiedListener.onUnifiedNativeAdLoaded(new PlaceholderNativeAd());
            }
        });
    }

    public static class Builder {
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener unifiedListener;

        /**
         * The context and ad unit id are ignored in this stub, while the SDK uses the ad unit id
         * to choose the ads it serves.
         */
        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            unifiedListener = listener;
            return this;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            return this;
        }

        /**
         * The listener is dropped in this stub, so it never hears anything, unlike the SDK, which
         * reports a failed load to it through onAdFailedToLoad.
         */
        public Builder withAdListener(AdListener listener) {
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }

    /** The plain ad every load delivers. */
    static class PlaceholderNativeAd extends UnifiedNativeAd {
        private final VideoController videoController = new VideoController();
        private final NativeAd.Image icon = new NativeAd.Image() {
            @Override
            public Drawable getDrawable() {
                ShapeDrawable square = new ShapeDrawable();
                square.getPaint().setColor(Color.GRAY);
                square.setIntrinsicWidth(48);
                square.setIntrinsicHeight(48);
                return square;
            }
        };

        @Override
        public String getHeadline() {
            return "Placeholder ad";
        }

        @Override
        public String getBody() {
            return "A placeholder in place of a served ad";
        }

        @Override
        public String getCallToAction() {
            return "Placeholder";
        }

        @Override
        public NativeAd.Image getIcon() {
            return icon;
        }

        @Override
        public List<NativeAd.Image> getImages() {
            return Collections.emptyList();
        }

        @Override
        public VideoController getVideoController() {
            return videoController;
        }
    }
}
