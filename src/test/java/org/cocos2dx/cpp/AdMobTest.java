/*
 * Checks the AdMob side of the ad setup against stub SDK classes that load at once and record
 * every call. It covers the interstitial reloading after it is shown, the banner's placement and
 * lifecycle, and the rewarded video reviving and reloading. It also checks that test keys and show
 * flags choose the unit ids and which ads exist. Each test launches the activity with a locally
 * served config and waits until the ad objects exist.
 */
package org.cocos2dx.cpp;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AdMobTest extends AppTest {
    /**
     * Every AdMob flag is on, with separate live and test unit ids so a test can tell which key
     * was used. The ' quotes become " in put.
     */
    static final String ADMOB = "{'isShowAdmobAds':1,'isShowAdmobAds_Ins':1,'isShowAdmobAds_Banner':1,'isShowAdmobAds_Video':1,"
            + "'admobInsKey':'ins','admobBannerKey':'banner','admobVideoKey':'video',"
            + "'test_admobInsKey':'test-ins','test_admobBannerKey':'test-banner','test_admobVideoKey':'test-video'}";

    ActivityController<AppActivity> start(String config) throws Exception {
        ActivityController<AppActivity> app = launch(config);
        // The config arrives over HTTP after setup, so waitFor polls and idles the main looper
        // until all three static fields are set.
        waitFor(() -> MyAdActivity.mInterstitialAd != null && MyAdActivity.mBannerAd != null
                && MyAdActivity.mRewardedVideoAd != null);
        return app;
    }

    @Test
    public void interstitialLoadsShowsAndLoadsTheNext() throws Exception {
        start(ADMOB);
        assertEquals("ins", MyAdActivity.mInterstitialAd.getAdUnitId());
        MyAdActivity.showInstlStatic();
        idle();
        // The stub's show opens and closes at once, so the expected order is the first load, the
        // show, and the reload that follows the close.
        assertEquals(asList("load", "show", "load"), MyAdActivity.mInterstitialAd.calls);
    }

    @Test
    public void bannerLoadsAtTheBottomAndFollowsTheActivity() throws Exception {
        ActivityController<AppActivity> app = start(ADMOB);
        MyAdActivity.showBannerStatic();
        idle();
        assertSame(app.get().findViewById(android.R.id.content), MyAdActivity.mBannerAd.getParent());
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) MyAdActivity.mBannerAd.getLayoutParams()).gravity
                & Gravity.VERTICAL_GRAVITY_MASK);
        app.pause().resume().pause().stop().destroy();
        // There is no resume from setup because the banner did not exist yet, and stop is absent
        // because AppActivity passes on only resume, pause and destroy.
        assertEquals(asList("load", "load", "pause", "resume", "pause", "destroy"), MyAdActivity.mBannerAd.calls);
    }

    @Test
    public void rewardedVideoRevivesLoadsTheNextAndFollowsTheActivity() throws Exception {
        ActivityController<AppActivity> app = start(ADMOB);
        MyAdActivity.requestVideoStatic();
        MyAdActivity.showVideoStatic();
        idle();
        // The stub's show grants the reward at once, so the revive reaches the C++ side, recorded
        // by ShadowPayTool, with 1.
        assertEquals(asList("fuhuoSuccess 1"), ShadowPayTool.calls);
        app.pause().resume().pause().stop().destroy();
        assertEquals(asList("load video", "show", "load video", "pause", "resume", "pause", "destroy"),
                MyAdActivity.mRewardedVideoAd.calls);
    }

    @Test
    public void testKeysAndFlagsChooseWhichAdsAreMade() throws Exception {
        // Inserting 'isTestAdmob':1 at the front of the JSON switches every unit id to its test
        // key.
        start(ADMOB.replace("{", "{'isTestAdmob':1,"));
        assertEquals("test-ins", MyAdActivity.mInterstitialAd.getAdUnitId());
        assertEquals("test-banner", MyAdActivity.mBannerAd.getAdUnitId());
        assertEquals(asList("load test-video"), MyAdActivity.mRewardedVideoAd.calls);

        // Resets the static state, then runs two setups on a plain Activity: one with AdMob off
        // overall and one with only the banner off.
        newProcess();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new MyAdActivity(activity, put("/off.json", ADMOB.replace("'isShowAdmobAds':1", "'isShowAdmobAds':0")));
        new MyAdActivity(activity, put("/no-banner.json", ADMOB.replace("'isShowAdmobAds_Banner':1", "'isShowAdmobAds_Banner':0")));
        waitFor(() -> MyAdActivity.mInterstitialAd != null && MyAdActivity.mRewardedVideoAd != null);
        MyAdActivity.showBannerStatic();
        idle();
        // The no-banner config still makes the interstitial and video, but showBannerStatic leaves
        // no banner.
        assertNull(MyAdActivity.mBannerAd);
    }
}
