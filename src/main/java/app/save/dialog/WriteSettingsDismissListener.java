/*
 * When its dialog is dismissed, opens the system screen for granting write-settings access and
 * requests both contacts permissions. Both requests use code 125, which the activity sees in its
 * result callbacks.
 */
package app.save.dialog;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;

import com.cyvitix.mp3.cutter.ringtone.maker.save.SaveMp3Activity;

public class WriteSettingsDismissListener implements DialogInterface.OnDismissListener {
    public final SaveMp3Activity activity;

    public WriteSettingsDismissListener(SaveMp3Activity activity) {
        this.activity = activity;
    }

    /**
     * ACTION_MANAGE_WRITE_SETTINGS and Activity.requestPermissions exist only from API 23. The
     * annotation does not check the level, so attach this only on such devices.
     */
    @Override @TargetApi(23)
    public void onDismiss(DialogInterface dialogInterface) {
        final Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
        activity.startActivityForResult(intent, 125);
        activity.requestPermissions
                (new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, 125);
    }
}
