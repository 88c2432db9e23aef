package com.android.billingclient.api;

/** Stand-in for Google Play Billing's connection callback (see BillingClient). */
public interface BillingClientStateListener {

    void onBillingSetupFinished(int responseCode);

    /**
     * The BillingClient here never calls this, unlike Play billing when its connection drops.
     */
    void onBillingServiceDisconnected();
}
