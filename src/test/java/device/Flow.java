/*
 * Drives the app the way a user would, under Robolectric. start() installs and seeds the device,
 * launches the splash from the launch intent and returns the MainActivity that the splash starts.
 * open and next turn the last intent an activity started into a resumed activity, tap clicks a
 * view, and idle and await run the main looper. Every activity built by open stays in a static
 * list until close() pauses it. That list and the main looper's clock are shared by all tests in
 * the JVM, so tests call close() after each run.
 */
package device;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.cyvitix.mp3.cutter.ringtone.maker.MainActivity;
import com.cyvitix.mp3.cutter.ringtone.maker.ui.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The job tests' way through the app, as a user goes: the device installed and seeded, the
 * launcher splash, the main screen it opens, and each screen a tap opens in turn.
 */
public final class Flow {

    /** The screens this test opened, which close() pauses as a user leaving the app does. */
    private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    /** Installs the device (permissions granted, tones and contacts seeded) and runs the splash into the main screen. */
    public static MainActivity start() {
        Device.install();
        Device.grantPermissions();
        Device.seed();
        // Launched with the package's launch intent, as from the launcher.
        Activity splash = Robolectric.buildActivity(SplashActivity.class,
                RuntimeEnvironment.getApplication().getPackageManager()
                        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())).setup().get();
        // Eight seconds passes the roughly 4 s after which SplashActivityTest sees MainActivity
        // started.
        idle(8);
        return (MainActivity) next(splash);
    }

    /** Builds and resumes the activity that `from` started last; fails when it started none. */
    public static Activity next(Activity from) {
        return open(from).get();
    }

    /** As next(), for a test that drives the new activity's lifecycle itself. */
    public static ActivityController<? extends Activity> open(Activity from) {
        // The shadow removes the intent it returns, so each start can be opened only once; a
        // second open from the same activity fails unless it started another.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
        try {
            // The class is loaded from the intent's component name, so only an intent with an
            // explicit component can be opened; one without a component fails here with a
            // NullPointerException.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // Built with the started intent, so the new activity's getIntent() carries the same
            // extras; setup() takes it to resumed.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            opened.add(controller);
            // idle(0) runs tasks already due without moving the clock, such as posts the new
            // activity made while starting.
            idle(0);
            return controller;
        } catch (ClassNotFoundException e) {
            // A class named in the intent but missing from the classpath fails the test as an
            // assertion error.
            throw new AssertionError(e);
        }
    }

    /** Taps the view with that id. */
    public static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        // performClick runs the click listener at once; idle(0) then runs whatever the listener
        // posted to the main looper.
        idle(0);
    }

    /** Runs the main looper's tasks, with the clock moved on by that many seconds. */
    public static void idle(int seconds) {
        // Moves the fake clock shared by all tests, running each delayed task that falls due
        // within the span, in time order.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    /** Runs the main looper until the condition holds (background work such as AsyncTasks runs on real threads); fails after 20 s. */
    public static void await(String what, BooleanSupplier condition) {
        // The deadline uses the wall clock, not the looper clock, because the awaited work runs on
        // real threads.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                // The 20 ms sleep gives the background threads time to progress between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last pass runs the callbacks that the finished work posted just before the condition
        // held.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Lets a save screen's export end, then pauses the screens still resumed at a test's end, so
     * that their timers and players (the promo banner's auto-scroll, a playing song) stop, as they
     * do when the user leaves the app: left running, they would post to the next tests' screens
     * and move the shared clock under them.
     */
    public static void close() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("VideoExportThread")) {
                // The export thread is found by name among all live threads; await idles the main
                // looper while waiting, so posts the thread makes to the main thread are still
                // handled.
                await("the export's end", () -> !thread.isAlive());
            }
        }
        for (ActivityController<? extends Activity> controller : opened) {
            // Only screens still at RESUMED are paused; a screen its test already paused or
            // stopped is left alone. The cast requires every opened activity to be a
            // LifecycleOwner.
            if (((LifecycleOwner) controller.get()).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                controller.pause();
            }
        }
        // Cleared so that the next test's close() does not touch this test's controllers.
        opened.clear();
    }
}
