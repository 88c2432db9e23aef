/*
 * Wraps one billing client connection and offers callers two entry points: execute, which runs a
 * task now or holds it until setup succeeds, and queryPurchases, which merges owned in-app
 * products and subscriptions into one list for the Listener. The manager is also the client's
 * purchase listener, so a finished purchase flow comes back to onPurchasesUpdated here and
 * triggers a fresh query.
 */
package com.app.billing.manager;

import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Connects the billing client on creation, queries the owned purchases and runs purchase tasks,
 * reporting to its Listener. Tasks executed before the connection is set up wait for it.
 */
public class BillingManager implements PurchasesUpdatedListener {

    private static final String TAG = BillingManager.class.getName();

    public interface Listener {

        void onBillingConnected();

        /** purchases is the whole list of owned purchases. */
        void onPurchasesUpdated(List<Purchase> purchases);
    }

    public BillingClient billingClient;
    public Listener listener;
    public boolean connected;
    /**
     * Tasks held until setup succeeds, then run once in the order they were added and dropped.
     */
    public List<Runnable> pendingTasks = new ArrayList<>();

    public BillingManager(Context context, Listener listener) {

        this.listener = listener;
        billingClient = BillingClient.newBuilder(context).setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {

                Log.d(TAG, "billing setup finished: " + responseCode);
                // Any other response leaves connected false, so queued tasks stay queued.
                if (responseCode == BillingClient.BillingResponse.OK) {
                    connected = true;
                    // The listener hears of the connection before any queued task runs.
                    BillingManager.this.listener.onBillingConnected();
                    for (Runnable task : pendingTasks) {
                        task.run();
                    }
                    pendingTasks.clear();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Later execute calls queue their tasks again instead of running them.
                connected = false;
            }
        });
    }

    public void execute(Runnable task) {

        // When connected, the task runs at once on the caller's thread.
        if (connected) {
            task.run();
        } else {
            pendingTasks.add(task);
        }
    }

    /** Reports the owned in-app products and subscriptions together to the listener. */
    public void queryPurchases() {

        List<Purchase> purchases = new ArrayList<>();
        for (String skuType : new String[]{BillingClient.SkuType.INAPP, BillingClient.SkuType.SUBS}) {
            Purchase.PurchasesResult result = billingClient.queryPurchases(skuType);
            // A type whose query fails adds nothing, yet the listener is still called. If
            // subscriptions fail, it gets only the in-app purchases, and it gets an empty list
            // when both fail.
            if (result.getResponseCode() == BillingClient.BillingResponse.OK) {
                purchases.addAll(result.getPurchasesList());
            }
        }
        listener.onPurchasesUpdated(purchases);
    }

    /** The purchase flow's result: after a purchase the owned list is queried again. */
    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {

        // The purchases passed in are not used. Querying again reports the whole owned list, which
        // Listener.onPurchasesUpdated expects.
        if (responseCode == BillingClient.BillingResponse.OK) {
            queryPurchases();
        } else {
            Log.d(TAG, "purchase flow ended without a purchase: " + responseCode);
        }
    }
}
