/*
 * Game activity that on create starts the ad setup with the ads_url string and initializes
 * PayTool. It then passes each resume, pause and destroy on to the banner and rewarded-video ads.
 */
package org.cocos2dx.cpp;

import a.casual.archer.arrowio.R;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new MyAdActivity(this, getString(R.string.ads_url));
        PayTool.init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyAdActivity.dealAdmobBanner(MyAdActivity.ON_RESUME);
        MyAdActivity.dealAdmobVideo(MyAdActivity.ON_RESUME);
    }

    @Override
    protected void onPause() {
        // The ads are told of a pause before super runs, while onResume tells them after super.
        MyAdActivity.dealAdmobBanner(MyAdActivity.ON_PAUSE);
        MyAdActivity.dealAdmobVideo(MyAdActivity.ON_PAUSE);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        MyAdActivity.dealAdmobBanner(MyAdActivity.ON_DESTROY);
        MyAdActivity.dealAdmobVideo(MyAdActivity.ON_DESTROY);
        super.onDestroy();
    }
}
