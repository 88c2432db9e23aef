/*
 * Answers billing calls without the Play service: setup always reports OK, and the only owned skus
 * are those a test sets.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Play Billing's BillingClient (com.android.billingclient:billing): the Play
 * billing service is not rebuilt. It always answers unpaid: nothing is owned and every purchase
 * flow ends as not bought (USER_CANCELED). Only a test's own call to setOwnedForTest marks a sku
 * owned. Answers come later on the main thread, as the service's do.
 */
public class BillingClient {

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    private static final Map<String, List<String>> ownedForTest = new HashMap<>();

    /** Test hook, for tests only: the skus of skuType that queryPurchases reports as owned from now on (none clears them). */
    public static void setOwnedForTest(String skuType, String... skus) {
        ownedForTest.put(skuType, Arrays.asList(skus));
    }

    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        handler.post(() -> stateListener.onBillingSetupFinished(BillingResponse.OK));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> purchases = new ArrayList<>();
        for (String sku : ownedForTest.getOrDefault(skuType, Collections.emptyList())) {
            purchases.add(new Purchase(sku));
        }
        return new Purchase.PurchasesResult(BillingResponse.OK, purchases);
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        Log.i("BillingClient", "purchase flow " + params.getSku() + " (" + params.getSkuType() + "): not bought");
        // Unlike the Play library, which shows the purchase screen, this shows nothing and always
        // reports USER_CANCELED.
        handler.post(() -> listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null));
        return BillingResponse.OK;
    }

    public static class Builder {

        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
