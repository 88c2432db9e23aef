/*
 * Connects a purchase flow to a BillingManager and to EventBus. A caller builds the controller
 * from an activity and adds it as a lifecycle observer, so it handles PurchaseRequestEvent only
 * between start and stop. purchase() records the chosen sku and hands a PurchaseTask to the
 * manager. The manager reports back through PurchaseListener, which stores purchases through
 * BillingUtils, posts a SkuStateEvent, and on connect asks BillingUtils to load skus. The static
 * appContext is shared with the listener, and each new controller replaces it.
 */
package com.cyvitix.billing.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.app.billing.utils.BillingUtils;
import com.app.billing.events.PurchaseRequestEvent;
import com.app.billing.events.SkuStateEvent;
import com.app.billing.manager.BillingManager;
import com.app.billing.manager.PurchaseTask;

import com.android.billingclient.api.Purchase;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppPurchaseController implements LifecycleObserver {

    private static final String TAG = AppPurchaseController.class.getName();

    /**
     * Soft reference, so purchase() passes null as the activity once the activity has been
     * collected.
     */
    public SoftReference<Activity> activityRef;
    public BillingManager billingManager;
    /**
     * Static because the nested PurchaseListener is static and reads it; each constructor call
     * overwrites it with the newest application context.
     */
    public static Context appContext;

    public AppPurchaseController(Activity activity) {

        activityRef = new SoftReference<>(activity);
        appContext = activity.getApplicationContext();
        billingManager = new BillingManager(activity.getApplicationContext(), new PurchaseListener(this));
    }

    /**
     * Answers only from BillingUtils.isOwned and never asks the billing manager: true if either of
     * the first two ids or the third id is owned.
     */
    public static boolean isPurchased(Activity activity){
        boolean ownedLocalSub = BillingUtils.isOwned("kgs.com.addmusictovideos.monthly", activity) ||
                BillingUtils.isOwned("kgs.com.addmusictovideos.yearly", activity);
        boolean ownedLocalInApp = BillingUtils.isOwned("kgs.com.addmusictovideos.unlockall", activity);
        return ownedLocalSub || ownedLocalInApp;
    }
    public void purchase(String skuId, String skuType) {

        // remember which sku started the purchase
        BillingUtils.markInitiated(skuId, appContext);

        // The task gets the manager, a null second argument, the sku and its type; the sku id is
        // then also saved under purchasedInitiated in the default preferences, and apply() writes
        // it asynchronously.
        billingManager.execute(new PurchaseTask(billingManager, null, skuId, skuType, activityRef.get()));
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString( "purchasedInitiated", skuId );
        editor.apply();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPurchaseRequestEvent(PurchaseRequestEvent event) {
        purchase(event.skuId, event.skuType);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        EventBus.getDefault().register(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        EventBus.getDefault().unregister(this);
    }

    public static class PurchaseListener implements BillingManager.Listener {

        /**
         * Weak, so the listener does not keep the controller alive; callbacks that need the
         * controller must null-check it.
         */
        public WeakReference<AppPurchaseController> controllerRef;

        public PurchaseListener(AppPurchaseController controller) {
            controllerRef = new WeakReference<>(controller);
        }

        @Override
        public void onPurchasesUpdated(List<Purchase> purchases) {

            // store the purchases, then post a copy of the owned states
            BillingUtils.savePurchases(appContext, purchases);

            EventBus eventBus = EventBus.getDefault();
            HashMap<String, Boolean> purchaseStatus = new HashMap<>();
            // Copying means later changes to BillingUtils.purchaseStatus do not alter the map that
            // subscribers receive.
            purchaseStatus.putAll(BillingUtils.purchaseStatus);
            eventBus.post(new SkuStateEvent(purchaseStatus));

        }

        @Override
        public void onBillingConnected() {

            // If the controller has already been collected, skus are not loaded on this connect.
            if (controllerRef.get() != null) {
                // now ask to billing manager to load sku details
                Log.d(TAG, "billing manager will load skus");
                BillingUtils.loadSkus(controllerRef.get().billingManager);
            }
        }
    }
}
