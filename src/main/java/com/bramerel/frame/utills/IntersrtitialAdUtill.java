/*
 * Keeps one interstitial ad that is loaded on creation, reloaded after each close, and retried 5
 * seconds after each failed load. intialize must be called before with, which returns null until
 * then. show displays the ad only if it has loaded, and records a callback that runs when the ad
 * is closed.
 */
package com.bramerel.frame.utills;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.bramerel.frame.R;

public class IntersrtitialAdUtill {

    private Context context;
    private static IntersrtitialAdUtill intersrtitialAdUtill;

    InterstitialAd interstitialAd;
    private CallBackWhenAdClosed callBackWhenAdClosed;


    public IntersrtitialAdUtill(Context context) {

        this.context = context;
        adInit();

    }


    public static void intialize(Context context) {

        intersrtitialAdUtill = new IntersrtitialAdUtill(context);

    }

    public static IntersrtitialAdUtill with() {
        return intersrtitialAdUtill;
    }


    private void adInit() {

        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.admob_interstitial_id));

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);

                // Retries keep being scheduled for as long as loads keep failing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        interstitialAd.loadAd(adRequest());
                    }
                }, 5000);

            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();

                if (callBackWhenAdClosed != null) {

                    // Errors thrown by the callback are ignored so that the next ad is still
                    // requested.
                    try {
                        callBackWhenAdClosed.CallBack();
                    } catch (Exception e) {

                    }

                }

                interstitialAd.loadAd(adRequest());
            }
        });

        interstitialAd.loadAd(adRequest());

    }


    public static AdRequest adRequest() {
        return new AdRequest.Builder().build();
    }


    public boolean show(CallBackWhenAdClosed callBackWhenAdClosed) {

        boolean isLoaded = false;

        // isLoaded stays false when there is no ad. The callback is replaced only when the ad is
        // actually shown, and a false return means no close callback will arrive, so the caller
        // has to continue on its own.
        if ((interstitialAd != null) && (isLoaded = interstitialAd.isLoaded())) {
            this.callBackWhenAdClosed = callBackWhenAdClosed;
            interstitialAd.show();
        }

        return isLoaded;

    }


    public interface CallBackWhenAdClosed {
        void CallBack();
    }


}
