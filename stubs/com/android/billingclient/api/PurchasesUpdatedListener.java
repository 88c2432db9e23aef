package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Google Play Billing's purchase-flow callback (see BillingClient); purchases is null when nothing was bought. */
public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
