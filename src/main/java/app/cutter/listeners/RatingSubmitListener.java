/*
 * Any rating change closes the rating dialog, stores appRated as true in the default shared
 * preferences, and sends the user to the store page for this package. The rating value is only
 * logged, so every rating, high or low, takes the same path.
 */
package app.cutter.listeners;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.cyvitix.mp3.cutter.ringtone.maker.RingtoneMakerApplication;
import com.cyvitix.mp3.cutter.ringtone.maker.ui.SaveForAAC;

import kgs.com.promobannerlibrary.ViewUtils;
import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class RatingSubmitListener 
implements MaterialRatingBar.OnRatingChangeListener {

    public final SaveForAAC activity;
    public final AlertDialog dialog;

    public RatingSubmitListener(SaveForAAC activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onRatingChanged(MaterialRatingBar ratingBar, float rating) {
        Log.d("rating: ", "rating " + rating);
        dialog.dismiss();
        // The preferences come from the application instance, so the flag is in the same app-wide
        // default store that any screen reads, and apply writes it in the background.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RingtoneMakerApplication.instance);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("appRated", true);
        editor.apply();
        // Opens this package's store listing through the market scheme, or its web page when no
        // store app is there.
        ViewUtils.openAppInPlaystore(activity, activity.getPackageName());
    }
}
