/*
 * Drives the app from its main screen through the cutter or the merge picker into the MP3 and AAC
 * save screens under Robolectric, then decodes the files those screens write and measures them.
 * cutter() mounts storage and opens the first picked song; convert() drags the selection's end,
 * sets volume and fades, taps done, picks a format and converts, returning whichever save screen
 * was started. savedMp3() adds the wait for the export. pcm, hz and jump turn a written file into
 * left-channel samples and test its pitch and continuity. Preferences, MediaStore rows and open
 * screens are shared across the app's screens, and closeScreens runs after every test.
 */
package com.cyvitix.mp3.cutter.ringtone.maker.save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.cyvitix.mp3.cutter.ringtone.maker.MainActivity;
import com.cyvitix.mp3.cutter.ringtone.maker.R;
import com.cyvitix.mp3.cutter.ringtone.maker.audioresample.Resample;
import com.cyvitix.mp3.cutter.ringtone.maker.callData.SearchListActivity;
import com.cyvitix.mp3.cutter.ringtone.maker.ui.SaveForAAC;
import com.jaygoo.widget.RangeSeekBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.audio.AudioSession;
import app.media.info.AudioTrackInfo;
import app.media.info.MetadataExtractor;
import app.media.info.SampleBuffer;
import device.Device;
import device.Flow;
import device.MediaFiles;
import device.MediaStoreProvider;
import me.zhanghai.android.materialratingbar.MaterialRatingBar;
import media.audio.sync.AsyncAudioDecoder;

/** The save screens' jobs, each from the start (a song cut or two merged, then converted), and the files they write. */
@RunWith(RobolectricTestRunner.class)
public class SaveTest {

    @After
    public void closeScreens() {
        // Runs after each test, so screens one test opened are handed to Flow.close before the
        // next test starts its own.
        Flow.close();
    }

