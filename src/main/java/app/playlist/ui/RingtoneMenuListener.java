/*
 * Opens the popup menu from a song row's handle and carries out the chosen action for that song
 * file. Ringtone, notification and alarm first prompt for the system write-settings permission
 * through SongAdapter2 and stop if it is still missing. Ringtone looks the file up in, or adds it
 * to, the MediaStore and makes that URI the default ringtone, while notification and alarm go
 * through MediaUtils.setAsRingtone. The contact item records the path, checks the contacts
 * permissions and then calls adapter.selectSong. Menu events go to adapter.callback as 404 on
 * opening and 505 on an item choice or dismissal.
 */
package app.playlist.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.ads.util.MediaUtils;
import app.audio.AudioSession;
import app.media.info.SongInfo;

import com.cyvitix.mp3.cutter.ringtone.maker.R;

import java.io.File;

public class RingtoneMenuListener implements View.OnClickListener{

    public final SongAdapter2 adapter;
    public final SongAdapter2.SongViewHolder holder;
    public final SongInfo song;

    public RingtoneMenuListener(SongAdapter2 mAdapter, SongAdapter2.SongViewHolder holder, SongInfo value){
        this.adapter = mAdapter;
        this.holder = holder;
        this.song = value;
    }

    @Override
    public void onClick(View view) {
        // Event 404 is sent on every tap of the handle, before any menu item is chosen.
        adapter.callback.onEvent(404, "sd",3);

        PopupMenu popup = new PopupMenu(adapter.context, holder.handleView);
        //inflating menu from xml resource
        popup.getMenuInflater().inflate(R.menu.contact_ringtone, popup.getMenu());

        // PopupMenu.setGravity exists only from API 23, hence the version check; older devices use
        // the default placement.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            popup.setGravity(Gravity.START);
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.ringtone: {

                        adapter.callback.onEvent(505, "sd",-1);
                        // The prompt dialog does not block, so on a first try without the
                        // permission the check below still fails and the item does nothing more;
                        // the user has to choose it again after granting.
                        SongAdapter2.showWriteSettingsPrompt(adapter, "ringtone");
                        if (adapter.canWriteSettings() == false ){
                            return true;
                        }
                        File file = new File(song.path);
                        try {
                            String[] projection = {"_id"};
                            // The file is matched by its absolute path in the _data column of the
                            // audio table.
                            String[] selectionArgs = {file.getAbsolutePath()};
                            Cursor cursor = adapter.context.getContentResolver()
                                    .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, "_data = ? ", selectionArgs, null);
                            Uri uri;
                            if (cursor != null && cursor.getCount() >= 1) {
                                // the file is already in the media store
                                cursor.moveToNext();
                                long id = cursor.getLong(0);
                                uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
                                Toast.makeText(adapter.context, "Done", Toast.LENGTH_LONG).show();
                            } else {
                                // The file is not indexed yet, so it is registered with just its
                                // path and its file name as title. When insert gives no row, the
                                // ringtone is left as it was and "Failed" is shown.
                                ContentValues values = new ContentValues();
                                values.put("_data", file.getAbsolutePath());
                                values.put("title", file.getName());
                                uri = adapter.context.getContentResolver()
                                        .insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                            }
                            // Closed here for both the found and the inserted case, before the
                            // null check can return.
                            if (cursor != null) cursor.close();
                            if (uri == null) {
                                Toast.makeText(adapter.context, "Failed", Toast.LENGTH_LONG).show();
                                return true;
                            }
                            // Writing the default ringtone needs the write-settings permission
                            // checked above; a refusal throws and ends in the same "Failed" toast.
                            RingtoneManager.setActualDefaultRingtoneUri(adapter.context, RingtoneManager.TYPE_RINGTONE, uri);
                        } catch (Exception e) {
                            Toast.makeText(adapter.context, "Failed", Toast.LENGTH_LONG).show();
                        }
                        return true;
                    }
                    case R.id.notification:

                        adapter.callback.onEvent(505, "sd",-1);
                        SongAdapter2.showWriteSettingsPrompt(adapter, "notification");
                        if (adapter.canWriteSettings() == false ){
                            return true;
                        }
                        // Notification and alarm skip the lookup here and hand the file and the
                        // RingtoneManager type to MediaUtils.setAsRingtone.
                        MediaUtils.setAsRingtone(new File(song.path),adapter.context,RingtoneManager.TYPE_NOTIFICATION);
                        return true;
                    case R.id.alarm:

                        adapter.callback.onEvent(505, "sd",-1);
                        SongAdapter2.showWriteSettingsPrompt(adapter, "alarm");
                        if (adapter.canWriteSettings() == false ){
                            return true;
                        }
                        MediaUtils.setAsRingtone(new File(song.path),adapter.context,RingtoneManager.TYPE_ALARM);
                        return true;
                    case R.id.contact:

                        adapter.callback.onEvent(505, "sd",-1);
                        // The path is kept both on the adapter, where selectSong reads it, and in
                        // AudioSession.contactPath before any permission check, so it is set even
                        // while the request below is pending.
                        adapter.selectedPath = song.path;
                        AudioSession.INSTANCE.contactPath = adapter.selectedPath;

                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            int hasWriteContactsPermission = ContextCompat.checkSelfPermission(adapter.context, Manifest.permission.WRITE_CONTACTS);
                            // firstTime holds whether WRITE_CONTACTS is already granted;
                            // selectSong runs only when both read and write access are granted.
                            boolean firstTime = (hasWriteContactsPermission == PackageManager.PERMISSION_GRANTED);
                            int hasReadContactsPermission = ContextCompat.checkSelfPermission(adapter.context, Manifest.permission.READ_CONTACTS);
                            if (hasReadContactsPermission == PackageManager.PERMISSION_GRANTED && firstTime) {
                                adapter.selectSong();
                            } else {
                                // When neither permission warrants a rationale, as on a first
                                // request, both are requested with code 125, which
                                // SongAdapter2.onRequestPermissionsResult answers by calling
                                // selectSong when the first result is granted. Otherwise a dialog
                                // explains the need, and its dismissal hands over to
                                // WriteSettingsDismissListener.
                                if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) adapter.context, Manifest.permission.READ_CONTACTS)
                                        && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) adapter.context, Manifest.permission.WRITE_CONTACTS)) {

                                    ActivityCompat.requestPermissions((Activity) adapter.context,
                                            new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, 125);
                                } else {

                                    AlertDialog.Builder builder = new AlertDialog.Builder((Activity) adapter.context);
                                    builder.setTitle("Read Contacts permission");
                                    builder.setPositiveButton(android.R.string.ok, null);
                                    builder.setMessage("Please enable access to contacts.");
                                    builder.setOnDismissListener(new WriteSettingsDismissListener(adapter));
                                    builder.show();
                                }
                            }
                        }

                        else {
                            // Below API 23, contacts permissions are granted at install, so the
                            // song is selected directly.
                            adapter.selectSong();
                        }
                        return true;
                    default:
                        Log.d("KIMJONG", "yes");
                        adapter.callback.onEvent(505, "sd",-1);
                        // Returning false tells PopupMenu that the item was not handled here.
                        return false;
                }
            }
        });
        popup.show();
        // Set after show(); it sends 505 whenever the menu closes, including by a tap outside it.
        popup.setOnDismissListener(new android.widget.PopupMenu.OnDismissListener() {
            public void onDismiss(PopupMenu menu) {
                adapter.callback.onEvent(505, "sd",-1);
            }
        });
    }
}
