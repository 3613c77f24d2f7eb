// Stand-in for Google Play in-app billing (the IabHelper v3 utility family): the items the user
// owns. The stand-in billing answers unpaid, so the inventory is always empty.
package com.ray.manager.inapppurchase;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    private final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    Inventory() {
    }

    /** Returns the purchase of the given SKU, or null if it is not owned. */
    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }
}
