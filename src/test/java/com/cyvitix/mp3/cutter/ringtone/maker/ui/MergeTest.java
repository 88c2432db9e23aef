/*
 * Drives the merge feature on Robolectric, from the main screen's picker (PickerActivity2) to the
 * reorderable merge list (MergeAudioDragableActivity), the add-more picker (MergPickerActivity)
 * and the save options overlay. Ticking rows fills the shared AudioSession singleton. After each
 * step, names() checks that the merge screen's items and the session's clips are in the same
 * order. Static helpers open each screen and wait until its tracks are ready, reach rows by
 * scrolling the RecyclerView first, and send synthetic drags. The cutter picker's tests reuse
 * deletedAtExit().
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
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvitix.mp3.cutter.ringtone.maker.MainActivity;
import com.cyvitix.mp3.cutter.ringtone.maker.R;
import com.cyvitix.mp3.cutter.ringtone.maker.save.SaveMp3Activity;

import app.ads.util.InterstitialAdMessage;
import app.audio.AudioSession;
import app.playlist.track.TrackPage;
import app.playlist.ui.TrackPagerAdapter;
import device.Device;
import device.Flow;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** The merge jobs from the main screen's "merge audio". Seeded rows by title: Evening Bell, Low Hum, Morning Bell, Soft Beep. */
@RunWith(RobolectricTestRunner.class)
public class MergeTest {

    /**
     * Runs after every test, including failed ones, so each test starts from Flow.start() without
     * the previous test's screens.
     */
    @After
    public void closeScreens() {
        Flow.close();
    }

    @Test
    public void pickerListsAlbumsSelectsPlaysAndOpensTheMergeList() {
        PickerActivity2 picker = openPicker(Flow.start());
        // Four tabs means "All Audio" plus one tab per album; the cutter tests name those albums
        // Bells, Drones and Beeps.
        assertEquals(4, picker.tabLayout.getTabCount());
        assertEquals("All Audio", picker.tabLayout.getTabAt(0).getText().toString());
        assertEquals("Bells", picker.tabLayout.getTabAt(1).getText().toString());
        // Page 0 is "All Audio", where rows follow title order, so position 2 is Morning Bell and
        // its label carries the file extension.
        RecyclerView list = page(picker.pagerAdapter, 0);
        assertEquals("Morning Bell.wav", text(row(list, 2), R.id.album_name_tv));

        // Tapping the name area ticks a row just as the checkbox does, so Morning Bell by name
        // plus Evening Bell by checkbox makes two.
        row(list, 2).findViewById(R.id.linear_layout_customer_name).performClick();
        row(list, 0).findViewById(R.id.checkbox).performClick();
        assertEquals("2 Item Selected", picker.selectedCountText.getText().toString());
        // A second tap on Evening Bell's checkbox unticks it and Low Hum takes its place, so the
        // count stays at 2 and the selection changes.
        row(list, 0).findViewById(R.id.checkbox).performClick();
        row(list, 1).findViewById(R.id.checkbox).performClick();
        assertEquals("2 Item Selected", picker.selectedCountText.getText().toString());

        // Soft Beep's play button drives AudioSession's shared player: the first tap starts it and
        // the second pauses it.
        row(list, 3).findViewById(R.id.play_pause_iv).performClick();
        assertTrue(AudioSession.INSTANCE.mediaPlayer.isPlaying());
        row(list, 3).findViewById(R.id.play_pause_iv).performClick();
        assertFalse(AudioSession.INSTANCE.mediaPlayer.isPlaying());
        // played to its end, the song stops the pages' refresh loop
        row(list, 3).findViewById(R.id.play_pause_iv).performClick();
        Flow.idle(6);
        // After the song ends, the session's player is released rather than kept paused.
        assertNull(AudioSession.INSTANCE.mediaPlayer);
        assertFalse(picker.handler.hasCallbacks(picker.progressUpdater));

        Flow.tap(picker, R.id.next);
        // The merge list keeps the order of the picks and shows file stems, not titles: "Morning
        // Bell" becomes morning_bell.
        MergeAudioDragableActivity merge = (MergeAudioDragableActivity) Flow.next(picker);
        assertEquals(List.of("morning_bell", "low_hum"), names(merge));
    }

