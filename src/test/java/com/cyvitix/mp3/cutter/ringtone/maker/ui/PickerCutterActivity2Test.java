/*
 * Tests the cutter's song picker (PickerCutterActivity2): it builds the "All Audio" tab and one
 * tab per album from media-store rows, ignores input while a reload runs, plays rows, hands a
 * picked song to the cutter, and acts on the row menu's ringtone and contact items. Helpers add
 * media-store rows and read the shown page's rows by title from the SongListFragment views. Others
 * tap, touch or open a row's popup menu, each idling the main looper afterwards so the result can
 * be read at once. Expected paths are built from MediaStoreProvider.folder() so they equal the
 * paths the picker stores.
 */
package com.cyvitix.mp3.cutter.ringtone.maker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.AudioSession;
import app.save.fragment.SongListFragment;

import com.cyvitix.mp3.cutter.ringtone.maker.MainActivity;
import com.cyvitix.mp3.cutter.ringtone.maker.R;
import com.cyvitix.mp3.cutter.ringtone.maker.callData.SearchListActivity;

import device.Device;
import device.Flow;
import device.MediaStoreProvider;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PickerCutterActivity2Test {

    @After
    public void closeScreens() {
        Flow.close();
    }

    /** The main screen's "cut audio" opens the picker; returns it once its lists are loaded. */
    static PickerCutterActivity2 open(MainActivity main) {
        // Returns only once picker.ready is true, so callers can read rows straight away.
        Flow.tap(main, R.id.cut_audio);
        PickerCutterActivity2 picker = (PickerCutterActivity2) Flow.next(main);
        Flow.await("the songs", () -> picker.ready);
        return picker;
    }

    /** Adds a row to the media store as a device's scanner would for a file it read. */
    static Uri row(String path, String duration, String album) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, new File(MediaStoreProvider.folder(), path).getPath());
        values.put(MediaStore.Audio.Media.DURATION, duration);
        values.put(MediaStore.Audio.Media.ALBUM, album);
        return Device.media.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** The rows the shown page lists, by their titles. */
    static Map<String, View> rows(PickerCutterActivity2 picker) {
        RecyclerView list = null;
        for (SongListFragment page : picker.adapter.fragments2) {
            // The shown page is the fragment whose position equals the pager's current item; if
            // none matches, list stays null and the loop below throws.
            if (page.position == picker.viewPager.getCurrentItem()) list = (RecyclerView) page.getView();
        }
        // Insertion order keeps the on-screen order so tests can compare lists. Only rows
        // currently laid out are included, and a repeated title keeps the later row.
        Map<String, View> rows = new LinkedHashMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.put(((TextView) list.getChildAt(i).findViewById(R.id.album_name_tv)).getText().toString(), list.getChildAt(i));
        }
        return rows;
    }

    /** Taps a row's view with that id. */
    static void tap(PickerCutterActivity2 picker, String title, int id) {
        rows(picker).get(title).findViewById(id).performClick();
        Flow.idle(0);
    }

    /** Opens a row's menu and picks the item with that id. */
    static void menu(PickerCutterActivity2 picker, String title, int item) {
        // The handle opens the row's popup; the chosen item goes straight to its listener, as a
        // user's pick would.
        tap(picker, title, R.id.handle);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        Flow.idle(0);
    }

    /** A touch (down, then up) at the middle of the view, as the screen delivers it. */
    static void touch(PickerCutterActivity2 picker, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        Flow.idle(0);
    }

    static int icon(View row) {
        // Returns the resource id the play icon was created from, so tests can compare it with
        // album_play or album_paused.
        return shadowOf(((ImageView) row.findViewById(R.id.play_pause_iv)).getDrawable()).getCreatedFromResId();
    }

    static int progress(PickerCutterActivity2 picker, String title) {
        return ((SeekBar) rows(picker).get(title).findViewById(R.id.seekBar2)).getProgress();
    }

    static void writeSettings(int mode) {
        // Sets this app's write-settings app op, which the system's write-settings check reads.
        AppOpsManager ops = RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), RuntimeEnvironment.getApplication().getPackageName(), mode);
    }

    @Test
    public void listsAllAudioAndOneTabPerAlbumSkippingOggWmaAndRowsWithoutDurationOrAlbum() {
        MainActivity main = Flow.start();
        row("Bells/chime.ogg", "3000", "Bells");
        // A WMA file in upper case, listed alongside an OGG file, shows the skip ignores case.
        row("Bells/gong.WMA", "3000", "Bells");
        row("Bells/unread.mp3", null, "Bells");
        ContentValues noAlbum = new ContentValues();
        noAlbum.putNull(MediaStore.Audio.Media.ALBUM);
        // The row is stored with an album, then updated so its album is null.
        Device.media.update(row("Bells/lost.wav", "3000", "Bells"), noAlbum, null, null);

        PickerCutterActivity2 picker = open(main);
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < picker.tabLayout.getTabCount(); i++) tabs.add(picker.tabLayout.getTabAt(i).getText().toString());
        // None of the four added rows shows up: only the seeded songs' albums make tabs.
        assertEquals(List.of("All Audio", "Bells", "Drones", "Beeps"), tabs);
        assertEquals(List.of("Evening Bell.wav", "Low Hum.wav", "Morning Bell.wav", "Soft Beep.wav"), new ArrayList<>(rows(picker).keySet()));
        // Tab 1 is Bells and lists only that album's two songs.
        picker.viewPager.setCurrentItem(1);
        Flow.idle(0);
        assertEquals(List.of("Evening Bell.wav", "Morning Bell.wav"), new ArrayList<>(rows(picker).keySet()));
    }

    @Test
    public void touchesAndBackAreIgnoredWhileTheSongsLoad() {
        MainActivity main = Flow.start();
        Flow.tap(main, R.id.cut_audio);
        // Flow.open returns the controller so the picker can be paused and resumed below.
        ActivityController<? extends Activity> controller = Flow.open(main);
        PickerCutterActivity2 picker = (PickerCutterActivity2) controller.get();
        Flow.await("the songs", () -> picker.ready);
        // each resume (as after a prompt over the picker) loads the songs again under the shown rows
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        controller.pause().resume();
        Flow.idle(0);
        View back = picker.findViewById(R.id.backbutton);
        // A play touch, a back touch and back itself all do nothing while loading: no song is
        // current and the screen stays open.
        touch(picker, rows(picker).get("Low Hum.wav").findViewById(R.id.play_pause_iv));
        touch(picker, back);
        picker.onBackPressed();
        assertNull(AudioSession.INSTANCE.currentPath);
        assertFalse(picker.isFinishing());

        // Once the reload finishes, the same touches play the song and close the screen.
        background.runAll();
        Flow.idle(0);
        touch(picker, rows(picker).get("Low Hum.wav").findViewById(R.id.play_pause_iv));
        assertEquals(new File(MediaStoreProvider.folder(), "Drones/low_hum.wav").getPath(), AudioSession.INSTANCE.currentPath);
        touch(picker, back);
        assertTrue(picker.isFinishing());
    }

    @Test
    public void playButtonPlaysPausesAndResumesItsSong() {
        PickerCutterActivity2 picker = open(Flow.start());
        tap(picker, "Low Hum.wav", R.id.play_pause_iv);
        Flow.idle(4);
        assertEquals(R.drawable.album_paused, icon(rows(picker).get("Low Hum.wav")));
        assertEquals(R.drawable.album_play, icon(rows(picker).get("Soft Beep.wav")));
        int playing = progress(picker, "Low Hum.wav");
        // After the wait, Low Hum's seek bar is expected between 30 and 50.
        assertTrue("progress " + playing, playing >= 30 && playing <= 50);

        tap(picker, "Low Hum.wav", R.id.play_pause_iv);
        Flow.idle(2);
        assertEquals(R.drawable.album_play, icon(rows(picker).get("Low Hum.wav")));
        int paused = progress(picker, "Low Hum.wav");
        // Pausing keeps the reached progress, and the value stays fixed while paused.
        assertTrue(paused >= playing);
        Flow.idle(2);
        assertEquals(paused, progress(picker, "Low Hum.wav"));

        tap(picker, "Low Hum.wav", R.id.play_pause_iv);
        Flow.idle(2);
        assertEquals(R.drawable.album_paused, icon(rows(picker).get("Low Hum.wav")));
        // Resuming carries on from the paused point.
        assertTrue(progress(picker, "Low Hum.wav") > paused);

        // the song ends: its row shows play again and the pages' refresh loop stops
        Flow.idle(7);
        assertEquals(R.drawable.album_play, icon(rows(picker).get("Low Hum.wav")));
        assertFalse(picker.handler.hasCallbacks(picker.progressUpdater));
    }

    @Test
    public void tappingARowAddsItsClipAndOpensTheCutterWithItsPathButACorruptedFileIsRefused() throws Exception {
        MainActivity main = Flow.start();
        File broken = new File(MediaStoreProvider.folder(), "Bells/broken.mp3");
        // Eight arbitrary bytes with an .mp3 name, given a duration and album below, so the row is
        // listed yet cannot be read as audio.
        Files.write(broken.toPath(), new byte[]{1, 2, 3, 4, 5, 6, 7, 8});
        row("Bells/broken.mp3", "3000", "Bells");
        PickerCutterActivity2 picker = open(main);

        tap(picker, "broken.mp3", R.id.audio_cutter_clicker);
        assertEquals("Corrupted File", ShadowToast.getTextOfLatestToast());
        assertEquals(0, AudioSession.INSTANCE.getClipCount());
        // A refused file adds no clip and starts no screen.
        assertNull(shadowOf(picker).getNextStartedActivity());

        tap(picker, "Low Hum.wav", R.id.audio_cutter_clicker);
        assertEquals(1, AudioSession.INSTANCE.getClipCount());
        String path = new File(MediaStoreProvider.folder(), "Drones/low_hum.wav").getPath();
        assertEquals(path, AudioSession.INSTANCE.getClip(0).path);
        // A good pick finishes the picker and opens the cutter with the same path the session
        // stores.
        assertTrue(picker.isFinishing());
        AuidoCutterActivity2 cutter = (AuidoCutterActivity2) Flow.next(picker);
        assertEquals(path, cutter.getIntent().getStringExtra("path"));
    }

    @Test
    public void aSongWithAHashInItsNameOpensTheCutterAndStaysOnTheDevice() throws Exception {
        MainActivity main = Flow.start();
        File hash = Device.tone("Bells/bell #2.wav", "Bell Two", "Bells", 1, 8000, 1, 440);
        PickerCutterActivity2 picker = open(main);
        tap(picker, "Bell Two.wav", R.id.audio_cutter_clicker);
        assertEquals(1, AudioSession.INSTANCE.getClipCount());
        assertEquals(hash.getPath(), AudioSession.INSTANCE.getClip(0).path);
        // The picked file is not queued for deletion at exit, so the cutter works on the device's
        // own file.
        assertFalse(MergeTest.deletedAtExit().contains(hash.getPath()));
        AuidoCutterActivity2 cutter = (AuidoCutterActivity2) Flow.next(picker);
        assertEquals(hash.getPath(), cutter.getIntent().getStringExtra("path"));
    }

    @Test
    public void rowMenuSetsRingtoneNotificationAndAlarmOnceWritingSettingsIsAllowed() {
        PickerCutterActivity2 picker = open(Flow.start());
        // With the op errored, choosing ringtone asks first; agreeing opens the system's
        // write-settings screen and sets nothing.
        writeSettings(AppOpsManager.MODE_ERRORED);
        menu(picker, "Low Hum.wav", R.id.ringtone);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Flow.idle(0);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(picker).getNextStartedActivity().getAction());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(picker, RingtoneManager.TYPE_RINGTONE));

        // the user allows it on the settings screen and comes back
        writeSettings(AppOpsManager.MODE_ALLOWED);
        // Once the op is allowed, the three menu items set the defaults without a prompt.
        menu(picker, "Low Hum.wav", R.id.ringtone);
        menu(picker, "Low Hum.wav", R.id.notification);
        menu(picker, "Low Hum.wav", R.id.alarm);
        Uri song;
        // The song's content URI is rebuilt from its _id, looked up by title, and must equal each
        // of the three defaults.
        try (Cursor c = picker.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"},
                "title = ?", new String[]{"Low Hum"}, null)) {
            c.moveToFirst();
            song = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, c.getLong(0));
        }
        for (int type : new int[]{RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM}) {
            assertEquals(song, RingtoneManager.getActualDefaultRingtoneUri(picker, type));
        }
    }

    @Test
    public void rowMenuContactAsksForTheContactsPermissionThenOpensTheSearchWithThePath() {
        PickerCutterActivity2 picker = open(Flow.start());
        // Both contacts permissions are denied, so choosing contact must request them before doing
        // anything else.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        menu(picker, "Low Hum.wav", R.id.contact);
        ShadowActivity.PermissionsRequest asked = shadowOf(picker).getLastRequestedPermission();
        assertEquals(125, asked.requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(picker).getNextStartedActivity().getAction());

        Device.grantPermissions();
        // The test marks the permissions granted and then delivers the result itself, since the
        // request is not answered on its own.
        picker.onRequestPermissionsResult(125, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        SearchListActivity search = (SearchListActivity) Flow.next(picker);
        // The search screen receives the file path under "Path", while the cutter uses "path".
        assertEquals(new File(MediaStoreProvider.folder(), "Drones/low_hum.wav").getPath(), search.getIntent().getStringExtra("Path"));
    }
}
