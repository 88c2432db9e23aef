/*
 * Holds the shared Firebase Remote Config instance, sets it up once when the class is first
 * loaded, and offers a fetch that reports success or failure through a callback. The static
 * initializer sets a one-hour minimum fetch interval and registers the in-app XML defaults, so
 * keys keep in-app values until fetched ones are activated. fetchRemoteConfig starts
 * fetchAndActivate and hands its outcome to the caller on the main thread. isPromoBannerEnabled
 * reads one flag from the currently active values.
 */
package app.ads.util;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import com.cyvitix.mp3.cutter.ringtone.maker.R;

import timber.log.Timber;

public class RemoteConfigLoader {

    /**
     * Shared by every caller; the static block assigns it before any static method of this class
     * can run.
     */
    public static FirebaseRemoteConfig remoteConfig;


    static {

        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                // minimum fetch interval in seconds
                .setMinimumFetchIntervalInSeconds(3600L)
                .build();
        // Both setters are asynchronous and their tasks are not awaited, so a fetch started right
        // after class loading can overlap them.
        remoteConfig.setConfigSettingsAsync(configSettings);

        // Load the in-app defaults from res/xml/remote_config_defaults
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

    }


    public interface FetchCallback {

        void onComplete(boolean status);
    }

    /**
     * callback must be non-null and is called once per fetch. fetchAndActivate's Boolean result is
     * ignored, so true also covers a successful fetch that activated nothing new.
     */
    public static void fetchRemoteConfig(final FetchCallback callback) {

        // Fetch using the stored minimum fetch interval, then activate the fetched values
        Task<Boolean> task = remoteConfig.fetchAndActivate();
        OnCompleteListener<Boolean> listener = new OnCompleteListener<Boolean>() {
            public void onComplete(@NonNull Task<Boolean> result) {

                if (result.isSuccessful()) {
                    Timber.d("Remote config value fetching successful");
                    callback.onComplete(true);
                    Log.d("c.g.b.a.a.a.f.g", "robin---> audiopicker: " + remoteConfig.getBoolean("android_addmusic_nativead_audio_picker_show")
                            + " promobanner: " + isPromoBannerEnabled() + " purchase  " + remoteConfig.getBoolean("an_addmusic_sub_screen_applaunch"));
                } else {
                    Timber.e("Remote config value fetching failed");
                    callback.onComplete(false);
                }

            }
        };
        // The listener runs on the main thread, so the callback may update views directly.
        task.addOnCompleteListener(TaskExecutors.MAIN_THREAD, listener);
    }


    /**
     * Returns the default value until a successful fetchAndActivate and the fetched value after
     * it.
     */
    public static boolean isPromoBannerEnabled() {
        return remoteConfig.getBoolean("android_mp3cut_nativead_promobanner_show");
    }

}