    @Test
    public void pickerRefusesASeventhFileAndACorruptedOne() {
        MainActivity main = Flow.start();
        // Three more tones make seven rows on "All Audio", so a seventh pick can be attempted.
        for (int i = 1; i <= 3; i++) Device.tone("Extra/extra_" + i + ".wav", "Extra " + i, "Extra", 1, 8000, 1, 440);
        PickerActivity2 picker = openPicker(main);
        RecyclerView list = page(picker.pagerAdapter, 0);
        for (int i = 0; i < 6; i++) row(list, i).findViewById(R.id.linear_layout_customer_name).performClick();
        assertEquals("6 Item Selected", picker.selectedCountText.getText().toString());
        // The seventh pick is refused with a toast and never reaches the session, which keeps six
        // clips.
        row(list, 6).findViewById(R.id.checkbox).performClick();
        assertEquals("Maximum Six Files", ShadowToast.getTextOfLatestToast());
        assertEquals(6, AudioSession.INSTANCE.clips.size());

        // Unticking row 0 frees a slot, so the refusal that follows comes from the file and not
        // from the six-file cap.
        row(list, 0).findViewById(R.id.checkbox).performClick();
        // pageSongs.get(0).get(6) is the seventh song of page 0; deleting its file on disk makes
        // the next pick fail.
        assertTrue(new File(picker.pagerAdapter.pageSongs.get(0).get(6).path).delete());
        row(list, 6).findViewById(R.id.linear_layout_customer_name).performClick();
        assertEquals("Corrupted File", ShadowToast.getTextOfLatestToast());
        // 5 is the six picks minus the untick; the failed pick adds nothing.
        assertEquals("5 Item Selected", picker.selectedCountText.getText().toString());
    }

    @Test
    public void pickedSongsStayOnTheDeviceAndANameWithAHashIsTaken() throws Exception {
        MainActivity main = Flow.start();
        // Titled "Bell Two", this tone sorts before "Evening Bell" and so becomes row 0.
        File hash = Device.tone("Bells/bell #2.wav", "Bell Two", "Bells", 1, 8000, 1, 440);
        PickerActivity2 picker = openPicker(main);
        RecyclerView list = page(picker.pagerAdapter, 0);
        row(list, 0).findViewById(R.id.linear_layout_customer_name).performClick();
        row(list, 1).findViewById(R.id.checkbox).performClick();
        assertEquals(2, AudioSession.INSTANCE.clips.size());
        // The session stores the file's own path with the '#' and space intact.
        assertEquals(hash.getPath(), AudioSession.INSTANCE.clips.get(0).path);
        // Neither picked path is queued for deletion when the JVM exits, so the clips point at the
        // device's files rather than at scratch copies.
        for (int i = 0; i < 2; i++) assertFalse(deletedAtExit().contains(AudioSession.INSTANCE.clips.get(i).path));

        Flow.tap(picker, R.id.next);
        MergeAudioDragableActivity merge = (MergeAudioDragableActivity) Flow.next(picker);
        assertEquals(List.of("bell #2", "evening_bell"), names(merge));
        // The merge adapter keeps one player per clip.
        assertEquals(2, merge.adapter.players.size());
    }

    @Test
    public void mergeListShowsEachClipPlaysOneAtATimeAndDeletes() {
        // openMerge(2, 0) ticks Morning Bell and then Evening Bell, which sets the list order.
        MergeAudioDragableActivity merge = (MergeAudioDragableActivity) openMerge(2, 0).get();
        RecyclerView list = merge.recyclerView;
        assertEquals("morning_bell", text(row(list, 0), R.id.album_name_tv));
        // 6 s of 44.1 kHz stereo 16-bit WAV: 1,058,444 bytes
        assertEquals("00:06 | 1.05 MB", text(row(list, 0), R.id.track_name_tv));

        row(list, 0).findViewById(R.id.play_pause_iv).performClick();
        assertTrue(merge.adapter.players.get(0).isPlaying());
        // Starting row 1 pauses row 0, so at most one clip plays at a time.
        row(list, 1).findViewById(R.id.play_pause_iv).performClick();
        assertFalse(merge.adapter.players.get(0).isPlaying());
        assertTrue(merge.adapter.players.get(1).isPlaying());

        // The delete button removes row 0 from both the list and the session; names() checks both.
        row(list, 0).findViewById(R.id.deleve_iv).performClick();
        Flow.idle(0);
        assertEquals(List.of("evening_bell"), names(merge));
        assertEquals(1, list.getAdapter().getItemCount());
        // one clip left: merging is refused
        Flow.tap(merge, R.id.marge_ll);
        assertEquals("Please select at least 2 audio", ShadowToast.getTextOfLatestToast());
        assertNull(merge.getSupportFragmentManager().findFragmentById(R.id.frame));
    }

