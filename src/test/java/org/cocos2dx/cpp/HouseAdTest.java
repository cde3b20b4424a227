/*
 * Checks the house ad, the app's own full-screen image ad. The config's entries must land in the
 * AdsInfo table of ads.db, and a shown ad must open its store page or link on a click and close
 * from its second child. It must also remove itself after about five seconds, and a later config
 * must update rows by version and refetch only the changed image. No ad may show when ads are off,
 * the server is down, the JSON is bad or the image name points outside the cache directory.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class HouseAdTest extends AppTest {
    /**
     * An active ad at version 1; its url is a package name, so a click opens a market link.
     */
    static final String AD_1 = "{'adsId':1,'name':'a','imgName':'a.png','ver':1,'url':'com.example.a'}";
    /**
     * Version 0, which the tests treat as switched off; its row is still stored.
     */
    static final String AD_2_OFF = "{'adsId':2,'name':'b','imgName':'b.png','ver':0,'url':'com.example.b'}";
    /**
     * A plain Activity, so MyAdActivity can run without AppActivity and its billing.
     */
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * A valid 4x4 PNG, so the downloaded image decodes into a bitmap.
     */
    static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Returns the rows as "adsId ver url|" sorted by id, for example "1 1 com.example.a|".
     */
    static String rows(Activity activity) {
        StringBuilder rows = new StringBuilder();
        try (Cursor c = new MyDatabaseHelper(activity, "ads.db", null, 1).getReadableDatabase()
                .rawQuery("SELECT adsId, ver, url FROM AdsInfo ORDER BY adsId", null)) {
            while (c.moveToNext()) {
                rows.append(c.getInt(0)).append(' ').append(c.getInt(1)).append(' ').append(c.getString(2)).append('|');
            }
        }
        return rows.toString();
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String config(String ads) {
        // imgPath contains BASE, so each image is fetched from the test server at /img/ plus its
        // imgName.
        return "{'isShowAds':1,'imgPath':'BASE/img','adsInfo':[" + ads + "]}";
    }

    @Test
    public void houseAdShowsFullScreenOpensItsStorePageAndCloses() throws Exception {
        served.put("/img/a.png", png());
        AppActivity app = launch(config(AD_1 + "," + AD_2_OFF)).get();
        waitForAd();
        assertEquals("1 1 com.example.a|2 0 com.example.b|", rows(app));
        assertNotNull(((BitmapDrawable) MyAdActivity.adsImg.getDrawable()).getBitmap());
        assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, MyAdActivity.adsLayout.getLayoutParams().height);

        MyAdActivity.adsImg.performClick();
        Intent store = nextStarted();
        // A bare package name becomes a market details URI aimed at the Play Store app.
        assertEquals("market://details?id=com.example.a", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
        MyAdActivity.launchAppDetail("com.example.c");
        idle();
        assertEquals("market://details?id=com.example.c", nextStarted().getDataString());

        FrameLayout layout = MyAdActivity.adsLayout;
        // Clicking child 1 of the layout detaches the whole layout from its parent.
        layout.getChildAt(1).performClick();
        assertNull(layout.getParent());
    }

    @Test
    public void untouchedHouseAdRemovesItselfAfterFiveSeconds() throws Exception {
        served.put("/img/a.png", png());
        new MyAdActivity(activity, serve(0, config(AD_1)));
        waitForAd();
        FrameLayout layout = MyAdActivity.adsLayout;
        // At 4 s the ad is still attached; waitFor then sees it leave at about 5 s.
        Thread.sleep(4000);
        idle();
        assertNotNull(layout.getParent());
        waitFor(() -> layout.getParent() == null);
    }

    @Test
    public void laterFetchUpdatesRaisedVersionTurnsOffVersionZeroAndRefetchesImageOnly() throws Exception {
        // Seeding a.png in the cache lets the first setup skip downloading it, so only b.png is
        // served.
        File cached = new File(activity.getCacheDir(), "a.png");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(png());
        }
        served.put("/img/b.png", png());
        String ad2 = AD_2_OFF.replace("'ver':0", "'ver':1");
        new MyAdActivity(activity, serve(0, config(AD_1 + "," + ad2)));
        waitForAd();
        assertEquals("1 1 com.example.a|2 1 com.example.b|", rows(activity));

        byte[] newImage = {1, 2, 3};
        served.put("/img/a.png", newImage);
        String raised = AD_1.replace("'ver':1", "'ver':2").replace("com.example.a", "http://a.example/2");
        // A second setup raises ad 1 to version 2 with a web url, puts ad 2 back to version 0, and
        // adds 'isWaiLian':1 at the front.
        new MyAdActivity(activity, put("/2.json", config(raised + "," + AD_2_OFF).replace("{", "{'isWaiLian':1,")));
        waitForAd();
        // The raised version makes the image download again, replacing the cached PNG with the 3
        // new bytes.
        waitFor(() -> cached.length() == newImage.length);
        assertEquals("1 2 http://a.example/2|2 0 com.example.b|", rows(activity));
        // Exactly one request for a.png across both setups: the first setup used the cache, and
        // the second came from the version change.
        assertEquals(1, requests.stream().filter("/img/a.png"::equals).count());
        MyAdActivity.adsImg.performClick();
        assertEquals("http://a.example/2", nextStarted().getDataString());
        // From here an intent that no activity resolves is refused as on a device, so
        // launchAppDetail("") must start nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MyAdActivity.launchAppDetail("");
        idle();
        assertNull(nextStarted());
    }

    /**
     * Runs one setup and, after half a second, expects the house-ad layout to exist but stay
     * hidden.
     */
    void assertNoAdFrom(String url) throws Exception {
        new MyAdActivity(activity, url);
        Thread.sleep(500);
        idle();
        assertEquals(View.GONE, MyAdActivity.adsLayout.getVisibility());
    }

    @Test
    public void noAdWhenOffServerDownBadJsonOrImageOutsideCache() throws Exception {
        // The server would answer this path, so an image request that escaped to it would succeed
        // and be seen.
        served.put("/img/../out.png", png());
        assertNoAdFrom(serve(0, "{'isShowAds':0,'adsInfo':[" + AD_1 + "]}"));
        // Port 1 has no server, so the config fetch fails.
        assertNoAdFrom("http://127.0.0.1:1/ads.json");
        assertNoAdFrom(put("/bad.json", "not json"));
        // imgName ../out.png would point outside the cache directory. The row is still stored, but
        // the image is neither requested nor written.
        assertNoAdFrom(put("/out.json", config("{'adsId':3,'imgName':'../out.png','ver':1,'url':'c'}")));
        assertEquals("3 1 c|", rows(activity));
        assertFalse(new File(activity.getCacheDir().getParentFile(), "out.png").exists());
        assertFalse(requests.contains("/img/../out.png"));
    }
}
