/*
 * When the dialog is dismissed, opens the system screen for granting write-settings access and, in
 * the same step, asks for contact read and write permissions. Both use request code 125, so the
 * activity must tell them apart by whether the reply arrives as an activity result or a permission
 * result.
 */
package app.cutter.listeners;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;

import com.cyvitix.mp3.cutter.ringtone.maker.ui.SaveForAAC;

public class PermissionDialogDismissListener 
implements DialogInterface.OnDismissListener {

    public final SaveForAAC activity;

    public PermissionDialogDismissListener(SaveForAAC activity) {
        this.activity = activity;
    }

    @Override
    @TargetApi(23)
    public void onDismiss(DialogInterface dialog) {
        Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
        activity.startActivityForResult(intent, 125);
        activity.requestPermissions(new String[]{"android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS"}, 125);
    }
}
