/*
 * Handles a rating change on the dialog's rating bar. It closes the dialog, stores an appRated
 * flag in the application's default shared preferences, then opens the app's store listing for the
 * activity's own package name.
 */
package app.save.dialog;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.cyvitix.mp3.cutter.ringtone.maker.RingtoneMakerApplication;
import com.cyvitix.mp3.cutter.ringtone.maker.save.SaveMp3Activity;

import kgs.com.promobannerlibrary.ViewUtils;
import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class RatingDialogListener implements MaterialRatingBar.OnRatingChangeListener {
    public final SaveMp3Activity activity;
    public final AlertDialog dialog;

    public RatingDialogListener(SaveMp3Activity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onRatingChanged(MaterialRatingBar materialRatingBar, float v) {
        Log.d("rating: ", "rating " + v);
        // Every rating value takes this same path; v is only logged, so one star and five stars
        // both lead to the store.
        dialog.dismiss();
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(RingtoneMakerApplication.instance);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("appRated", true);
        // apply writes the flag in the background, so opening the store does not wait for the disk
        // write.
        edit.apply();
        // The store app's page, or its web page when no store app is there.
        ViewUtils.openAppInPlaystore(activity, activity.getPackageName());
    }


}
