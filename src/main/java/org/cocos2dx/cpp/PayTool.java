/*
 * Connects game code to Google Play in-app billing through shared static state, and init must run
 * once before pay. pay records the requested id and starts a purchase of the SKU at that position.
 * The purchase listener then either passes the recorded id to native code through paySuccess, or
 * calls fail, which writes -1 under buyResult in shared preferences and resets the state. The
 * setup and query callbacks do nothing.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

public class PayTool {
    /**
     * Opened in init, so a purchase failure before init would throw a NullPointerException here.
     */
    private static SharedPreferences config;

    private static Activity activity;
    private static GoogleBillingUtil googlePlayUtil;

    private static PayTool instance;
    /**
     * Id of the purchase in flight. Only one is tracked, so a second pay call before the first
     * callback overwrites it.
     */
    private static int toolId = 0;
    private static String priceid = "0";

    private static MyOnPurchaseFinishedListener mOnPurchaseFinishedListener = new MyOnPurchaseFinishedListener();
    private static MyOnQueryFinishedListener mOnQueryFinishedListener = new MyOnQueryFinishedListener();
    private static MyOnStartSetupFinishedListener mOnStartSetupFinishedListener = new MyOnStartSetupFinishedListener();


    private PayTool(Activity act) {
        activity = act;
    }

    public static void init(Activity act) {
        // Later calls are ignored, so the first Activity passed is the one used for every
        // purchase.
        if (instance == null) {
            instance = new PayTool(act);
            googlePlayUtil = GoogleBillingUtil.getInstance()
                    .setOnPurchaseFinishedListener(mOnPurchaseFinishedListener)
                    .setOnQueryFinishedListener(mOnQueryFinishedListener)
                    .setOnStartSetupFinishedListener(mOnStartSetupFinishedListener)
                    .build();


            config = act.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
        }
    }

    public static PayTool getInstance() {
        return instance;
    }

    private static void fail() {
        // commit writes synchronously, so buyResult is stored before this method returns.
        config.edit().putInt("buyResult", -1).commit();
        toolId = 0;
        priceid = "0";
    }

    public static void pay(int payid) {
        toolId = payid;
        priceid = "0";
        // payid serves as both the SKU position and the id reported back. For example, pay(2) buys
        // the SKU at position 2, and success calls paySuccess(2).
        googlePlayUtil.purchaseInApp(activity, googlePlayUtil.getItemSkuByPosition(payid));
    }

    private static class MyOnStartSetupFinishedListener implements GoogleBillingUtil.OnStartSetupFinishedListener {
        @Override
        public void onSetupSuccess() {

        }

        @Override
        public void onSetupFail(int responseCode) {

        }

        @Override
        public void onSetupError() {

        }
    }

    private static class MyOnPurchaseFinishedListener implements GoogleBillingUtil.OnPurchaseFinishedListener {
        @Override
        public void onPurchaseSuccess(List<Purchase> goods) {
            // Unlike fail, success leaves toolId set.
            paySuccess(toolId);
        }

        @Override
        public void onPurchaseFail(int responseCode) {
            fail();
        }

        @Override
        public void onPurchError() {

        }
    }

    private static class MyOnQueryFinishedListener implements GoogleBillingUtil.OnQueryFinishedListener {
        @Override
        public void onQuerySuccess(List<SkuDetails> skuDetailsList) {

        }

        @Override
        public void onQueryFail(int responseCode) {

        }

        @Override
        public void onQueryError() {

        }
    }

    private static native void paySuccess(int payId);

    public static native void fuhuoSuccess(int payId);

}
