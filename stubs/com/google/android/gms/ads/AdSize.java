// Stand-in for the Google Mobile Ads SDK: ads load at once, without a network.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
