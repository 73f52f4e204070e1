/*
 * Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt): a banner's size.
 */
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
