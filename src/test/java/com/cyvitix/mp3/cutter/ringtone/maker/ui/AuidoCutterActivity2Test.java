/*
 * Checks the cutter screen under Robolectric, each test opening it from the main screen through
 * the picker's first song (Evening Bell, 8 s). openCutterController mounts storage, taps cut
 * audio, waits for the picker, taps the song and returns the started cutter's controller so a test
 * can also drive its lifecycle; openCutter only unwraps it. drag presses a range handle and lets
 * it go elsewhere, openSaveOptions opens the save fragment in the frame, and idle advances the
 * main looper by milliseconds so posted work runs. The tests cover the range handles, volume,
 * fades, playback, the save options and discarding.
 */
package com.cyvitix.mp3.cutter.ringtone.maker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.ads.util.InterstitialAdMessage;
import app.audio.AudioSession;
import app.save.fragment.SaveMp3Fragment;

import com.cyvitix.mp3.cutter.ringtone.maker.MainActivity;
import com.cyvitix.mp3.cutter.ringtone.maker.R;
import com.cyvitix.mp3.cutter.ringtone.maker.save.SaveMp3Activity;
import com.jaygoo.widget.RangeSeekBar;

import device.Device;
import device.Flow;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The cutter screen's jobs (issue 6), each from the start: main screen, cut audio, the picker's song. */
@RunWith(RobolectricTestRunner.class)
public class AuidoCutterActivity2Test {

    @After
    public void closeScreens() {
        // After each test, so the next one starts again from the main screen.
        Flow.close();
    }

    @Test
    public void openShowsTheSongAndARangeOverItsWholeLength() {
        AuidoCutterActivity2 cutter = openCutter(Flow.start());

        assertEquals("evening_bell", cutter.trackNameText.getText().toString());
        assertEquals("Bells", ((TextView) cutter.findViewById(R.id.textView_artist)).getText().toString());
        assertEquals("00:00", cutter.currentTimeText.getText().toString());
        // The song is 8 s, and a fresh screen selects all of it: handles at 0 and 8000 ms, with
        // the bar's max at 8000.
        assertEquals("00:08", cutter.totalTimeText.getText().toString());
        assertEquals(0f, cutter.rangeSeekBar.getLeftSeekBar().value, 0f);
        assertEquals(8000f, cutter.rangeSeekBar.getRightSeekBar().value, 0f);
        assertEquals(8000f, cutter.rangeSeekBar.max, 0f);
    }

    @Test
    public void draggingTheHandlesSetsTheSelectionAndKeepsThemFiveSecondsApart() {
        AuidoCutterActivity2 cutter = openCutter(Flow.start());

        // Moves the left handle from 0 to 2000 ms; the 2 ms slack covers pixel rounding in toX.
        drag(cutter.rangeSeekBar, 0, 2000);
        assertEquals(2000, cutter.startPosition, 2);
        assertEquals("00:02", cutter.currentTimeText.getText().toString());
        // The progress slider's thumb and the player's position both follow the new start.
        assertEquals(cutter.startPosition, cutter.progressSlider.getThumb(1).getValue());
        assertEquals(cutter.startPosition, cutter.mediaPlayer.getCurrentPosition());

        // the right handle stops 5000 ms after the left one
        drag(cutter.rangeSeekBar, 8000, 3000);
        assertEquals(7000, cutter.endPosition, 2);
        assertEquals("00:07", cutter.totalTimeText.getText().toString());
    }

    @Test
    public void theVolumeBarSetsThePercentageAndThePlaybackLevel() {
        AuidoCutterActivity2 cutter = openCutter(Flow.start());
        assertEquals("100%", cutter.volumePercentText.getText().toString());

        // Setting the progress updates the text at once; the player's level changes only after the
        // looper runs.
        cutter.volumeSeekBar.setProgress(40);
        assertEquals("40%", cutter.volumePercentText.getText().toString());
        cutter.mediaPlayer.seekTo(3000);
        // Lets the screen's volume loop run once after the seek, so it applies 40 % to the player.
        idle(20);
        assertEquals(0.4f, shadowOf(cutter.mediaPlayer).getLeftVolume(), 0.001f);
    }

    @Test
    public void fadesToggleOnASelectionLongerThanTwoSeconds() {
        AuidoCutterActivity2 cutter = openCutter(Flow.start());

        cutter.findViewById(R.id.btn_fadein).performClick();
        assertTrue(cutter.fadeInEnabled);
        // 400 ms into the selection a fade-in plays at 0.4
        cutter.mediaPlayer.seekTo(400);
        idle(20);
        assertEquals(0.4f, shadowOf(cutter.mediaPlayer).getLeftVolume(), 0.001f);
        // A second click turns the fade off again.
        cutter.findViewById(R.id.btn_fadein).performClick();
        assertFalse(cutter.fadeInEnabled);
        cutter.findViewById(R.id.btn_fadeout).performClick();
        assertTrue(cutter.fadeOutEnabled);
    }

