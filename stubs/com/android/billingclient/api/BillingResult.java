// Stand-in for the Google Play Billing Library: no Play Store; a purchase is unpaid unless a test pays.
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
