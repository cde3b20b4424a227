/*
 * Wraps one Play Billing client in a lazily made singleton. Callers set the three listeners and
 * then call build, which creates the client and connects. A successful setup then queries the four
 * in-app products and caches their details by product id. purchaseInApp looks the product up in
 * that cache and launches the billing flow, and the client's purchase listener reports either
 * success or the response code. Each callback calls its listener directly, so all three listeners
 * must be set before build.
 */
package org.cocos2dx.cpp;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** PayTool's wrapper over Google Play Billing: connects, queries the in-app products and buys them. */
public class GoogleBillingUtil {
    /** The in-app product ids; PayTool's pay id is the position in this list. */
    private static final String[] inAppSKUS = {"arrowio_item_0", "arrowio_item_1", "arrowio_item_2", "arrowio_item_3"};

    /**
     * Created on the first getInstance call and kept afterwards; calling build again replaces its
     * client.
     */
    private static GoogleBillingUtil instance;

    /**
     * Null until build runs; tests in this package read it to check readiness and to check that a
     * second PayTool.init keeps the same client.
     */
    BillingClient billingClient;
    /**
     * Filled only by a successful product query and keyed by product id. purchaseInApp fails with
     * onPurchError for any id not found here, including every purchase made before the query has
     * answered.
     */
    private final Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
    private OnPurchaseFinishedListener onPurchaseFinishedListener;
    private OnQueryFinishedListener onQueryFinishedListener;
    private OnStartSetupFinishedListener onStartSetupFinishedListener;

    public static GoogleBillingUtil getInstance() {
        if (instance == null) {
            instance = new GoogleBillingUtil();
        }
        return instance;
    }

    public GoogleBillingUtil setOnPurchaseFinishedListener(OnPurchaseFinishedListener listener) {
        onPurchaseFinishedListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnQueryFinishedListener(OnQueryFinishedListener listener) {
        onQueryFinishedListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnStartSetupFinishedListener(OnStartSetupFinishedListener listener) {
        onStartSetupFinishedListener = listener;
        return this;
    }

    public GoogleBillingUtil build() {
        billingClient = BillingClient.newBuilder(Cocos2dxActivity.getContext())
                .setListener((result, purchases) -> {
                    // A purchase counts as success only with OK and a non-null list. Any other
                    // result, such as a user cancel, goes to onPurchaseFail with its code.
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                        onPurchaseFinishedListener.onPurchaseSuccess(purchases);
                    } else {
                        onPurchaseFinishedListener.onPurchaseFail(result.getResponseCode());
                    }
                })
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    onStartSetupFinishedListener.onSetupSuccess();
                    // The product query runs only after a successful connect. After a failed setup
                    // skuDetailsMap stays empty, and every purchase then ends in onPurchError.
                    queryInventoryInApp();
                } else {
                    onStartSetupFinishedListener.onSetupFail(result.getResponseCode());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A dropped connection is only reported to the listener; this method does not
                // reconnect.
                onStartSetupFinishedListener.onSetupError();
            }
        });
        return this;
    }

    private void queryInventoryInApp() {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Arrays.asList(inAppSKUS))
                .setType(BillingClient.SkuType.INAPP)
                .build();
        billingClient.querySkuDetailsAsync(params, (result, list) -> {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                for (SkuDetails details : list) {
                    // Each result is stored under its own product id, so a product the query does
                    // not return is simply absent, and buying it fails later.
                    skuDetailsMap.put(details.getSku(), details);
                }
                onQueryFinishedListener.onQuerySuccess(list);
            } else {
                onQueryFinishedListener.onQueryFail(result.getResponseCode());
            }
        });
    }

    /**
     * Turns a pay id into a product id. For example, 2 gives arrowio_item_2, while -1 or 99 fall
     * outside 0 to 3 and give null.
     */
    public String getItemSkuByPosition(int position) {
        return position >= 0 && position < inAppSKUS.length ? inAppSKUS[position] : null;
    }

    public void purchaseInApp(Activity activity, String sku) {
        // A null sku from an out-of-range position just finds nothing, because HashMap.get accepts
        // null. It therefore ends in onPurchError instead of throwing.
        SkuDetails details = skuDetailsMap.get(sku);
        // Both cached details and a ready client are needed; if either is missing, no billing flow
        // starts.
        if (details == null || !billingClient.isReady()) {
            onPurchaseFinishedListener.onPurchError();
            return;
        }
        billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(details).build());
    }

    public interface OnStartSetupFinishedListener {
        void onSetupSuccess();

        void onSetupFail(int responseCode);

        void onSetupError();
    }

    /**
     * Success gets the purchases and a non-OK result gets its response code. onPurchError means
     * the flow never started.
     */
    public interface OnPurchaseFinishedListener {
        void onPurchaseSuccess(List<Purchase> list);

        void onPurchaseFail(int responseCode);

        void onPurchError();
    }

    public interface OnQueryFinishedListener {
        void onQuerySuccess(List<SkuDetails> list);

        void onQueryFail(int responseCode);

        void onQueryError();
    }
}
