/*
 * Maps a billing sku type to the fixed product id list that is queried for it.
 */
package billing.util;

import com.android.billingclient.api.BillingClient;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The product ids sold under each sku type (BillingClient.SkuType); any other key has none. */
public class SkuLookup {

    public static List<String> skusFor(String skuType) {

        // The constant is compared first, so a null skuType falls through to the empty list
        // without throwing.
        if (BillingClient.SkuType.SUBS.equals(skuType)) {
            return Arrays.asList("kgs.com.addmusictovideos.monthly", "kgs.com.addmusictovideos.yearly");
        }
        if (BillingClient.SkuType.INAPP.equals(skuType)) {
            return Collections.singletonList("kgs.com.addmusictovideos.unlockall");
        }
        // Every returned list is either fixed-size or immutable, so callers must copy it before
        // adding to it.
        return Collections.emptyList();
    }
}
