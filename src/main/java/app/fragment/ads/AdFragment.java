/*
 * Holds the native ad view for its host screen. onCreateView keeps a reference to the view, and a
 * later loadAd sends a request whose result goes to a UnifiedAdBinder that holds this fragment.
 * loadAd therefore belongs after onCreateView and while the fragment is attached.
 */
package app.fragment.ads;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.cyvitix.mp3.cutter.ringtone.maker.R;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/**
 * The main screen's native ad. loadAd() asks for one unified native ad; UnifiedAdBinder binds it
 * into adView and sets adLoaded.
 */
public class AdFragment extends Fragment {

    /** The screen that holds the fragment. */
    public interface AdHost {
        void onProButtonClicked(View v);
    }

    public static final String NATIVE_AD_ID = "ca-app-pub-0000000000000000/0000000000";

    public AdHost host;
    public UnifiedNativeAdView adView;
    public boolean adLoaded = false;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_native_ad_layout, container, false);
        adView = view.findViewById(R.id.unifiedNativeAdView);
        return view;
    }

    public void loadAd() {
        // requireContext throws IllegalStateException when the fragment is not attached.
        AdLoader adLoader = new AdLoader.Builder(requireContext(), NATIVE_AD_ID)
                .forUnifiedNativeAd(new UnifiedAdBinder(this))
                .build();
        // Each call builds a fresh AdRequest, so calling loadAd again asks for another ad.
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
