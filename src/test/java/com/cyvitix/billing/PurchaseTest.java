package com.cyvitix.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.billingclient.api.BillingClient;
import com.app.billing.events.SkuStateEvent;
import com.cyvitix.billing.controllers.AppPurchaseController;
import com.cyvitix.billing.ui.ExampleActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Issue 11's purchase jobs through ExampleActivity's AppPurchaseController and the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    private static final String MONTHLY = "kgs.com.addmusictovideos.monthly";
    public final List<SkuStateEvent> skuStates = new ArrayList<>();

    @Subscribe
    public void onSkuStateEvent(SkuStateEvent event) {
        skuStates.add(event);
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
        BillingClient.setOwnedForTest(BillingClient.SkuType.SUBS);
    }

    private ExampleActivity openExample() {
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void unpaidStandInLeavesNothingPurchased() {
        ExampleActivity activity = openExample();

        assertEquals(1, skuStates.size());
        assertEquals(Boolean.FALSE, skuStates.get(0).purchaseStatus.get(MONTHLY));
        assertFalse(AppPurchaseController.isPurchased(activity));
    }

    @Test
    public void ownedSkuIsSavedAndCountsAsPurchased() {
        BillingClient.setOwnedForTest(BillingClient.SkuType.SUBS, MONTHLY);
        ExampleActivity activity = openExample();

        assertEquals(Boolean.TRUE, skuStates.get(0).purchaseStatus.get(MONTHLY));
        assertTrue(AppPurchaseController.isPurchased(activity));
    }

    @Test
    public void freeTrialButtonStartsMonthlyPurchaseThatIsNotBought() {
        ExampleActivity activity = openExample();
        // the layout's one button is the free-trial button
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof Button) {
                layout.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();

        boolean flowStarted = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BillingClient")) {
            flowStarted |= item.msg.equals("purchase flow " + MONTHLY + " (subs): not bought");
        }
        assertTrue(flowStarted);
        assertFalse(AppPurchaseController.isPurchased(activity));
    }
}
