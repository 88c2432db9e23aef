/*
 * Fills the fragment's native ad view when a unified native ad arrives, then asks the hosting
 * MainActivity's banner fragment to load. The listener looks up the asset views by id, copies the
 * headline, body, call to action and icon into them, hides the views whose asset is null, and
 * attaches the ad. It then sets the fragment's adLoaded flag to true.
 */
package app.fragment.ads

import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.cyvitix.mp3.cutter.ringtone.maker.MainActivity
import com.cyvitix.mp3.cutter.ringtone.maker.R

class UnifiedAdBinder(val fragment: AdFragment) : UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    override fun onUnifiedNativeAdLoaded(nativeAd: UnifiedNativeAd) {
        Log.i("AdFragment", "Add Loaded")

        val adView = fragment.adView
        val view = adView
        // The asset views are registered on the ad view here, so it knows which child views hold
        // which assets before the ad is attached below.
        view.mediaView = view.findViewById<MediaView>(R.id.media_shop_ad)
        view.headlineView = view.findViewById(R.id.txt_title_ad)
        view.bodyView = view.findViewById(R.id.txt_sub_title_ad)
        view.callToActionView = view.findViewById(R.id.txt_buy_ad)
        view.iconView = view.findViewById(R.id.icon)

        (view.headlineView as TextView).text = nativeAd.headline

        if (nativeAd.body == null) {
            // Body and call to action use INVISIBLE and keep their layout space, while a missing
            // icon uses GONE and gives its space up.
            view.bodyView.visibility = View.INVISIBLE
        } else {
            view.bodyView.visibility = View.VISIBLE
            (view.bodyView as TextView).text = nativeAd.body
        }

        if (nativeAd.callToAction == null) {
            view.callToActionView.visibility = View.INVISIBLE
        } else {
            view.callToActionView.visibility = View.VISIBLE
            (view.callToActionView as Button).text = nativeAd.callToAction
        }

        if (nativeAd.icon == null) {
            view.iconView.visibility = View.GONE
        } else {
            (view.iconView as ImageView).setImageDrawable(nativeAd.icon.drawable)
            view.iconView.visibility = View.VISIBLE
        }

        val vc = nativeAd.videoController

        vc.setVideoLifecycleCallbacks(VideoCallback())
        view.nativeAd = nativeAd
        fragment.adLoaded = true

        // Let the host load its banner once this ad is ready
        if (fragment.host != null) {
            (fragment.host as MainActivity).apply {
                bannerFragment?.apply {
                    // bannerLoaded copies the banner fragment's own adLoaded as it stands right
                    // after loadAd returns, so if that is still false, the next native ad calls
                    // loadAd again.
                    if (!bannerLoaded) {
                        loadAd()
                        bannerLoaded = this.adLoaded
                    }
                }
            }
        }
    }
}
