/*
 * Start screen with three buttons: one opens FrameSelect, one opens AlbumActivity once read
 * permission is held, and one opens the app's store page. The first two go through
 * IntersrtitialAdUtill.show, which takes a callback that opens the screen, or returns false so the
 * screen opens right away. A banner ad is attached to the layout when loaded and destroyed with
 * the activity. AdHelper is built on the transitions container and receives onResume and onPause.
 */
package com.bramerel.frame.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.bramerel.frame.R;
import com.bramerel.frame.helper.AdHelper;
import com.bramerel.frame.utills.IntersrtitialAdUtill;
import com.bramerel.frame.utills.PermissionCheckClass;

public class Main2Activity extends AppCompatActivity implements View.OnClickListener {

    private AdHelper adHelper;
    private ViewGroup transitionsContainer;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        findViewById(R.id.btn_start).setOnClickListener(this);
        findViewById(R.id.my_creation).setOnClickListener(this);
        findViewById(R.id.rate).setOnClickListener(this);

        transitionsContainer = findViewById(R.id.transitions_container);
        // Built after setContentView, which must come first so the transitions container can be
        // found.
        adHelper = new AdHelper(getActivity(), transitionsContainer);

        adInit();
    }

    private void adInit() {
        final RelativeLayout activityMain2Parent = findViewById(R.id.activity_main2_parent);
        adView = largeAdView();

        // The banner joins the layout only after it loads; onError adds nothing beyond the default
        // handling.
        adView.setAdListener(new AbstractAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                activityMain2Parent.addView(adView);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                super.onError(ad, adError);
            }
        });
    }

    private AdView largeAdView() {


        AdView adView = new AdView(this, getString(R.string.admob_banner_id), AdSize.BANNER_HEIGHT_50);
        adView.loadAd();
        return adView;
    }

    @Override
    protected void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {


        switch (view.getId()) {
            case R.id.btn_start:
                // If show returns false FrameSelect opens here directly; otherwise the callback
                // opens it.
                if (!IntersrtitialAdUtill.with().show(new IntersrtitialAdUtill.CallBackWhenAdClosed() {
                    @Override
                    public void CallBack() {
                        startNewActivity(FrameSelect.class);
                    }
                })) {
                    startNewActivity(FrameSelect.class);
                }
                break;
            case R.id.my_creation:
                // Without permission the tap does nothing more here; a later grant under request
                // code 201 replays it.
                if (PermissionCheckClass.isReadPermission(getActivity(), false)) {

                    if (!IntersrtitialAdUtill.with().show(new IntersrtitialAdUtill.CallBackWhenAdClosed() {
                        @Override
                        public void CallBack() {
                            startNewActivity(AlbumActivity.class);
                        }
                    })) {
                        startNewActivity(AlbumActivity.class);
                    }
                }
                break;
            case R.id.rate:
                rate();
                break;
        }
    }

    private void rate() {
        // The market scheme targets this app's own package. With no app to handle it,
        // startActivity throws ActivityNotFoundException, which the catch turns into a message.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "market://details?id=" + getPackageName()));
        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial under any request code shows the read-storage message, while a grant acts only
        // for 201.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 201: {
                    // Replays the tap through onClick, which now passes the permission check and
                    // opens the album.
                    onClick(findViewById(R.id.my_creation));
                    break;
                }
            }
        } else {
            Toast.makeText(this, "No permission to read external storage.", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onResume() {
        adHelper.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        adHelper.onPause();
        super.onPause();
    }

    /**
     * Starts the given activity class with no extras and keeps this screen on the back stack.
     */
    private void startNewActivity(Class cls) {
        Intent intent = new Intent(getActivity(), cls);
        startActivity(intent);
    }

    /**
     * Lets anonymous and inner classes reach the activity where this would mean the inner object.
     */
    private Main2Activity getActivity() {
        return this;
    }
}
