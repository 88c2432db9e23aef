/*
 * When the contacts-permission dialog is dismissed, opens the system write-settings screen and
 * requests read and write contacts access, both under request code 125.
 */
package app.playlist.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

public class WriteSettingsDismissListener implements DialogInterface.OnDismissListener {


    public final SongAdapter2 adapter;

    public WriteSettingsDismissListener(SongAdapter2 mAdapter){
        this.adapter = mAdapter;
    }

    /**
     * Activity.requestPermissions exists from API 23, which the annotation declares; unlike
     * requestWriteSettings, this intent carries no package URI.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onDismiss(DialogInterface dialog) {

        Intent i = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
        ((Activity)adapter.context).startActivityForResult(i, 125);
        ((Activity)adapter.context).requestPermissions(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, 125);
    }

}
