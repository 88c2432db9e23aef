/*
 * Tests the promotion banner list on the save screen by walking the app there through Flow. A
 * temporary JSON file named by the firebase.database.file property supplies the promotions,
 * Flow.start runs the splash, and taps go from the main screen through the song picker and the
 * cutter to convert. Helpers then find the BannerFragment in shop_showcase, scroll rows into view
 * and read their texts or clicks. Singletons are replaced before each test and screens are paused
 * after it, because static state and the main looper's clock are shared across the JVM.
 */
package kgs.com.promobannerlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import device.Flow;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/** The promotion banner of the save screen, reached from the start: main, cut audio, a song, done, convert. */
@RunWith(RobolectricTestRunner.class)
public class BannerFragmentTest {

    @After
    public void closeScreens() {
        Flow.close();
    }

    /** Each test is a fresh start of the app, its singletons included. */
    @Before
    public void freshProcess() {
        // Replacing the static instances drops ads and promotions held from an earlier test; the
        // changed-promotions test also calls this mid-test to imitate a relaunch.
        AdManager.instance = new AdManager();
        AppDataController.instance = new AppDataController();
    }

    /** Serves these promotions (the children of Promotion/Promotions) and opens the cutter on a picked song. */
    private static Activity cutter(String promotions) throws Exception {
        File database = File.createTempFile("promotions", ".json");
        database.deleteOnExit();
        // The argument becomes the value of Promotion/Promotions; the tests pass both an object of
        // keyed children and an array.
        Files.write(database.toPath(), ("{\"Promotion\":{\"Promotions\":" + promotions + "}}").getBytes("UTF-8"));
        // Set before the app starts; the first test later clears it to show the kept promotions
        // are used when no file is served.
        System.setProperty("firebase.database.file", database.getPath());
        Activity main = Flow.start();
        // the shared storage mounted with room (done checks it; Robolectric leaves it removed)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The shadow StatFs reports 100 000 blocks for the storage directory, 50 000 of them free
        // and available, so the storage check on done finds room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 50_000, 50_000);
        Flow.tap(main, R.id.cut_audio);
        Activity picker = Flow.next(main);
        // The picker fills its song list on a background thread, so the clicker row is awaited
        // before it is tapped.
        Flow.await("the songs", () -> picker.findViewById(R.id.audio_cutter_clicker) != null);
        Flow.tap(picker, R.id.audio_cutter_clicker);
        return Flow.next(picker);
    }

    /** Done and convert: the save screen. */
    private static Activity convert(Activity cutter) {
        Flow.tap(cutter, R.id.imageView_done);
        Flow.tap(cutter, R.id.conver_button);
        // Both taps are on the cutter; the save screen is the activity that convert started.
        return Flow.next(cutter);
    }

    private static BannerFragment banner(Activity saveScreen) {
        // The fragment is found by its container id shop_showcase; the casts need the save screen
        // to be a FragmentActivity.
        return (BannerFragment) ((FragmentActivity) saveScreen).getSupportFragmentManager().findFragmentById(R.id.shop_showcase);
    }

