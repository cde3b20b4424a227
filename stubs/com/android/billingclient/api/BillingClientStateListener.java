// Stand-in for the Google Play Billing Library: no Play Store; a purchase is unpaid unless a test pays.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
