package com.android.billingclient.api;

/** Stand-in for Google Play Billing's purchase-flow parameters (see BillingClient). */
public class BillingFlowParams {

    private String sku;
    private String skuType;
    private String oldSku;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getSku() {
        return sku;
    }

    public String getSkuType() {
        return skuType;
    }

    public static class Builder {

        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSku(String sku) {
            params.sku = sku;
            return this;
        }

        public Builder setType(String skuType) {
            params.skuType = skuType;
            return this;
        }

        /** The subscription that this purchase replaces; null for a new one. */
        public Builder setOldSku(String oldSku) {
            // Stored but never read here, unlike the library, which uses it for replacement.
            params.oldSku = oldSku;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
