/*
 * Checks that launching the activity fetches /ads.json, attaches the house-ad layout to the
 * content view hidden while isShowAds is 0, and leaves billing connected.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

public class AppActivityTest extends AppTest {
    @Test
    public void startsWithHiddenHouseAdConnectedBillingAndFetchedConfig() throws Exception {
        AppActivity activity = launch("{'isShowAds':0}").get();
        waitFor(() -> requests.contains("/ads.json"));
        assertSame(activity.findViewById(android.R.id.content), MyAdActivity.adsLayout.getParent());
        assertEquals(View.GONE, MyAdActivity.adsLayout.getVisibility());
        assertTrue(GoogleBillingUtil.getInstance().billingClient.isReady());
    }
}
