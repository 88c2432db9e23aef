/*
 * Static helpers for banner layout and banner clicks: sizes from the current display or the system
 * density, and intents that open another app, its store page or a link. Each opening helper starts
 * the activity from the given context.
 */
package kgs.com.promobannerlibrary;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.util.DisplayMetrics;

/**
 * Screen measures and the intents a banner click opens.
 */
public class ViewUtils {

    /**
     * Tablets are devices whose smallest side is at least 600 dp.
     */
    public static boolean isDeviceisTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static int getDeviceWidth(Activity activity) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Pixels of the default display, as the window manager reports it.
        return displaymetrics.widthPixels;
    }

    /**
     * The given percentage of the device width, in pixels.
     */
    public static float getPixelForPercentage(int percentage, Activity activity) {
        // Integer product, then float division: 1080 px at 50 gives 54000 / 100f = 540.0.
        return getDeviceWidth(activity) * percentage / 100f;
    }

    public static int dpToPx(int dp) {
        // Uses the system density, not a context's. Example: 10 dp at density 2.625 gives 26.25,
        // rounded to 26.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Starts the installed app, or opens its store page when it is not installed.
     */
    public static void launchAnApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // Null when the package is not installed or has no launch activity.
        if (intent == null) {
            openAppInPlaystore(context, packageName);
            return;
        }
        context.startActivity(intent);
    }

    /**
     * The Play Store app's page, or the web page when no store app is there.
     */
    public static void openAppInPlaystore(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static void openFacebook(Context context, String link) {
        // Opens whatever link is passed, as a view intent.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }
}
