/*
 * Shows a full-screen splash that plays bundled video, starts loading an interstitial ad, updates
 * stored counters and flags, and then opens MainActivity. onStart arms a fallback timer and, when
 * a Wi-Fi or mobile network is connected, a remote config fetch; whichever reports first calls
 * scheduleLaunch. The launched flag lets only that first caller schedule. The stopped flag, set in
 * onStop and cleared in onStart, decides when the 4 s delay ends whether MainActivity opens or the
 * splash just finishes.
 */
package com.cyvitix.mp3.cutter.ringtone.maker.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.WindowManager;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import butterknife.ButterKnife;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import app.ads.util.InterstitialAdListener;
import app.ads.util.InterstitialAdManager;
import app.ads.util.MediaUtils;
import app.ads.util.RemoteConfigLoader;
import app.cutter.listeners.SplashVideoInfoListener;

import com.cyvitix.mp3.cutter.ringtone.maker.MainActivity;
import com.cyvitix.mp3.cutter.ringtone.maker.R;
import com.cyvitix.mp3.cutter.ringtone.maker.RingtoneMakerApplication;

public class SplashActivity extends AppCompatActivity {

    @Override
    public void onCreate(@Nullable Bundle icicle) {
        getWindow().addFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(icicle);

        // When the launcher starts the app while its task already exists, this instance is not the
        // task root. It closes itself rather than stacking a second splash and a second ad load on
        // top of the running screens.
        if (!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && Intent.ACTION_MAIN.equals(getIntent().getAction())) {
            finish();
            return;
        }
        //admob interstitial
        InterstitialAdManager adManager = InterstitialAdManager.getInstance ();
        // Any exception while creating or loading the ad is only logged, and the splash goes on
        // without an ad. The ad object is stored on the manager instance, not on this activity.
        try {
            adManager.interstitialAd = new InterstitialAd (RingtoneMakerApplication.instance);
            adManager.interstitialAd.setAdUnitId ("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            adManager.interstitialAd.loadAd (new AdRequest.Builder ().build ());
            adManager.interstitialAd.setAdListener (new InterstitialAdListener (adManager));
        } catch (Exception e) {
            Log.e ("ad", "ad: loading failed with exception");
        }
        setContentView(R.layout.activity_splash);
        ButterKnife.bind (this);

        VideoView vv = findViewById (R.id.splashVideoID);
        vv.setBackgroundColor (Color.WHITE);
        videoView = vv;

        Uri video1 = Uri.parse("android.resource://" + getPackageName ()  + "/2131689473");
        Uri video2 = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.splash_1);

        // Each clip set on the view starts as soon as it is prepared, which is why the clip
        // swapped in on completion plays without a separate start call.
        vv.setOnPreparedListener(mediaPlayer -> {
            mediaPlayer.start ();
            mediaPlayer.setOnInfoListener(new SplashVideoInfoListener(this));
        });

        // Sequence: splash_1 plays first, and when it ends video1 is loaded and started by the
        // prepared listener. When video1 ends it is set again, so it repeats until playback is
        // stopped.
        vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener () {
                     @Override
                     public void onCompletion(MediaPlayer arg0) {
                         try {
                             vv.setVideoURI(video1);
                         } catch (Exception e) {
                             e.printStackTrace();
                         }
                     }
                 });
        try {
            vv.setVideoURI(video2);
        } catch (Exception e) {
                e.printStackTrace();
        }

        // The stored fileSaved flag is false after every launch that gets past the task-root
        // check.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences (RingtoneMakerApplication.instance).edit ();
        editor.putBoolean ("fileSaved", false).apply ();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences (RingtoneMakerApplication.instance);
        int appLaunchCounter = prefs.getInt ("APP_LAUNCH_COUNTER", 0);
        // Counts launches that reach this point: a stored 0 on first launch becomes 1, and the
        // next launch makes it 2.
        SharedPreferences.Editor editor2 = prefs.edit ().putInt("APP_LAUNCH_COUNTER", appLaunchCounter + 1);
        editor2.apply();
        // The stored saveCounter goes up by one per launch only while MediaUtils.getSaveCounter()
        // returns less than 3.
        if (MediaUtils.getSaveCounter () < 3) {
            int saveCounter = prefs.getInt ("saveCounter", 0);
            SharedPreferences.Editor editor3 = prefs.edit ().putInt("saveCounter", saveCounter + 1);
            editor3.apply();
        }
        SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences (RingtoneMakerApplication.instance).edit ();
        editor1.putBoolean ("fileSaved", false).apply ();
    }

    @Override
    public void onPause() {
        super.onPause();
        final Handler handler = new Handler ();
        // Playback stops 3 s after the pause, not at once, unless the splash is resumed by then.
        handler.postDelayed (new Runnable () {
            @Override
            public void run () {
                if (getLifecycle ().getCurrentState ().isAtLeast (Lifecycle.State.RESUMED))
                    return;
                videoView.pause ();
                videoView.stopPlayback ();
            }
        }, 3000L);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A return before the delayed launch runs lets it open MainActivity after all.
        stopped = false;
        final Handler handler = new Handler ();
        // With no network, the launch lands splashDelayMs plus 4000 ms after onStart, which is
        // 3000 + 4000 = 7000 ms with the default delay.
        handler.postDelayed (new Runnable () {
            @Override
            public void run () {
                launchTimerFired = true;
                if (!launched) {
                    scheduleLaunch (4);
                    launched = true;
                }
            }
        }, splashDelayMs);

        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext ().getSystemService (Context.CONNECTIVITY_SERVICE);
        // Only a connected network whose type name is WIFI or MOBILE, in any letter case, enables
        // the fetch. With neither, the timer alone leads to MainActivity.
        boolean WIFI = false;
        boolean MOBILE = false;
        NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo ();
        for (NetworkInfo netInfo : networkInfo) {
            if (netInfo.getTypeName ().equalsIgnoreCase ("WIFI"))
                if (netInfo.isConnected ())
                    WIFI = true;
            if (netInfo.getTypeName ().equalsIgnoreCase ("MOBILE"))
                if (netInfo.isConnected ())
                    MOBILE = true;
        }
        if (WIFI || MOBILE) {
            try {
                // If the config result arrives before the 3 s timer, MainActivity opens 4 s after
                // that result. Otherwise the timer has already set launched, and this callback
                // schedules nothing.
                RemoteConfigLoader.fetchRemoteConfig (result -> {
                    if (!launched) {
                        scheduleLaunch (4);
                        launched = true;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace ();
            }
        }
    }

    /*
    * START MAIN ACTIVITY AFTER A DELAY
    * */
    public final void scheduleLaunch(int seconds) {
        final Intent intent = new Intent (SplashActivity.this, MainActivity.class);
        new Handler().postDelayed(() -> {
            // If the activity is stopped when the delay ends, it finishes without opening MainActivity.
            if (stopped) {
                finish ();
            } else {
                startActivity(intent);
                finish();
            }
        }, seconds * 1000);
    }

    @Override
    public void onStop() {
        super.onStop ();
        // onStart clears this again, so only a stop that is still in effect when the 4 s delay
        // ends cancels the launch.
        stopped = true;
    }

    /**
     * Delay in ms before onStart's fallback timer schedules the launch.
     */
    public int splashDelayMs = 3000;
    public VideoView videoView;
    /**
     * Once true, neither the timer nor the config callback schedules another launch, including
     * timers posted by later onStart calls.
     */
    public boolean launched = false;
    public boolean stopped = false;
    /**
     * Set whenever the fallback timer runs, whether or not it was the one that scheduled the
     * launch.
     */
    public boolean launchTimerFired;
}
