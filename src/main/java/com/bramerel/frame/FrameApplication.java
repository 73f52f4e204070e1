package com.bramerel.frame;

import android.app.Application;

import com.bramerel.frame.utills.IntersrtitialAdUtill;

/**
 * Sets up the interstitial once per process, before any screen calls IntersrtitialAdUtill.with().
 */
public class FrameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any activity's onCreate, so every screen can call with() without setting it
        // up itself.
        IntersrtitialAdUtill.intialize(this);
    }
}
