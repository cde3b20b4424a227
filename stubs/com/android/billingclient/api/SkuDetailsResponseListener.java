// Stand-in for the Google Play Billing Library: no Play Store; a purchase is unpaid unless a test pays.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