    @Test
    public void fadesAreRefusedOnATwoSecondSelection() {
        MainActivity main = Flow.start();
        // Adds a 2 s tone that the picker lists first, so the cutter opens on it and the whole
        // selection is only 2 s.
        Device.tone("Short/a_short_tone.wav", "A Short Tone", "Short", 2, 44100, 2, 440);
        AuidoCutterActivity2 cutter = openCutter(main);

        cutter.findViewById(R.id.btn_fadeout).performClick();
        assertFalse(cutter.fadeOutEnabled);
        assertEquals(cutter.getString(R.string.fadeIn_fadeout_alert), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playPlaysTheSelectionWithTheThumbMovingAndStopsAtItsEnd() {
        AuidoCutterActivity2 cutter = openCutter(Flow.start());
        // The selection becomes 0 to 6000 ms.
        drag(cutter.rangeSeekBar, 8000, 6000);
        View play = cutter.findViewById(R.id.imageView_play_track);

        play.performClick();
        idle(10);
        assertTrue(cutter.audioEngine.player.isPlaying());
        assertTrue(cutter.mediaPlayer.isPlaying());
        // Three seconds of looper time; the thumb then has to read between 2900 and 3100.
        idle(3000);
        // the progress thread (a real thread) publishes about every 410 ms
        Flow.await("the progress", () -> cutter.progressSlider.getThumb(1).getValue() > 0);
        int thumb = cutter.progressSlider.getThumb(1).getValue();
        assertTrue("thumb at " + thumb, thumb >= 2900 && thumb <= 3100);

        // Another 3.2 s takes playback past the 6000 ms end, where both players stop and the
        // position returns to 0.
        idle(3200);
        Flow.await("the end of the selection", () -> !cutter.playing);
        assertFalse(cutter.playing);
        assertFalse(cutter.audioEngine.player.isPlaying());
        assertFalse(cutter.mediaPlayer.isPlaying());
        assertEquals(0, cutter.mediaPlayer.getCurrentPosition());

        play.performClick();
        idle(10);
        assertTrue(cutter.mediaPlayer.isPlaying());
        // A click while playing pauses both the engine's player and the media player.
        play.performClick();
        idle(10);
        assertFalse(cutter.audioEngine.player.isPlaying());
        assertFalse(cutter.mediaPlayer.isPlaying());
    }

    @Test
    public void doneOpensTheSaveOptionsWhichConvertOrCancel() {
        AuidoCutterActivity2 cutter = openCutter(Flow.start());
        // Each call removes the intent it returns, so the queue is empty afterwards and a later
        // null means nothing new was started.
        while (shadowOf(cutter).getNextStartedActivityForResult() != null) {
            // drops what the screens before this one started
        }
        View done = cutter.findViewById(R.id.imageView_done);

        // No storage stats have been registered yet, so the free-space check refuses: a toast and
        // no fragment in the frame.
        done.performClick();
        assertEquals("Insufficient storage to save Video", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ViewGroup) cutter.findViewById(R.id.frame)).getChildCount());

        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 50_000, 50_000);
        View options = openSaveOptions(cutter);
        EditText title = options.findViewById(R.id.title);
        // A title with a leading space is refused with a toast, and nothing is started.
        title.setText(" cut");
        options.findViewById(R.id.conver_button).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("A file name cannot be empty"));
        assertNull(shadowOf(cutter).getNextStartedActivityForResult());

        title.setText("cut");
        ((Spinner) options.findViewById(R.id.spinnerBitrate)).setSelection(4);
        options.findViewById(R.id.conver_button).performClick();
        idle(10);
        ShadowActivity.IntentForResult started = shadowOf(cutter).getNextStartedActivityForResult();
        // The save screen is started for result with request code 15, and the options fragment is
        // removed from the frame.
        assertEquals(15, started.requestCode);
        Intent save = started.intent;
        assertEquals(SaveMp3Activity.class.getName(), save.getComponent().getClassName());
        assertEquals("0", save.getStringExtra("fromWhome"));
        assertEquals("MP3", save.getStringExtra("format"));
        assertEquals("320kb/s CBR", save.getStringExtra("bitrate"));
        assertEquals("cut", save.getStringExtra("title"));
        assertEquals(0, ((ViewGroup) cutter.findViewById(R.id.frame)).getChildCount());

        options = openSaveOptions(cutter);
        ((Spinner) options.findViewById(R.id.spinnerFormat)).setSelection(1);
        options.findViewById(R.id.conver_button).performClick();
        idle(10);
        assertEquals(SaveForAAC.class.getName(), shadowOf(cutter).getNextStartedActivityForResult().intent.getComponent().getClassName());

        options = openSaveOptions(cutter);
        assertEquals(1, ((ViewGroup) cutter.findViewById(R.id.frame)).getChildCount());
        // Cancel removes the fragment and starts nothing.
        options.findViewById(R.id.cancel).performClick();
        idle(10);
        assertEquals(0, ((ViewGroup) cutter.findViewById(R.id.frame)).getChildCount());
        assertNull(shadowOf(cutter).getNextStartedActivityForResult());
    }

    @Test
    public void discardAsksThenClearsTheSessionPostsTheAdMessageAndFinishes() {
        // The controller is kept so the screen can be destroyed at the end of the test.
        ActivityController<? extends Activity> controller = openCutterController(Flow.start());
        AuidoCutterActivity2 cutter = (AuidoCutterActivity2) controller.get();
        Posts posts = new Posts();
        // Counts InterstitialAdMessage posts; unregistered in finally so the subscriber does not
        // outlive this test.
        EventBus.getDefault().register(posts);
        try {
            // Back asks first; the negative button leaves the screen and the session's one clip as
            // they were.
            cutter.onBackPressed();
            AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Do you want to discard this project ?",
                    ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
            ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle(10);
            assertFalse(cutter.isFinishing());
            assertEquals(1, AudioSession.INSTANCE.getClipCount());

            // The cancel button shows the same question; yes empties the session, posts one ad
            // message and finishes.
            cutter.findViewById(R.id.cancelButton).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle(10);
            assertTrue(cutter.isFinishing());
            assertEquals(0, AudioSession.INSTANCE.getClipCount());
            assertEquals(1, posts.messages.size());
            // the finished screen is destroyed and its volume loop ends with it
            controller.pause().stop().destroy();
            assertFalse(cutter.progressHandler.hasCallbacks(cutter.progressUpdater));
        } finally {
            EventBus.getDefault().unregister(posts);
        }
    }

    public static class Posts {
        public final List<InterstitialAdMessage> messages = new ArrayList<>();

        @Subscribe
        public void on(InterstitialAdMessage message) {
            messages.add(message);
        }
    }

    /** From the app's start: main screen, cut audio, the picker's first song (Evening Bell, 8 s, unless a test adds one before it). */
    static AuidoCutterActivity2 openCutter(MainActivity main) {
        return (AuidoCutterActivity2) openCutterController(main).get();
    }

    static ActivityController<? extends Activity> openCutterController(MainActivity main) {
        // a device's shared storage is mounted (done's free-space check reads it; Robolectric leaves it removed)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Flow.tap(main, R.id.cut_audio);
        PickerCutterActivity2 picker = (PickerCutterActivity2) Flow.next(main);
        // Waits for the picker's ready flag and a song row before tapping it.
        Flow.await("the picker's songs", () -> picker.ready && picker.findViewById(R.id.audio_cutter_clicker) != null);
        Flow.tap(picker, R.id.audio_cutter_clicker);
        // Opens the activity the picker started and returns its controller.
        ActivityController<? extends Activity> cutter = Flow.open(picker);
        // past the 2 s window the screen's buttons share
        Flow.idle(2);
        return cutter;
    }

    static View openSaveOptions(AuidoCutterActivity2 cutter) {
        // Waits 2 s of looper time first, so done is not swallowed by the window the screen's
        // buttons share.
        idle(2000);
        cutter.findViewById(R.id.imageView_done).performClick();
        idle(10);
        // The options are the SaveMp3Fragment placed in the frame, and its view is returned.
        return ((SaveMp3Fragment) cutter.getSupportFragmentManager().findFragmentById(R.id.frame)).getView();
    }

    /** Presses on the handle that stands at from and lets go at to. */
    static void drag(RangeSeekBar bar, float from, float to) {
        // Presses halfway down the bar, at the pixel toX gives for the value from, so the press
        // lands on that handle.
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.toX(from), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, bar.toX(to), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, bar.toX(to), y, 0));
        // Lets the looper run what the drag posted before the test reads the screen.
        idle(10);
    }

    static void idle(long ms) {
        // Moves the main looper's clock forward by ms, running every task that falls due along the
        // way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
