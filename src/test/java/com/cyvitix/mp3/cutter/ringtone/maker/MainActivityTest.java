/*
 * Drives MainActivity under Robolectric through the jobs its screen offers. These are the two
 * picker buttons with their double-tap guard and storage-permission prompt, back-twice-to-exit,
 * the drawer's rows, links and premium header, the feedback mail's JPEG attachment, and the native
 * ad. Started activities are read from the shadow's queue, and each read takes the next intent, so
 * a test checks them in the order they were started. Flow.close runs after every test.
 */
package com.cyvitix.mp3.cutter.ringtone.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.cyvitix.billing.ui.ExampleActivity;
import com.cyvitix.mp3.cutter.ringtone.maker.ui.PickerActivity2;
import com.cyvitix.mp3.cutter.ringtone.maker.ui.PickerCutterActivity2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Arrays;

import app.audio.AudioSession;
import app.media.info.MediaClip;
import device.Flow;

/** Issue 4's main-screen jobs from the app's start: the buttons, back, the drawer and its rows, the native ad. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void closeScreens() {
        Flow.close();
    }

    private static String started(Activity from) {
        // getNextStartedActivity removes the intent it returns, so a second call sees the next
        // start. Null means nothing was started since the last read.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The buttons' guard reads the wall clock, which the looper's clock does not move. */
    private static void waitOutTheDoubleTapGuard() throws InterruptedException {
        // 1600 ms clears the 1500 ms guard with 100 ms to spare.
        Thread.sleep(1600);
    }

    @Test
    public void buttonsClearTheSessionAndOpenThePickersIgnoringASecondQuickTap() throws InterruptedException {
        MainActivity main = Flow.start();
        // A clip put in the session before the tap shows that the button clears it.
        AudioSession.INSTANCE.clipList.add(new MediaClip());
        Flow.tap(main, R.id.cut_audio);
        assertEquals(PickerCutterActivity2.class.getName(), started(main));
        assertTrue(AudioSession.INSTANCE.clipList.isEmpty());
        // Still within the guard's window, so no picker starts and started returns null.
        Flow.tap(main, R.id.merge_audio);
        assertNull(started(main));
        waitOutTheDoubleTapGuard();
        Flow.tap(main, R.id.merge_audio);
        assertEquals(PickerActivity2.class.getName(), started(main));
    }

    @Test
    public void withoutStoragePermissionARefusalOpensNothingAndAGrantOpensThePicker() throws InterruptedException {
        MainActivity main = Flow.start();
        // Denied after start, so the next tap has to ask for storage permission.
        shadowOf((Application) RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Flow.tap(main, R.id.cut_audio);
        answer(main, PackageManager.PERMISSION_DENIED);
        assertNull(started(main));

        waitOutTheDoubleTapGuard();
        // The guard would otherwise ignore this second tap.
        Flow.tap(main, R.id.cut_audio);
        answer(main, PackageManager.PERMISSION_GRANTED);
        assertEquals(PickerCutterActivity2.class.getName(), started(main));
    }

    /** Answers the storage prompt as the system does with a user's choice: through the activity result. */
    private static void answer(MainActivity main, int result) {
        // The permission request reaches the shadow as a started activity. Taking it here also
        // keeps it out of later started calls.
        Intent prompt = shadowOf(main).getNextStartedActivity();
        String[] asked = prompt.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked[0]);
        // Every permission asked gets the same answer: all denied or all granted.
        int[] results = new int[asked.length];
        Arrays.fill(results, result);
        // The result carries the names and the matching results under the same extras the request
        // used.
        shadowOf(main).receiveResult(prompt, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        Flow.idle(0);
    }

    @Test
    public void backOnceWarnsAndTwiceWithinThreeSecondsExitsClearingTheSession() {
        MainActivity main = Flow.start();
        // The first press only warns. The clip added after it shows that the second press clears
        // the session.
        main.onBackPressed();
        assertEquals("Press again to Exit the app!", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        AudioSession.INSTANCE.clipList.add(new MediaClip());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertTrue(AudioSession.INSTANCE.clipList.isEmpty());
    }

    /** Draws frames, as a device's screen does, so that the drawer's slide settles. */
    private static boolean drawerOpen(MainActivity main) {
        // The decor view must already be laid out, because a zero width or height makes
        // createBitmap throw.
        View screen = main.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 2; i++) {
            Flow.idle(1);
            screen.draw(new Canvas(frame));
        }
        return main.mDrawerLayout.isDrawerOpen(main.nav_drawer_layout);
    }

    private static void tapRow(MainActivity main, int position) {
        // Null if the row is not laid out, which fails here with a NullPointerException.
        main.navigationDrawerRecyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        Flow.idle(0);
    }

    @Test
    public void menuOpensTheDrawerWhoseRowsLinksAndHeaderOpenTheirScreens() {
        MainActivity main = Flow.start();
        Flow.tap(main, R.id.menu);
        assertTrue(drawerOpen(main));
        // Rows 0 to 2, in order, open these three links; the third is the app's own store page.
        String[] links = {"http://social.example/sampleapps/", "https://store.example/developer?id=SAMPLE+DEVELOPER",
                "market://details?id=" + main.getPackageName()};
        for (int i = 0; i < links.length; i++) {
            tapRow(main, i);
            assertEquals(Uri.parse(links[i]), shadowOf(main).getNextStartedActivity().getData());
        }
        // Tapping a link row also closes the drawer.
        assertFalse(drawerOpen(main));
        // The terms and privacy texts open their web pages as view intents.
        Flow.tap(main, R.id.text_terms);
        assertEquals("https://policy.example/terms-conditions", shadowOf(main).getNextStartedActivity().getDataString());
        Flow.tap(main, R.id.text_privacy);
        assertEquals("https://policy.example/privacy-policy", shadowOf(main).getNextStartedActivity().getDataString());

        Flow.tap(main, R.id.menu);
        assertTrue(drawerOpen(main));
        // The premium header both closes the drawer and starts ExampleActivity.
        Flow.tap(main, R.id.layout_try_premium);
        assertFalse(drawerOpen(main));
        assertEquals(ExampleActivity.class.getName(), started(main));
    }

    @Test
    public void contactRowSendsTheFeedbackMailWithTheDeviceInfoJpeg() throws Exception {
        MainActivity main = Flow.start();
        Flow.tap(main, R.id.menu);
        // Row 4 is the contact row.
        tapRow(main, 4);
        // The mail is started asynchronously, so the test waits until an activity start is queued.
        Flow.await("the feedback mail", () -> shadowOf(main).peekNextStartedActivity() != null);
        // The started intent wraps the mail intent under EXTRA_INTENT, as a chooser intent does.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@support.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        Uri jpeg = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        // An authority equal to the package name marks a content URI that the app's own provider
        // serves.
        assertEquals(main.getPackageName(), jpeg.getAuthority());
        // the mail app reads the attachment through the FileProvider: a JPEG
        try (InputStream in = main.getContentResolver().openInputStream(jpeg)) {
            // 0xFF 0xD8 is the JPEG start-of-image marker, so only the first two bytes are read.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
    }

    @Test
    public void promoFlagShowsThePlaceholderNativeAd() {
        MainActivity main = Flow.start();
        // Each text is looked up inside the ad view, not the whole screen, so it checks the ad's
        // own fields.
        View ad = main.findViewById(R.id.shop_showcase);
        assertEquals("Placeholder ad", ((TextView) ad.findViewById(R.id.txt_title_ad)).getText().toString());
        assertEquals("A placeholder in place of a served ad", ((TextView) ad.findViewById(R.id.txt_sub_title_ad)).getText().toString());
        assertEquals("Placeholder", ((TextView) ad.findViewById(R.id.txt_buy_ad)).getText().toString());
        assertEquals(View.VISIBLE, ad.findViewById(R.id.icon).getVisibility());
    }
}