    /**
     * Walks the whole window from its decor view, because list rows repeat one id and findViewById
     * would give only the first; the list is empty when no matching view is shown.
     */
    static List<View> shown(Activity activity, int id) {
        List<View> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), id, out);
        return out;
    }

    /**
     * Depth-first and parent before children; a hidden parent makes isShown false for everything
     * under it, so its subtree adds nothing even though it is still walked.
     */
    static void collect(View view, int id, List<View> out) {
        if (view.getId() == id && view.isShown()) out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), id, out);
        }
    }

    /** Opens the cutter on the first song of the cutter's picker. */
    static Activity cutter() {
        MainActivity main = Flow.start();
        // a device's shared storage is mounted, with room (done checks it; Robolectric leaves it removed)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Gives the shared-storage directory a registered size and free space, so done's
        // free-space check has room to pass.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 50_000, 50_000);
        Flow.tap(main, R.id.cut_audio);
        Activity picker = Flow.next(main);
        // The picker's rows appear only after it has loaded, so the first row is clicked once at
        // least one is shown.
        Flow.await("the songs", () -> !shown(picker, R.id.audio_cutter_clicker).isEmpty());
        shown(picker, R.id.audio_cutter_clicker).get(0).performClick();
        // The activity the picker started in response is the cutter returned here.
        return Flow.next(picker);
    }

    /** In the cutter: the selection's end dragged to endMs, the volume set, fades on, done, the format picked, convert. */
    static Activity convert(Activity cutter, int endMs, int volume, boolean fades, int format) {
        RangeSeekBar range = cutter.findViewById(R.id.range_seekbar);
        // Both handle positions go from milliseconds to pixels, so the press lands on the right
        // handle where it stands and the release lands at endMs; the cancel tests pass
        // Integer.MAX_VALUE to push the end as far as the bar goes.
        float from = range.toX(range.getRightSeekBar().value), to = range.toX(endMs);
        long t = SystemClock.uptimeMillis();
        // Down, move and up carry times 0, 50 and 100 ms after now, so the bar sees one continuous
        // drag.
        range.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 1, 0));
        range.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, to, 1, 0));
        range.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, 1, 0));
        ((SeekBar) cutter.findViewById(R.id.seekbar_volume)).setProgress(volume);
        if (fades) {
            Flow.tap(cutter, R.id.btn_fadein);
            Flow.tap(cutter, R.id.btn_fadeout);
        }
        // Lets time pass before done is tapped, past the window the screen's buttons share
        // (openCutterController waits 2 for the same reason).
        Flow.idle(3);
        Flow.tap(cutter, R.id.imageView_done);
        ((Spinner) cutter.findViewById(R.id.spinnerFormat)).setSelection(format);
        Flow.tap(cutter, R.id.conver_button);
        return Flow.next(cutter);
    }

    static SaveMp3Activity savedMp3() {
        // A 5 s selection at full volume without fades, saved as MP3; the later checks need only a
        // finished file, so it waits for saved.
        SaveMp3Activity save = (SaveMp3Activity) convert(cutter(), 5000, 100, false, 0);
        Flow.await("the export", () -> save.saved);
        return save;
    }

    static short[] pcm(File file) {
        // The decoded PCM is 16-bit little-endian and interleaved, so s[2i] is a frame's left
        // sample and s[2i+1] its right one; a trailing odd byte is dropped.
        byte[] b = MediaFiles.read(file).pcm();
        short[] s = new short[b.length / 2];
        // The low byte is masked to stop sign extension while the high byte keeps its sign: bytes
        // 0x10, 0xFF give 0x10 | -256 = -240.
        for (int i = 0; i < s.length; i++) s[i] = (short) ((b[2 * i] & 0xFF) | (b[2 * i + 1] << 8));
        return s;
    }

    /** The tone's frequency in the left channel of stereo PCM: the strongest of 20..4000 Hz, in 1 Hz steps, over the second from that second on. */
    static int hz(short[] s, int rate, int second) {
        // Stays 0 on silence, since no power then exceeds 0; on a tie the lower frequency wins
        // because the comparison is strict.
        int best = 0;
        double bestPower = 0;
        for (int f = 20; f <= 4000; f++) {
            // Goertzel's filter: the power of that frequency's DFT bin
            double c = 2 * Math.cos(2 * Math.PI * f / rate), a = 0, b = 0;
            // The window is one second of frames, second*rate up to (second+1)*rate, which puts
            // the bins 1 Hz apart; at 44100 Hz and second 2 that is frames 88200 to 132299, and
            // the file must be that long.
            for (int i = second * rate; i < (second + 1) * rate; i++) {
                double next = s[2 * i] + c * a - b;
                b = a;
                a = next;
            }
            // The squared magnitude of the bin from the filter's last two states, with no complex
            // arithmetic.
            double power = a * a + b * b - c * a * b;
            if (power > bestPower) {
                bestPower = power;
                best = f;
            }
        }
        return best;
    }

    /** The left channel's largest step, from..to seconds, away from a pure tone of that pitch (x[n] = 2cos(w)x[n-1] - x[n-2]). */
    static int jump(short[] s, int rate, int hz, double from, double to) {
        // For a pure sinusoid x[n] - c x[n-1] + x[n-2] is exactly zero, so the residual stays near
        // the rounding noise for a steady tone and jumps to the order of the amplitude where the
        // phase or level breaks.
        double c = 2 * Math.cos(2 * Math.PI * hz / rate);
        int worst = 0;
        // Reads two frames back (indices 2i-2 and 2i-4), so from*rate must be at least 2; the
        // merge test starts at 0.5 s.
        for (int i = (int) (from * rate); i < to * rate; i++) {
            worst = Math.max(worst, (int) Math.abs(s[2 * i] - c * s[2 * i - 2] + s[2 * i - 4]));
        }
        return worst;
    }

    /** Whether this process still holds a descriptor on the file (Linux lists them in /proc/self/fd). */
    static boolean held(File file) throws Exception {
        // Each entry in /proc/self/fd is a link to an open file; resolving it with
        // getCanonicalPath lets it be compared with the file's own canonical path, and the host
        // must expose /proc for the listing to exist.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            if (fd.getCanonicalPath().equals(file.getCanonicalPath())) return true;
        }
        return false;
    }

    static Uri mediaUri(Activity activity, String path) {
        // Looks the file up by its DATA path and takes only the first row; the asserts fail if it
        // has no row or the row is still pending.
        try (Cursor c = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.IS_PENDING}, MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(0, c.getInt(1));                      // published
            // The content URI is the collection's URI with the row's _ID appended, the form
            // RingtoneManager and the ringtone test compare against.
            return Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, c.getString(0));
        }
    }

    /** Two launches before this one: the splash raises the save counter to 3. */
    static void launchedTwice() {
        // commit rather than apply, so the value is stored before Flow.start launches the splash
        // that reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("saveCounter", 2).commit();
    }

    @Test
    public void saveAsMp3WritesTheSelectionAtItsVolumeAndFadesToTheMusicFolder() throws Exception {
        // the user's own song, the only one on the device: a stereo MP3, 10 s of 600 Hz
        MediaFiles.writeTone(new File(MediaStoreProvider.folder(), "Mine/tone_600.mp3"), "Tone", "Mine", 10, 44100, 2, 600);
        // Selection 0 to 6000 ms, volume 50, both fades, MP3.
        SaveMp3Activity save = (SaveMp3Activity) convert(cutter(), 6000, 50, true, 0);
        // Checked right after the save screen opens, while the export is still running.
        assertEquals(View.VISIBLE, save.findViewById(R.id.progress_showing_layout).getVisibility());
        // the export has let go of the file it wrote (checked before it is published, which reads it)
        save.compositionExporter.exportThread.join();
        assertFalse(held(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "Mp3Cut/" + save.title + ".mp3")));
        Flow.await("the export", () -> save.saved);
        assertEquals(View.VISIBLE, save.findViewById(R.id.saved).getVisibility());
        assertEquals("Saved to music", ((TextView) save.findViewById(R.id.saved_to_gallery)).getText().toString());

        File file = new File(save.savedFilePath);
        // The file lands in the public Music folder under Mp3Cut, named by the screen's title.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "Mp3Cut/" + save.title + ".mp3"), file);
        mediaUri(save, save.savedFilePath);
        byte[] bytes = Files.readAllBytes(file.toPath());
        assertEquals(0xFF, bytes[0] & 0xFF);                   // an MPEG audio frame's sync
        assertEquals(0xE0, bytes[1] & 0xE0);
        MediaFiles.Audio audio = MediaFiles.read(file);
        // 6 s, taken from the selection's 0 to 6000 ms, give or take 0.1 s for the codec's frame
        // padding.
        assertEquals(6_000_000, audio.durationUs(), 100_000);
        short[] pcm = pcm(file);
        // Frames, not shorts: two shorts per stereo frame.
        int rate = audio.sampleRate, last = pcm.length / 2;
        assertEquals(600, hz(pcm, rate, 2), 2);
        // the tone's 9000 at half volume, faded in and out over a second
        for (int[] part : new int[][]{{0, rate / 10, 0, 1000}, {2 * rate, 3 * rate, 3900, 5100}, {last - rate / 10, last, 0, 1000}}) {
            int peak = 0;
            for (int i = part[0]; i < part[1]; i++) peak = Math.max(peak, Math.abs(pcm[2 * i]));
            assertTrue(peak + " at " + part[0], peak >= part[2] && peak <= part[3]);
        }
        double square = 0;
        // Each square is divided by rate, so the sum over one second of frames is their mean
        // square.
        for (int i = 2 * rate; i < 3 * rate; i++) square += (double) pcm[2 * i] * pcm[2 * i] / rate;
        // its level in the middle second, less the 5 % that each of the two MP3 passes takes: no silent gaps
        assertEquals(0.9 * 4500 / Math.sqrt(2), Math.sqrt(square), 150);
        // The tone is identical in both channels, so every frame's right sample must stay within
        // 50 of its left one.
        for (int i = 0; i < last; i++) assertEquals("right at " + i, pcm[2 * i], pcm[2 * i + 1], 50);
    }

    @Test
    public void saveAsAacWritesAdtsFramesOfTheSelection() throws Exception {
        // Makes this launch's splash bring up the rating dialog checked at the end of the test.
        launchedTwice();
        // Format index 1 leads to SaveForAAC; the AAC screen signals completion through its saved
        // icon instead of a saved flag.
        SaveForAAC save = (SaveForAAC) convert(cutter(), 6000, 100, false, 1);
        Flow.await("the export", () -> save.saved_icon.getVisibility() == View.VISIBLE);
        assertFalse(held(new File(save.filePath)));
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "Mp3Cut/" + save.title + ".aac").getPath(), save.filePath);
        mediaUri(save, save.filePath);
        byte[] b = Files.readAllBytes(new File(save.filePath).toPath());
        int payload = 0;
        // Walks the file frame by frame using each ADTS header's own length, so it only ends
        // cleanly if the lengths add up to the file's size.
        for (int p = 0; p < b.length; ) {
            assertEquals(0xFF, b[p] & 0xFF);                   // ADTS sync, layer 0
            assertEquals(0xF0, b[p + 1] & 0xF6);
            assertEquals(4, (b[p + 2] >> 2) & 15);             // 44100 Hz
            // The 13-bit frame length, header included, spans bytes 3 to 5: low bits 0, byte 0x80
            // and byte 0xE0 give (0x80 << 3) | (0xE0 >> 5) = 1024 | 7 = 1031.
            int length = ((b[p + 3] & 3) << 11) | ((b[p + 4] & 0xFF) << 3) | ((b[p + 5] & 0xFF) >> 5);
            // Subtracts the 7-byte header to count only the payload.
            payload += length - 7;
            p += length;
        }
        // the encoder stand-in passes 16-bit stereo PCM through
        assertEquals(6.0, payload / (44100.0 * 4), 0.05);

        // this launch's rating dialog: "maybe later" only dismisses it
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.maybe_later).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(save).getBoolean("appRated", false));
    }

    @Test
    public void saveAMergeJoinsTheClipsInTheirOrderAndFinishReturnsHome() {
        MainActivity main = Flow.start();
        Flow.tap(main, R.id.merge_audio);
        Activity picker = Flow.next(main);
        // The picker's row checkboxes carry the id that the dexter library's resources define; the
        // test waits until at least two rows are shown.
        Flow.await("the songs", () -> shown(picker, com.karumi.dexter.R.id.checkbox).size() >= 2);
        List<View> boxes = shown(picker, com.karumi.dexter.R.id.checkbox);
        // Ticks the first two rows in that order, which is the order the merged file must follow.
        boxes.get(0).performClick();
        boxes.get(1).performClick();
        Flow.tap(picker, R.id.next);
        Activity merge = Flow.next(picker);
        // The clips' endTime values, in microseconds, are read from the session before the merge
        // so they can be compared with the file's durationUs.
        long first = AudioSession.INSTANCE.getClip(0).endTime, second = AudioSession.INSTANCE.getClip(1).endTime;
        Flow.tap(merge, R.id.marge_ll);
        Flow.tap(merge, R.id.conver_button);
        SaveMp3Activity save = (SaveMp3Activity) Flow.next(merge);
        Flow.await("the export", () -> save.saved);

        File file = new File(save.savedFilePath);
        MediaFiles.Audio audio = MediaFiles.read(file);
        // The merged length is the two clips' lengths added, within 0.1 s.
        assertEquals(first + second, audio.durationUs(), 100_000);
        // the seeded Evening Bell (440 Hz, 8 s), then Low Hum (110 Hz, 10 s)
        short[] pcm = pcm(file);
        // Second 3 falls inside the first 8 s clip and second 12 inside the following 10 s one.
        assertEquals(440, hz(pcm, audio.sampleRate, 3), 2);
        assertEquals(110, hz(pcm, audio.sampleRate, 12), 2);
        // each part a continuous tone, with no jump of its phase
        assertEquals(0, jump(pcm, audio.sampleRate, 440, 0.5, 7.5), 100);
        assertEquals(0, jump(pcm, audio.sampleRate, 110, 8.5, 17.5), 100);
        // the parts' whole length is there, after the codec's delay (the silence before the first tone)
        int delay = 0;
        while (Math.abs(pcm[2 * delay]) < 1000) delay++;
        // (first + second) is long, so the frame count is figured without overflow: 18,000,000 µs
        // at 44100 Hz is 793,800 frames, which with the delay must still fit in the file.
        assertTrue(delay + (first + second) * audio.sampleRate / 1_000_000 <= pcm.length / 2);
        // the decoders' threads end with the export, those of the clips decoded first too
        Flow.await("the decoder threads' end", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread.getName().startsWith("AudioDecoderThread")));

        Flow.tap(save, R.id.finish_button);
        assertTrue(save.isFinishing());
        // Robolectric does not pass a finished activity's result back on its own, so the save
        // screen's result code and intent are handed to the merge screen, which then finishes.
        shadowOf(merge).receiveResult(shadowOf(merge).getNextStartedActivityForResult().intent,
                shadowOf(save).getResultCode(), shadowOf(save).getResultIntent());
        assertTrue(merge.isFinishing());
    }

    @Test
    public void cancelStopsTheExportAndClaimsNoFile() {
        // The longest selection the bar allows gives the export the most time to still be running
        // when cancel is tapped.
        SaveMp3Activity save = (SaveMp3Activity) convert(cutter(), Integer.MAX_VALUE, 100, false, 0);
        Flow.tap(save, R.id.btn_cancel_saving);
        Flow.await("the export's end", () -> !save.compositionExporter.exportThread.isAlive());
        // Lets the main thread run what the cancelled export posted before the screen's state is
        // read.
        Flow.idle(1);
        assertFalse(save.saved);
        assertEquals(View.GONE, save.findViewById(R.id.saved).getVisibility());
        assertEquals("Save Failed!", ((TextView) save.findViewById(R.id.saved_to_gallery)).getText().toString());
        // Matches any path containing /Mp3Cut/, so no row of any title may have been added.
        try (Cursor c = save.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.MediaColumns.DATA + " like ?", new String[]{"%/Mp3Cut/%"}, null)) {
            assertEquals(0, c.getCount());
        }
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "Mp3Cut/" + save.title + ".mp3").exists());
    }

    @Test
    public void cancelStopsTheAacExportAndLeavesNoFile() {
        // The AAC screen under the same cancel; only the status text and the file's absence are
        // checked.
        SaveForAAC save = (SaveForAAC) convert(cutter(), Integer.MAX_VALUE, 100, false, 1);
        Flow.tap(save, R.id.btn_cancel_saving);
        Flow.await("the export's end", () -> !save.compositionExporter.exportThread.isAlive());
        Flow.idle(1);
        assertEquals("Save Failed!", ((TextView) save.findViewById(R.id.saved_to_gallery)).getText().toString());
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "Mp3Cut/" + save.title + ".aac").exists());
    }

    @Test
    public void setAsRingtoneAlarmAndNotificationAfterTheWriteSettingsPrompt() {
        SaveMp3Activity save = savedMp3();
        ShadowAppOpsManager ops = shadowOf(save.getSystemService(AppOpsManager.class));
        // Denies the write-settings app op, so the first ringtone tap must ask before setting
        // anything.
        ops.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), save.getPackageName(), AppOpsManager.MODE_ERRORED);
        Flow.tap(save, R.id.btn_ringtone);
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(save, RingtoneManager.TYPE_RINGTONE));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the dialog's button posted, after which the system's write-settings screen for
        // this package has been started.
        Flow.idle(0);
        Intent settings = shadowOf(save).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertEquals("package:" + save.getPackageName(), settings.getDataString());
        // granted on the system's screen
        ops.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), save.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // With the op allowed, each of the three taps sets its own default to the saved file.
        Flow.tap(save, R.id.btn_ringtone);
        Flow.tap(save, R.id.btn_alarm);
        Flow.tap(save, R.id.btn_notification);
        // Also asserts that the saved file has a published MediaStore row, whose URI all three
        // defaults must name.
        Uri uri = mediaUri(save, save.savedFilePath);
        assertEquals(uri, RingtoneManager.getActualDefaultRingtoneUri(save, RingtoneManager.TYPE_RINGTONE));
        assertEquals(uri, RingtoneManager.getActualDefaultRingtoneUri(save, RingtoneManager.TYPE_ALARM));
        assertEquals(uri, RingtoneManager.getActualDefaultRingtoneUri(save, RingtoneManager.TYPE_NOTIFICATION));
    }

    @Test
    public void contactsAsksForThePermissionThenOpensTheContactScreenWithTheFile() {
        SaveMp3Activity save = savedMp3();
        // Both contact permissions denied, so the first tap only requests them.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        Flow.tap(save, R.id.btn_contacts);
        assertEquals(125, shadowOf(save).getLastRequestedPermission().requestCode);
        // Robolectric records a permission request as a started activity with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(save).getNextStartedActivity().getAction());
        Device.grantPermissions();
        // With the permissions granted, the same tap opens SearchListActivity and passes the saved
        // path as the Path extra.
        Flow.tap(save, R.id.btn_contacts);
        Intent intent = shadowOf(save).getNextStartedActivity();
        assertEquals(SearchListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(save.savedFilePath, intent.getStringExtra("Path"));
    }

    @Test
    public void shareOffersTheFileThroughTheFileProvider() {
        SaveMp3Activity save = savedMp3();
        Flow.tap(save, R.id.btn_share);
        Intent chooser = shadowOf(save).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        // The stream is the FileProvider URI whose authority is the package name, not a file path.
        assertEquals(FileProvider.getUriForFile(save, save.getPackageName(), new File(save.savedFilePath)),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void ratingAStarOpensTheMarketPageAndMarksTheAppRated() {
        launchedTwice();
        SaveMp3Activity save = savedMp3();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        ((MaterialRatingBar) dialog.findViewById(R.id.rating_bar)).setRating(5);
        assertFalse(dialog.isShowing());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(save).getBoolean("appRated", false));
        Intent market = shadowOf(save).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=" + save.getPackageName()), market.getData());
    }

    /** A device with a browser and no store app: an activity that nothing handles is not found. */
    static void noStoreApp() {
        // With activity checking on, Robolectric throws ActivityNotFoundException for an intent no
        // registered activity resolves, as on a real device.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        // A browser activity that takes VIEW with the https scheme and the DEFAULT category, so
        // the store's https page resolves and a market: URI does not.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, web);
    }

    @Test
    public void ratingWithoutAStoreAppOpensTheStoresWebPage() {
        launchedTwice();
        SaveMp3Activity save = savedMp3();
        // Called after the save, so only the rating's own start meets the missing store app.
        noStoreApp();
        ((MaterialRatingBar) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rating_bar)).setRating(5);
        // The screen falls back to the store's https page, which the registered browser resolves.
        assertEquals("https://play.google.com/store/apps/details?id=" + save.getPackageName(), shadowOf(save).getNextStartedActivity().getDataString());
    }

    @Test
    public void ratingTheAacSaveWithoutAStoreAppOpensTheStoresWebPage() {
        launchedTwice();
        // The same fallback on the AAC save screen, with a 5 s selection.
        SaveForAAC save = (SaveForAAC) convert(cutter(), 5000, 100, false, 1);
        Flow.await("the export", () -> save.saved_icon.getVisibility() == View.VISIBLE);
        noStoreApp();
        ((MaterialRatingBar) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rating_bar)).setRating(5);
        assertEquals("https://play.google.com/store/apps/details?id=" + save.getPackageName(), shadowOf(save).getNextStartedActivity().getDataString());
    }

    @Test
    public void backKeepsTheCutterAndHomeFinishesIt() {
        Activity cutter = cutter();
        SaveMp3Activity save = (SaveMp3Activity) convert(cutter, 5000, 100, false, 0);
        Flow.await("the export", () -> save.saved);
        // Back delivers a result that leaves the cutter open, so the same cutter can convert
        // again.
        Flow.tap(save, R.id.btn_back);
        shadowOf(cutter).receiveResult(shadowOf(cutter).getNextStartedActivityForResult().intent,
                shadowOf(save).getResultCode(), shadowOf(save).getResultIntent());
        assertFalse(cutter.isFinishing());

        SaveMp3Activity again = (SaveMp3Activity) convert(cutter, 5000, 100, false, 0);
        Flow.await("the export", () -> again.saved);
        // Home delivers a result that makes the cutter finish.
        Flow.tap(again, R.id.btn_home);
        shadowOf(cutter).receiveResult(shadowOf(cutter).getNextStartedActivityForResult().intent,
                shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        assertTrue(cutter.isFinishing());
    }

    static double left(double seconds) {
        // Left is a 50 Hz sine and right a cosine of the same amplitude, a quarter cycle apart, so
        // swapped or mixed channels fail the checks; at 0 s left is 0 and right 10000.
        return 10000 * Math.sin(2 * Math.PI * 50 * seconds);
    }

    static double right(double seconds) {
        return 10000 * Math.cos(2 * Math.PI * 50 * seconds);
    }

    /**
     * Decoded 44100 Hz stereo buffers of a clip cut to 0.1 s .. 0.6 s go through the resampler
     * into the ring; the exporter's reads at 32000 Hz get the cut's samples in order, left and
     * right in their slots, and nothing past its end.
     */
    @Test
    public void decoderRingHandsOnTheCutRangeResampledInOrder() {
        AudioTrackInfo info = new AudioTrackInfo();
        info.trackIndex = 0;
        info.channelCount = 2;
        info.sampleRate = 44100;
        info.durationUs = 1000000;
        info.format = MediaFormat.createAudioFormat("audio/mpeg", 44100, 2);
        // The track's details are put in the extractor's cache under the same path the decoder is
        // given.
        MetadataExtractor.INSTANCE.cache.put("/music/tone.mp3", info);
        // The decoder's output rate is 32000 Hz, so every read is resampled from 44100.
        AsyncAudioDecoder decoder = new AsyncAudioDecoder(RuntimeEnvironment.getApplication(), Uri.parse("/music/tone.mp3"), 32000);
        decoder.sampleStartUs = 100000;
        decoder.endUs = 600000;
        // The cut runs from 0.1 s to 0.6 s, half a second long.
        decoder.totalDurationUs = 500000;
        // what AudioComposition.addResource and prepareForProcessing set before decoding
        decoder.leftResampled = new short[1];
        decoder.rightResampled = new short[1];
        // 80000 shorts are 40000 stereo frames, 1.25 s at 32000 Hz, more than the cut's 16000
        // frames.
        decoder.ringBuffer = new short[80000];
        // The native resampler converts 44100 to 32000 Hz in two channels, with the decoder's
        // buffer size.
        decoder.resampler.nativeHandle = Resample.initialize(44100, 32000, decoder.sampleBufferSize, 2);

        // Blocks of 1024 frames start at 0, 1024, ... 30720; 44100 × 7 / 10 is 30870, so 31 blocks
        // reach about 0.72 s, past the cut's end.
        for (int frame = 0; frame < 44100 * 7 / 10; frame += 1024) {
            // 4 bytes per frame, left then right, in native order, as the decoder's output buffer
            // would hold them.
            ByteBuffer pcm = ByteBuffer.allocate(1024 * 4).order(ByteOrder.nativeOrder());
            for (int i = 0; i < 1024; i++) {
                pcm.putShort((short) left((frame + i) / 44100.0));
                pcm.putShort((short) right((frame + i) / 44100.0));
            }
            pcm.flip();
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            // Presentation time in microseconds: frame 1024 gives 1024 × 1,000,000 / 44100 =
            // 23219.
            bufferInfo.set(0, 1024 * 4, frame * 1000000L / 44100, 0);
            AsyncAudioDecoder.processOutputBuffer(decoder, pcm, bufferInfo);
        }

        int read = 0;
        // Twenty reads 25,000 µs apart, each 1600 shorts or 800 frames, which is 25 ms at 32000
        // Hz, so the 16000 frames cover the whole cut.
        for (long timeUs = 0; timeUs < 500000; timeUs += 25000) {
            SampleBuffer chunk = decoder.extractSamplesAfter(timeUs, 1600);
            assertEquals(1600, chunk.length);
            for (int k = 0; k < chunk.length; k += 2, read++) {
                // The read times count from the cut's start, so frame read is 0.1 s plus
                // read/32000 s into the source.
                double seconds = 0.1 + read / 32000.0;
                // 300 of the 10000 amplitude allows for the resampler's error.
                assertEquals(left(seconds), chunk.samples[k], 300);
                assertEquals(right(seconds), chunk.samples[k + 1], 300);
            }
        }
        // A read at the cut's end, 500000 µs, gets nothing.
        assertEquals(0, decoder.extractSamplesAfter(500000, 1600).length);
    }
}
