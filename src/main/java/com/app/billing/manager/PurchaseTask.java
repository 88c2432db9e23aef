/*
 * Holds everything one purchase flow needs, set once by the constructor, and starts that flow each
 * time it is run.
 */
package com.app.billing.manager;

import android.app.Activity;

import com.android.billingclient.api.BillingFlowParams;

/**
 * Launches the purchase flow of one sku from the activity, run by BillingManager.execute once the
 * billing client is connected. oldSku is the subscription it replaces, null for a new purchase.
 */
public class PurchaseTask implements Runnable {

    public BillingManager billingManager;
    public String oldSku;
    public String skuId;
    public String skuType;
    public Activity activity;

    public PurchaseTask(BillingManager billingManager, String oldSku, String skuId, String skuType, Activity activity) {
        this.billingManager = billingManager;
        this.oldSku = oldSku;
        this.skuId = skuId;
        this.skuType = skuType;
        this.activity = activity;
    }

    @Override
    public void run() {

        // The result of launchBillingFlow is not used. The purchase's outcome arrives at
        // BillingManager.onPurchasesUpdated, because the manager was set as the client's listener.
        BillingFlowParams params = BillingFlowParams.newBuilder().setSku(skuId).setType(skuType).setOldSku(oldSku).build();
        billingManager.billingClient.launchBillingFlow(activity, params);
    }
}
