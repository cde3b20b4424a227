// Stand-in for the Google Mobile Ads SDK: ads load at once, without a network.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
