// Stand-in for Google Play in-app billing (the IabHelper v3 utility family): an owned item. The
// stand-in billing never sells anything, so no Purchase is ever made by it.
package com.ray.manager.inapppurchase;

public class Purchase {
    private final String mSku;
    private final String mDeveloperPayload;

    Purchase(String sku, String developerPayload) {
        mSku = sku;
        mDeveloperPayload = developerPayload;
    }

    public String getSku() {
        return mSku;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    @Override
    public String toString() {
        return "PurchaseInfo:" + mSku;
    }
}