    @Test
    public void reorderByHandleAndByLongPress() {
        MergeAudioDragableActivity merge = (MergeAudioDragableActivity) openMerge(2, 0).get();
        RecyclerView list = merge.recyclerView;
        // A quick drag on the handle, with no hold, moves the first row below the second.
        drag(list, row(list, 0).findViewById(R.id.handle), false);
        assertEquals(List.of("evening_bell", "morning_bell"), names(merge));
        // AudioSession.lockState is expected back at 0 once the drag ends.
        assertEquals(0, AudioSession.INSTANCE.lockState);

        // A long press on the name, held for a second, also starts a drag; moving the new first
        // row down restores the order.
        drag(list, row(list, 0).findViewById(R.id.album_name_tv), true);
        assertEquals(List.of("morning_bell", "evening_bell"), names(merge));
    }

    @Test
    public void addMoreAddsThePicksAndBackKeepsTheList() {
        // The controller is kept so the merge screen can be resumed by hand once the add-more
        // picker closes.
        ActivityController<? extends Activity> controller = openMerge(2, 0);
        MergeAudioDragableActivity merge = (MergeAudioDragableActivity) controller.get();
        MergPickerActivity picker = openAddMore(controller);
        // a song played to its end stops the pages' ticker
        row(page(picker.adapter, 0), 3).findViewById(R.id.play_pause_iv).performClick();
        Flow.idle(6);
        assertFalse(picker.handler.hasCallbacks(picker.playbackTicker));
        // The count of 3 includes the two clips already on the merge list plus Low Hum.
        row(page(picker.adapter, 0), 1).findViewById(R.id.checkbox).performClick();
        assertEquals("3 Item Selected", picker.selectedText.getText().toString());
        // Next finishes the picker instead of opening another screen; the resume that follows is
        // what makes the merge list show the new clip.
        Flow.tap(picker, R.id.next);
        assertTrue(picker.isFinishing());
        controller.resume();
        assertEquals(List.of("morning_bell", "evening_bell", "low_hum"), names(merge));
        assertEquals(3, merge.adapter.players.size());

        // Second round: Soft Beep is ticked but back is pressed, so the list must stay unchanged.
        picker = openAddMore(controller);
        row(page(picker.adapter, 0), 3).findViewById(R.id.checkbox).performClick();
        Flow.tap(picker, R.id.backbutton);
        controller.resume();
        assertEquals(List.of("morning_bell", "evening_bell", "low_hum"), names(merge));
    }

    @Test
    public void mergeOpensTheSaveScreen() {
        MergeAudioDragableActivity merge = (MergeAudioDragableActivity) openMerge(2, 0).get();
        // Merge shows the options overlay in R.id.frame instead of starting a screen.
        Flow.tap(merge, R.id.marge_ll);
        Fragment overlay = merge.getSupportFragmentManager().findFragmentById(R.id.frame);
        View options = overlay.getView();
        ((TextView) options.findViewById(R.id.title)).setText("Both");
        options.findViewById(R.id.conver_button).performClick();
        Flow.idle(0);
        Intent save = shadowOf(merge).getNextStartedActivity();
        assertEquals(SaveMp3Activity.class.getName(), save.getComponent().getClassName());
        assertEquals("1", save.getStringExtra("fromWhome"));
        // The format and bitrate extras are the values the overlay sends when none is changed.
        assertEquals("MP3", save.getStringExtra("format"));
        assertEquals("64kb/s CBR", save.getStringExtra("bitrate"));
        assertEquals("Both", save.getStringExtra("title"));
        // The overlay is removed once the save screen starts.
        assertFalse(overlay.isAdded());
    }

    @Test
    public void discardAsksThenClearsTheSessionAndFinishes() {
        ActivityController<? extends Activity> controller = openMerge(2, 0);
        MergeAudioDragableActivity merge = (MergeAudioDragableActivity) controller.get();
        // The back control sits in the options overlay opened here and raises a confirm dialog.
        Flow.tap(merge, R.id.marge_ll);
        Flow.tap(merge, R.id.back_tv);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Messages messages = new Messages();
        // Registered before confirming, so the ad message posted on confirm is caught; it is
        // unregistered again right after.
        EventBus.getDefault().register(messages);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.idle(0);
        EventBus.getDefault().unregister(messages);
        assertEquals(1, messages.received.size());
        assertEquals(0, AudioSession.INSTANCE.getClipCount());
        assertTrue(merge.isFinishing());
        // the save options were still open when the screen finished
        controller.pause().stop().destroy();
        Flow.idle(1);
    }

