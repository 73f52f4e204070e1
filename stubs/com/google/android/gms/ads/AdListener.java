/*
 * Stand-in for Google Mobile Ads (an ad service, not rebuilt): what an interstitial reports.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
