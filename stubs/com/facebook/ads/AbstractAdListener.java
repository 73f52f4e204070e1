/*
 * Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt): what a banner
 * reports.
 */
package com.facebook.ads;

public abstract class AbstractAdListener {
    public void onAdLoaded(Ad ad) {
    }

    public void onError(Ad ad, AdError adError) {
    }
}