    public static class Messages {
        final List<InterstitialAdMessage> received = new ArrayList<>();

        @Subscribe
        public void onMessage(InterstitialAdMessage message) {
            received.add(message);
        }
    }

    /** The paths that the JVM deletes when it exits (File.deleteOnExit). */
    @SuppressWarnings("unchecked")
    static Set<String> deletedAtExit() throws ReflectiveOperationException {
        // DeleteOnExitHook keeps its paths in a static set, hence get(null); reflection is needed
        // because the class is internal to the JDK.
        Field files = Class.forName("java.io.DeleteOnExitHook").getDeclaredField("files");
        files.setAccessible(true);
        return (Set<String>) files.get(null);
    }

    static PickerActivity2 openPicker(MainActivity main) {
        Flow.tap(main, R.id.merge_audio);
        PickerActivity2 picker = (PickerActivity2) Flow.next(main);
        // Rows cannot be reached until picker.ready is true.
        Flow.await("the picker's tracks", () -> picker.ready);
        return picker;
    }

    /** The merge screen with the picker's "All Audio" rows at these positions ticked. */
    static ActivityController<? extends Activity> openMerge(int... rows) {
        PickerActivity2 picker = openPicker(Flow.start());
        RecyclerView list = page(picker.pagerAdapter, 0);
        for (int i : rows) row(list, i).findViewById(R.id.checkbox).performClick();
        Flow.tap(picker, R.id.next);
        // The controller comes back so tests can pause, resume or destroy the merge screen.
        return Flow.open(picker);
    }

    /** Taps "add" on the merge screen, which pauses under the picker it opens. */
    static MergPickerActivity openAddMore(ActivityController<? extends Activity> merge) {
        Flow.tap(merge.get(), R.id.add_more_iv);
        // Robolectric does not pause the screen that starts another, so the test pauses it here;
        // callers resume it later.
        merge.pause();
        MergPickerActivity picker = (MergPickerActivity) Flow.next(merge.get());
        Flow.await("the picker's tracks", () -> picker.ready);
        return picker;
    }

    static RecyclerView page(TrackPagerAdapter adapter, int index) {
        // Pages are matched by pageIndex rather than by their place in adapter.pages; a page whose
        // view isn't found fails the test.
        for (TrackPage page : adapter.pages) if (page.pageIndex == index) return (RecyclerView) page.getView();
        throw new AssertionError("no page " + index);
    }

    static View row(RecyclerView list, int position) {
        // RecyclerView only has holders for laid-out rows, so the row is scrolled into view and
        // the looper idled first; otherwise the holder lookup returns null.
        list.scrollToPosition(position);
        Flow.idle(0);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static List<String> names(MergeAudioDragableActivity merge) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < merge.items.size(); i++) {
            names.add(merge.items.get(i).albumName);
            // Position i must match session clip i, so any reorder or delete is checked on both
            // sides.
            assertTrue(AudioSession.INSTANCE.getClip(i).path.endsWith(merge.items.get(i).albumName + ".wav"));
        }
        return names;
    }

    /** Presses on the view in a row of the list, holds it a second if asked, then moves down by two rows and lets go. */
    static void drag(RecyclerView list, View on, boolean hold) {
        int[] view = new int[2], origin = new int[2];
        on.getLocationInWindow(view);
        list.getLocationInWindow(origin);
        // Coordinates are made relative to the list because the events go to the list, with 5 px
        // of inset so the press lands inside the view.
        float x = view[0] - origin[0] + 5, y = view[1] - origin[1] + 5;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling for a second holds the press long enough to count as a long press; 0 gives a
        // plain drag.
        Flow.idle(hold ? 1 : 0);
        t = SystemClock.uptimeMillis();
        // Ten moves of a fifth of a row each add up to two rows: with rows 100 px tall, each step
        // is 20 px and the finger ends 200 px lower.
        float step = list.getChildAt(0).getHeight() / 5f;
        for (int k = 1; k <= 10; k++) {
            // The events are spaced 16 ms apart, with an idle after each move so the touch helper
            // can react step by step.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 16, MotionEvent.ACTION_MOVE, x, y + k * step, 0));
            Flow.idle(0);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + 10 * step, 0));
        Flow.idle(1);
    }
}