    /** The row of the list at that position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        Flow.await("row " + position, () -> {
            list.scrollToPosition(position);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // Each attempt scrolls, lays out by idling 100 ms, and then checks for a bound holder;
            // a row that is off screen has no holder until it is scrolled into view.
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void fetchedPromotionsAreShownKeptAndShownFromThePreferenceNextTime() throws Exception {
        Activity cutter = cutter("{\"1\":{\"title\":\"Cut faster\",\"subtitle\":\"Try the new editor\","
                + "\"actionTitle\":\"OPEN\",\"titleColor\":\"#FF0000\",\"actionTitleColor\":\"#00FF00\",\"actionBgColor\":\"#0000FF\","
                + "\"bgContentLink\":\"android.resource://com.cyvitix.mp3.cutter.ringtone.maker/drawable/dot_active\",\"actionType\":2},"
                + "\"2\":\"not a banner\",\"3\":{\"title\":\"Follow us\",\"actionType\":6}}");
        Activity save = convert(cutter);
        BannerFragment fragment = banner(save);
        RecyclerView list = fragment.recycler_banner;
        // the unpaid user's ad row first, then the two banners (the bad child skipped)
        assertEquals(3, list.getAdapter().getItemCount());
        View first = row(list, 1);
        assertEquals("Cut faster", text(first, R.id.txt_title));
        assertEquals("Try the new editor", text(first, R.id.txt_sub_title));
        assertEquals("OPEN", text(first, R.id.txt_buy));
        // The hex colors #FF0000 and #00FF00 are parsed to the opaque ARGB values 0xFFFF0000 and
        // 0xFF00FF00.
        assertEquals(0xFFFF0000, ((TextView) first.findViewById(R.id.txt_title)).getCurrentTextColor());
        assertEquals(0xFF00FF00, ((TextView) first.findViewById(R.id.txt_buy)).getCurrentTextColor());
        ImageView image = first.findViewById(R.id.img_shop);
        // The image from bgContentLink is set later, so it is awaited rather than read at once.
        Flow.await("the image", () -> image.getDrawable() != null);
        assertEquals("Follow us", text(row(list, 2), R.id.txt_title));
        // one dot a row, the first marked
        assertEquals(View.VISIBLE, fragment.snapper_view3.getVisibility());
        // Three rows light dots 1 to 3, so dot 3 is visible and dot 4 gone; backgrounds are
        // compared by constant state because each getDrawable call returns a new Drawable.
        assertEquals(View.GONE, fragment.snapper_view4.getVisibility());
        assertEquals(save.getResources().getDrawable(R.drawable.dot_active).getConstantState(), fragment.snapper_view1.getBackground().getConstantState());
        assertEquals(save.getResources().getDrawable(R.drawable.dot_inactive).getConstantState(), fragment.snapper_view2.getBackground().getConstantState());

        // Next time nothing is fetched: the kept promotions are shown.
        System.clearProperty("firebase.database.file");
        Flow.idle(2);
        // The cutter is still open, so done and convert open a second save screen.
        list = banner(convert(cutter)).recycler_banner;
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Cut faster", text(row(list, 1), R.id.txt_title));
    }

    @Test
    public void promotionsChangedSinceTheLastLaunchReplaceTheKeptOnes() throws Exception {
        convert(cutter("[{\"title\":\"Old offer\"}]"));
        Flow.close();
        freshProcess();
        // The first run keeps "Old offer"; close() and freshProcess() imitate a relaunch, and the
        // new list served on that launch replaces the kept one.
        RecyclerView list = banner(convert(cutter("[{\"title\":\"New offer\"}]"))).recycler_banner;
        assertEquals("New offer", text(row(list, 1), R.id.txt_title));
    }

    @Test
    public void theListMovesOnEvery3sUnlessTouchedInTheLast2s() throws Exception {
        // Eight banners plus the ad row give enough rows for the list to scroll.
        RecyclerView list = banner(convert(cutter("[" + String.join(",", Collections.nCopies(8, "{\"title\":\"Banner\"}")) + "]"))).recycler_banner;
        Flow.idle(2);
        // Swipes (the list hears a drag; a tap goes to the row) for 4 s of real time, the scroller's
        // clock: every tick meanwhile comes within 2 s of one and skips.
        int offset = -1;
        // Each swipe is a down at x 200, then moves and an up at x 150, y 50, with event times 0
        // to 1500 ms; after each swipe 1 s of looper time passes.
        for (long end = System.currentTimeMillis() + 4000; System.currentTimeMillis() < end; ) {
            long now = SystemClock.uptimeMillis();
            int[] swipe = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
            for (int i = 0; i < swipe.length; i++) {
                list.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 500, swipe[i], i == 0 ? 200 : 150, 50, 0));
            }
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // offset starts as -1 and takes the first measured value; every later pass must equal
            // it.
            offset = offset < 0 ? list.computeHorizontalScrollOffset() : offset;
            assertEquals("moved while touched", offset, list.computeHorizontalScrollOffset());
        }
        // 5.2 s of real time passes both the 2 s touch window and a 3 s tick on the scroller's
        // wall clock.
        Thread.sleep(5200);
        // a tick came meanwhile, but the list is the main thread's: it moves only once that runs
        assertFalse("scrolled from the timer's thread", list.getLayoutManager().isSmoothScrolling());
        // Running the main looper lets the scroll that the tick posted happen.
        Flow.idle(1);
        assertNotEquals("still 5 s later", offset, list.computeHorizontalScrollOffset());
        // and snapped as a 92 % item is centred: 4 % in from the left
        assertEquals(Math.round(list.getWidth() * 0.04f), list.findChildViewUnder(list.getWidth() / 2f, 1).getLeft());
    }

    @Test
    public void moreRowsThanTheTenDotsAreShownWithTenDots() throws Exception {
        BannerFragment fragment = banner(convert(cutter("[" + String.join(",", Collections.nCopies(11, "{\"title\":\"Banner\"}")) + "]")));
        // 11 banners plus the ad row make 12 rows, but there are only ten dots; dot 10 is the last
        // one shown.
        assertEquals(12, fragment.recycler_banner.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, fragment.snapper_view10.getVisibility());
    }

    /** Clicks the row at that position: what it opens. */
    private static String click(Activity save, RecyclerView list, int position) {
        row(list, position).performClick();
        Intent opened = shadowOf(save).getNextStartedActivity();
        // The shadow removes the started intent as it returns it, so each click's result is read
        // once.
        return opened.getAction() + " " + opened.getDataString();
    }

    @Test
    public void aBannerOpensByItsActionTypeAndASecondClickWithinTheDebounceIsIgnored() throws Exception {
        Activity save = convert(cutter("[{\"actionType\":1,\"packageName\":\"com.cyvitix.mp3.cutter.ringtone.maker\",\"actionLink\":\"https://example.com/offer\"},"
                + "{\"actionType\":2,\"packageName\":\"com.example.editor\"},"
                + "{\"actionType\":6,\"packageName\":\"com.facebook.katana\",\"appStoreLink\":\"https://www.facebook.com/example\"}]"));
        RecyclerView list = banner(save).recycler_banner;
        assertEquals(Intent.ACTION_VIEW + " https://example.com/offer", click(save, list, 1));
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.example.editor", click(save, list, 2));
        assertEquals(Intent.ACTION_VIEW + " https://www.facebook.com/example", click(save, list, 3));
        row(list, 3).performClick(); // 0.1 s later
        // row() idles 100 ms before this second click on row 3, which falls within the debounce
        // and starts nothing.
        assertNull(shadowOf(save).getNextStartedActivity());
    }

    @Test
    public void anUnpaidUserGetsANativeAdInTheAdRow() throws Exception {
        RecyclerView list = banner(convert(cutter("[{\"title\":\"Banner\"}]"))).recycler_banner;
        // One banner plus the ad row.
        assertEquals(2, list.getAdapter().getItemCount());
        // Compared with whatever native ad AdManager holds, so the test doesn't depend on that
        // ad's content.
        assertEquals(AdManager.getInstance().getNativeAd().getHeadline(), text(row(list, 0), R.id.txt_title_ad));
    }
}
