// Stand-in for the Google Play Billing Library: no Play Store; a purchase is unpaid unless a test pays.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
