/*
 * Robolectric tests of the launcher splash, each reading the result from the main looper's fake
 * clock and the default shared preferences. Most tests build SplashActivity from the package's
 * launch intent after Device.install, move the clock with Flow.idle or idleFor, and check when
 * MainActivity is started and that it is started only once. Remote config values come from a
 * properties file named by a system property, so a test writes its own file before launch. The
 * @After method activates an empty file so that later tests in the same JVM see defaults. The
 * offline test instead swaps both network infos for disconnected ones.
 */
package com.cyvitix.mp3.cutter.ringtone.maker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.cyvitix.mp3.cutter.ringtone.maker.MainActivity;
import com.cyvitix.mp3.cutter.ringtone.maker.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import device.Device;
import device.Flow;

/** Issue 4's splash job from the launcher: launch counters, remote config, the one launch of MainActivity, the video. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Uses the package manager's launch intent, so the splash gets the same intent a launcher tap
     * gives; setup() takes it through create, start and resume before returning.
     */
    private static ActivityController<SplashActivity> launch() {
        Context app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
    }

    /**
     * The application's default preferences, where the launch counters and the fileSaved flag are
     * checked after each run.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Fetches an empty values file, so that the later tests in this JVM read the defaults again. */
    @After
    public void fetchNoValues() throws IOException {
        // Pauses screens that Flow.open built, so their timers don't post into the next test's
        // screens.
        Flow.close();
        File empty = File.createTempFile("remoteconfig", ".properties");
        // The property is set only around this one fetchAndActivate, so the empty file's values
        // are activated and the property doesn't leak into another test's launch.
        System.setProperty(FirebaseRemoteConfig.VALUES_FILE_PROPERTY, empty.getPath());
        FirebaseRemoteConfig.getInstance().fetchAndActivate();
        System.clearProperty(FirebaseRemoteConfig.VALUES_FILE_PROPERTY);
    }

    @Test
    public void countsTheLaunchPlaysTheVideoAndOpensMainActivityOnceFourSecondsAfterTheRemoteConfigFetch() throws IOException {
        Device.install();
        File values = File.createTempFile("remoteconfig", ".properties");
        // The one fetched value turns the promo banner flag off; the last assertion checks its
        // effect on the main screen's shop_showcase.
        Files.write(values.toPath(), "android_mp3cut_nativead_promobanner_show=false\n".getBytes());
        System.setProperty(FirebaseRemoteConfig.VALUES_FILE_PROPERTY, values.getPath());
        Uri video = Uri.parse("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.splash_1);
        // ShadowMediaPlayer needs registered MediaInfo for a data source before prepare() can
        // succeed; this one gives the video a 3000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), video),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        SplashActivity splash = launch().get();

        // the video view's player prepares the splash video and renders its first frame
        VideoView videoView = splash.findViewById(R.id.splashVideoID);
        // The splash has set the raw resource splash_1 as the view's URI, in the android.resource
        // form built above.
        assertEquals(video.toString(), shadowOf(videoView).getVideoURIString());
        // The shadow VideoView makes no player of its own, so the test prepares one and hands it
        // to the OnPreparedListener the splash registered.
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(splash, video);
        player.prepare();
        shadowOf(videoView).getOnPreparedListener().onPrepared(player);
        // The splash's onPrepared has started playback.
        assertTrue(player.isPlaying());
        shadowOf(player).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        // After the first frame renders, the background color is 0, which is fully transparent, so
        // the video is no longer covered.
        assertEquals(0, ((ColorDrawable) videoView.getBackground()).getColor());

        Flow.idle(3);
        // 3 s plus 900 ms gives 3.9 s with nothing started; 200 ms more gives 4.1 s, by which
        // MainActivity has started, so the launch falls between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Fails if nothing was started; the cast fails unless the started activity is
        // MainActivity.
        MainActivity main = (MainActivity) Flow.next(splash);
        assertTrue(splash.isFinishing());
        Flow.idle(8);
        // Eight more seconds start nothing further, so the splash launches MainActivity only once.
        assertNull(shadowOf(splash).getNextStartedActivity());

        assertEquals(1, prefs().getInt("APP_LAUNCH_COUNTER", 0));
        // Both counters go from their absent default of 0 to 1 after one launch.
        assertEquals(1, prefs().getInt("saveCounter", 0));
        // the fetched promo-banner flag is off: no native ad on the main screen
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.shop_showcase)).getChildCount());
    }

    @Test
    public void aSplashStoppedBeforeTheLaunchOnlyFinishes() {
        Device.install();
        // commit() writes synchronously, so the seeded saveCounter of 3 and fileSaved true are in
        // place before the splash reads them.
        prefs().edit().putInt("saveCounter", 3).putBoolean("fileSaved", true).commit();
        ActivityController<SplashActivity> controller = launch();
        Flow.idle(1);
        // Stopped at 1 s, inside the roughly 4 s launch delay; the 8 s that follow would pass any
        // pending launch.
        controller.pause().stop();
        Flow.idle(8);

        assertTrue(controller.get().isFinishing());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        // Unlike the first test, where an absent counter became 1, a seeded 3 is left unchanged;
        // fileSaved ends false.
        assertEquals(3, prefs().getInt("saveCounter", 0));
        assertFalse(prefs().getBoolean("fileSaved", true));
    }

    @Test
    public void aSplashLeftAndReturnedToBeforeTheLaunchStillOpensMainActivity() {
        Device.install();
        ActivityController<SplashActivity> controller = launch();
        Flow.idle(1);
        controller.pause().stop();
        Flow.idle(1);
        // Stopped at 1 s, away for 1 s, then restarted and resumed; within the next 8 s
        // MainActivity is still started, whereas a stop alone only finishes the splash.
        controller.restart().resume();
        Flow.idle(8);

        assertEquals(MainActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void withoutNetworkOpensMainActivityAfterTheFallbackDelay() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's default networks have no type name, which a device's always have
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, disconnected(ConnectivityManager.TYPE_WIFI, "WIFI"));
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, disconnected(ConnectivityManager.TYPE_MOBILE, "MOBILE"));
        // Built without the launch intent and without Device.install.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // 3 s splash delay, then scheduleLaunch's 4 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6_900));
        // 6.9 s is just short of the 3 s plus 4 s sum; the 200 ms that follow reach 7.1 s, when
        // MainActivity has started.
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // getNextStartedActivity removes the intent it returns, so a second null shows that only
        // one activity was started.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    private static NetworkInfo disconnected(int type, String typeName) {
        // The arguments are detailed state, type, subtype 0, available true and state; newInstance
        // takes no type name, so the framework field mTypeName is set by reflection.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
                NetworkInfo.State.DISCONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", typeName);
        return info;
    }
}
