/*
 * Runs the app under Robolectric and checks what owning a subscription changes. It checks whether
 * the premium screen's SkuStateEvent reports the monthly sku, whether AppPurchaseController counts
 * the app as purchased, and how many interstitials three screen changes show. Each test first gets
 * a new EventBus default instance and sets which subs skus the billing client reports as owned.
 * Afterwards that list is reset to empty and Flow.close is called, so no owned sku or subscriber
 * carries into the next test.
 */
package com.cyvitix.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.app.billing.events.SkuStateEvent;
import com.cyvitix.billing.controllers.AppPurchaseController;
import com.cyvitix.billing.ui.ExampleActivity;
import com.cyvitix.mp3.cutter.ringtone.maker.MainActivity;
import com.cyvitix.mp3.cutter.ringtone.maker.R;
import com.cyvitix.mp3.cutter.ringtone.maker.ui.AuidoCutterActivity2;
import com.cyvitix.mp3.cutter.ringtone.maker.ui.PickerActivity2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import device.Flow;

/** Issue 11's purchase jobs from the app's start, through the drawer's premium screen and the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    /**
     * The subscription sku the tests make owned and expect the free-trial button to buy.
     */
    private static final String MONTHLY = "kgs.com.addmusictovideos.monthly";
    /**
     * Filled by onSkuStateEvent only while openPremium keeps this test registered. JUnit makes a
     * new instance, and so a new list, for each test.
     */
    public final List<SkuStateEvent> skuStates = new ArrayList<>();

    @Subscribe
    public void onSkuStateEvent(SkuStateEvent event) {
        skuStates.add(event);
    }

    /** A fresh EventBus, as in a new app process: the activities of earlier tests in this JVM stay subscribed to the old one. */
    @Before
    public void freshEventBus() {
        // Nulling the cached default makes the next EventBus.getDefault() build a new bus, so
        // events posted here reach no subscriber left over from an earlier test.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    @After
    public void clearOwned() {
        // Called with no skus, so the next test starts with nothing owned.
        BillingClient.setOwnedForTest(BillingClient.SkuType.SUBS);
        Flow.close();
    }

    /** The drawer's "try premium" header opens the purchase screen, whose controller asks billing for the owned skus. */
    private ExampleActivity openPremium(MainActivity main) {
        // Registered before the taps, so the SkuStateEvent triggered while the premium screen
        // opens lands in skuStates. The test unregisters once the screen is up.
        EventBus.getDefault().register(this);
        Flow.tap(main, R.id.menu);
        Flow.tap(main, R.id.layout_try_premium);
        ExampleActivity premium = (ExampleActivity) Flow.next(main);
        EventBus.getDefault().unregister(this);
        return premium;
    }

    /** Interstitials shown so far: the ads stand-in logs each. */
    private static int interstitialsShown() {
        return ShadowLog.getLogsForTag("InterstitialAd").size();
    }

    /**
     * Opening the merge picker, opening the cutter, and the cutter's discard (whose InterstitialAdMessage
     * the main screen takes) each show an interstitial unless purchased.
     */
    private static int showInterstitialsFromTheStart(MainActivity main) throws InterruptedException {
        // Counted as a difference, so interstitials logged before this call, such as at start-up,
        // are not included.
        int before = interstitialsShown();
        Flow.tap(main, R.id.merge_audio);
        Activity picker = Flow.next(main);
        assertTrue(picker instanceof PickerActivity2);
        // Closed before the next tap on the main screen.
        picker.finish();
        Thread.sleep(1600); // the main screen's buttons ignore a second tap within 1500 ms of wall-clock time
        Flow.tap(main, R.id.cut_audio);
        Activity cutterPicker = Flow.next(main);
        // The row to click appears only once the picker has loaded its songs.
        Flow.await("the songs", () -> cutterPicker.findViewById(R.id.audio_cutter_clicker) != null);
        cutterPicker.findViewById(R.id.audio_cutter_clicker).performClick();
        Flow.idle(0);
        Activity cutter = Flow.next(cutterPicker);
        assertTrue(cutter instanceof AuidoCutterActivity2);
        // Back opens a discard dialog. Its positive button confirms, and the cutter finishing
        // shows the discard went through.
        cutter.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.idle(0);
        assertTrue(cutter.isFinishing());
        // Three when not purchased: one for each picker opened and one for the discard.
        return interstitialsShown() - before;
    }

    @Test
    public void notPurchasedShowsTheInterstitials() throws InterruptedException {
        MainActivity main = Flow.start();
        // No sku is made owned in this test, so the saved state reads not purchased.
        assertFalse(AppPurchaseController.isPurchased(main));
        assertEquals(3, showInterstitialsFromTheStart(main));
    }

    @Test
    public void anOwnedSkuIsSavedAndStopsTheInterstitials() throws InterruptedException {
        // Set before start, so the query made when the premium screen opens finds the monthly sku
        // owned.
        BillingClient.setOwnedForTest(BillingClient.SkuType.SUBS, MONTHLY);
        MainActivity main = Flow.start();
        // Opening the screen is what queries and saves the purchases, so it is closed right away.
        openPremium(main).finish();

        // The first event is the one posted after the query's purchases were saved.
        assertEquals(Boolean.TRUE, skuStates.get(0).purchaseStatus.get(MONTHLY));
        assertTrue(AppPurchaseController.isPurchased(main));
        // Zero, because the saved ownership suppresses all three interstitials.
        assertEquals(0, showInterstitialsFromTheStart(main));
    }

    @Test
    public void freeTrialStartsTheMonthlyPurchaseThatTheStandInLeavesUnbought() {
        MainActivity main = Flow.start();
        ExampleActivity premium = openPremium(main);
        // Nothing is owned, so the event marks the monthly sku false rather than leaving it out.
        assertEquals(Boolean.FALSE, skuStates.get(0).purchaseStatus.get(MONTHLY));
        // the screen's one button is the free-trial button
        ViewGroup layout = (ViewGroup) ((ViewGroup) premium.findViewById(android.R.id.content)).getChildAt(0);
        // Clicks every Button among the layout's direct children instead of looking one up by id.
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof Button) {
                layout.getChildAt(i).performClick();
            }
        }
        Flow.idle(0);

        boolean flowStarted = false;
        // The billing client logs each purchase flow under this tag, with a message naming the
        // sku, its type and the outcome.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BillingClient")) {
            flowStarted |= item.msg.equals("purchase flow " + MONTHLY + " (subs): not bought");
        }
        assertTrue(flowStarted);
        // A flow that ends without a purchase leaves the saved state unowned.
        assertFalse(AppPurchaseController.isPurchased(premium));
    }
}
