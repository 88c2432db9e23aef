/*
 * Minimal screen that owns an AppPurchaseController and starts a monthly subscription purchase
 * from a click handler.
 */
package com.cyvitix.billing.ui;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.app.billing.R;

import com.cyvitix.billing.controllers.AppPurchaseController;

public class ExampleActivity extends AppCompatActivity {

    public AppPurchaseController purchaseController;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_example);
        purchaseController = new AppPurchaseController(this);
        // Adding the controller as an observer is what runs its onStart and onStop, and with them
        // its EventBus registration.
        getLifecycle().addObserver(purchaseController);
    }

    // starts the monthly subscription purchase
    public void onFreeTrialCliked(View view) {

        purchaseController.purchase("kgs.com.addmusictovideos.monthly", BillingClient.SkuType.SUBS);
    }
}
