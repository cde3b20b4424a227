// Stand-in for the Google Mobile Ads SDK: ads load at once, without a network.
// The calls it gets are kept in calls, for tests to see.
package com.google.android.gms.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class InterstitialAd {
    public final List<String> calls = new ArrayList<>();
    private String adUnitId;
    private AdListener listener = new AdListener() {
    };
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoading() {
        return false;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        calls.add("load");
        loaded = true;
        listener.onAdLoaded();
    }

    /**
     * Closes at once. The SDK closes when the user dismisses it.
     */
    public void show() {
        calls.add("show");
        if (loaded) {
            loaded = false;
            listener.onAdOpened();
            listener.onAdClosed();
        }
    }
}
