/*
 * Carries the sku-to-owned map. The constructor stores the given map itself, not a copy, so later
 * changes to it show through.
 */
package com.app.billing.events;

import java.util.HashMap;

/** Posted on EventBus after the purchases were saved: each known sku and whether it is owned. */
public class SkuStateEvent {

    public HashMap<String, Boolean> purchaseStatus;

    public SkuStateEvent(HashMap<String, Boolean> purchaseStatus) {
        this.purchaseStatus = purchaseStatus;
    }
}
