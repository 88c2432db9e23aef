/*
 * A plain carrier of the sku id and its type, both set by the constructor and read as public
 * fields.
 */
package com.app.billing.events;

/** Posted on EventBus to ask the started AppPurchaseController to buy a sku. */
public class PurchaseRequestEvent {

    public String skuId;
    public String skuType;

    public PurchaseRequestEvent(String skuId, String skuType) {
        this.skuId = skuId;
        this.skuType = skuType;
    }
}
