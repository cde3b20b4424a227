/*
 * Checks PayTool's purchase path on the stub billing client. A paid purchase reports its pay id to
 * the C++ side. An unknown pay id or an unpaid purchase reports nothing, and a second init keeps
 * the existing billing client.
 */
package org.cocos2dx.cpp;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;

public class PurchaseTest extends AppTest {
    @Test
    public void paidPurchaseCallsPaySuccessWithItsPayId() throws Exception {
        launch("{}");
        BillingClient.setPaysForTest(true);
        PayTool.pay(2);
        assertEquals(asList("paySuccess 2"), ShadowPayTool.calls);
    }

    @Test
    public void unknownProductAndUnpaidPurchasePayNothingAndSecondInitKeepsBilling() throws Exception {
        AppActivity activity = launch("{}").get();
        SharedPreferences prefs = activity.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
        BillingClient client = GoogleBillingUtil.getInstance().billingClient;
        PayTool.init(activity);
        assertSame(client, GoogleBillingUtil.getInstance().billingClient);

        PayTool.pay(99);
        // Pay id 99 has no product, so buyResult keeps its default 0. The cancelled purchase of
        // item 1 below then stores -1 in the Cocos2dx prefs.
        assertEquals(0, prefs.getInt("buyResult", 0));
        PayTool.pay(1);
        assertEquals(-1, prefs.getInt("buyResult", 0));
        assertTrue(ShadowPayTool.calls.isEmpty());
    }
}
