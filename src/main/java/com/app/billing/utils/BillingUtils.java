/*
 * Turns the owned purchase list into one true-or-false entry per sku known to SkuLookup. Each
 * entry goes both to a static map shared across the process and to private preferences, and
 * ownership is read back from those preferences, so isOwned returns what savePurchases last wrote.
 */
package com.app.billing.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.app.billing.manager.BillingManager;

import java.util.HashMap;
import java.util.List;

import billing.util.SkuLookup;

/**
 * Keeps the owned state of each sku, in memory (purchaseStatus) and in the "billing" preferences,
 * where isOwned reads it without a billing request.
 */
public class BillingUtils {

    public static HashMap<String, Boolean> purchaseStatus = new HashMap<>();

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("billing", Context.MODE_PRIVATE);
    }

    public static boolean isOwned(String skuId, Context context) {
        // False for a sku that was never saved.
        return preferences(context).getBoolean(skuId, false);
    }

    public static void markInitiated(String skuId, Context context) {
        preferences(context).edit().putString("initiatedSku", skuId).apply();
    }

    /** Each known sku is owned exactly when one of the purchases is for it. */
    public static void savePurchases(Context context, List<Purchase> purchases) {

        SharedPreferences.Editor editor = preferences(context).edit();
        for (String skuType : new String[]{BillingClient.SkuType.INAPP, BillingClient.SkuType.SUBS}) {
            // Skus outside SkuLookup's lists are never written, whatever the purchases say.
            for (String skuId : SkuLookup.skusFor(skuType)) {
                boolean owned = false;
                for (Purchase purchase : purchases) {
                    // Example: with purchases for one sku only, that sku becomes true and every
                    // other listed sku false; an empty list marks every listed sku unowned.
                    owned |= skuId.equals(purchase.getSku());
                }
                purchaseStatus.put(skuId, owned);
                editor.putBoolean(skuId, owned);
            }
        }
        // apply writes the preferences asynchronously, while the in-memory map is already up to
        // date.
        editor.apply();
    }

    /** Asks the connected billing manager for the owned skus; it reports them to its listener. */
    public static void loadSkus(BillingManager billingManager) {
        // Goes straight to queryPurchases, not through execute, so it does not wait for the
        // connection.
        billingManager.queryPurchases();
    }
}
