// Stand-in for the Google Mobile Ads SDK: ads load at once, without a network.
// The calls it gets are kept in calls, for tests to see.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.List;

public class RewardedVideoAd {
    public final List<String> calls = new ArrayList<>();
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        calls.add("load " + adUnitId);
        loaded = true;
        listener.onRewardedVideoAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Rewards and closes at once. The SDK waits for the user.
     */
    public void show() {
        calls.add("show");
        if (loaded) {
            loaded = false;
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoStarted();
            listener.onRewarded(new RewardItem() {
            });
            listener.onRewardedVideoAdClosed();
        }
    }

    public void pause(Context context) {
        calls.add("pause");
    }

    public void resume(Context context) {
        calls.add("resume");
    }

    public void destroy(Context context) {
        calls.add("destroy");
    }
}
