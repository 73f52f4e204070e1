/*
 * Shows a finished image and lets the user send it to another app, with ads around it. onCreate
 * reads two extras from the starting Intent: a file path that Picasso draws into the preview, and
 * a URI string that every share action sends as the stream. It then fills a grid of promotions
 * from the JSON stored in AdPreference. It also starts a banner load, and the banner joins the
 * layout only once it arrives. Every button click goes through onClick, which builds one send
 * Intent and routes it to a chosen package or to ShareUtills.
 */
package com.bramerel.frame.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.bramerel.frame.R;
import com.bramerel.frame.helper.AdHelper;
import com.bramerel.frame.utills.AdPreference;
import com.bramerel.frame.utills.ShareUtills;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Intent extra key whose value is the image file path shown in the preview.
     */
    public static final String STATICSTRING = "string";
    /**
     * Intent extra key whose value is the URI string attached to every share Intent.
     */
    public static final String STATICURI = "static";
    Uri uri = null;
    private List<AdHelper.AppData> data;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // Parsed once here so onClick can reuse the same uri for each button.
        uri = Uri.parse(getIntent().getStringExtra(STATICURI));
        findViewById(R.id.btn_whatsapp).setOnClickListener(this);
        findViewById(R.id.btn_fb).setOnClickListener(this);
        findViewById(R.id.btn_insta).setOnClickListener(this);
        findViewById(R.id.btn_hike).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
        // The extra holds a bare file path, so a file scheme prefix is added before Picasso loads
        // it; fit() sizes the bitmap to the view.
        Picasso.with(this).load("file:///" + getIntent().getStringExtra(STATICSTRING)).fit().centerCrop().into((ImageView) findViewById(R.id.shared_img));
        customAdInit();
        adInit();
    }

    /**
     * Reads the stored JSON, expected as an object with an "ads" array whose entries have "pg",
     * "img" and "isSpecial", and shows them in a three-column vertical grid. With no stored data
     * the RecyclerView gets no adapter. An entry missing a key is skipped on its own, while
     * malformed JSON or a missing "ads" array silently aborts the whole grid.
     */
    private void customAdInit() {
        RecyclerView customAdView = findViewById(R.id.custom_ad_view);
        try {
            if (!TextUtils.isEmpty(AdPreference.getInstances(getActivity()).getAppData())) {
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
                data = new ArrayList<>();
                JSONArray array = (new JSONObject(AdPreference.getInstances(getActivity()).getAppData())).getJSONArray("ads");
                for (int i = 0; i < array.length(); i++) {
                    try {
                        JSONObject object = array.getJSONObject(i);
                        data.add(new AdHelper.AppData(object.getString("pg"), object.getString("img"),
                                object.getBoolean("isSpecial")));
                    } catch (Exception e) {
                    }
                }
                customAdView.setLayoutManager(gridLayoutManager);
                customAdView.setAdapter(new AdHelper.AppAdapter(getActivity(), data));
            }
        } catch (Exception e) {
        }
    }

    /**
     * The banner is requested at once but added to the root layout only in onAdLoaded, so a failed
     * load leaves no empty space. onError does nothing beyond the base listener.
     */
    private void adInit() {
        final RelativeLayout activity_share = findViewById(R.id.activity_share);
        adView = largeAdView();
        adView.setAdListener(new AbstractAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                activity_share.addView(adView);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                super.onError(ad, adError);
            }
        });
    }

    //banner add
    private AdView largeAdView() {
        // Creating the view also starts loading, so the view may already be fetching when adInit
        // sets its listener.
        AdView adView = new AdView(this, getString(R.string.admob_banner_id), AdSize.BANNER_HEIGHT_50);
        adView.loadAd();
        return adView;
    }

    @Override
    protected void onDestroy() {
        // adInit always sets adView during onCreate, so it is non-null here.
        adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // One send Intent is built for every click: JPEG type, the uri as the stream, and a text
        // line beginning with this app's package name.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("image/jpeg");
        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
        sendIntent.putExtra(Intent.EXTRA_TEXT, getPackageName() + "\nMake More Pic like this");
        // Each app button limits the Intent to that app's package when it is installed, otherwise
        // it shows a toast and sends nothing. The chooser still wraps the targeted Intent.
        if (id == R.id.btn_whatsapp) {
            if (isPackageInstalled("com.whatsapp", this)) {
                sendIntent.setPackage("com.whatsapp");
                startActivity(Intent.createChooser(sendIntent, "Share Image"));
            } else {
                Toast.makeText(this, "You have not whatsapp", Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.btn_fb) {

            if (isPackageInstalled("com.facebook.katana", this)) {
                sendIntent.setPackage("com.facebook.katana");
                startActivity(Intent.createChooser(sendIntent, "Share Image"));
            } else {
                Toast.makeText(this, "You Have not facebook", Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.btn_insta) {
            if (isPackageInstalled("com.instagram.android", this)) {
                sendIntent.setPackage("com.instagram.android");
                startActivity(Intent.createChooser(sendIntent, "Share Image"));
            } else {
                Toast.makeText(this, "You Have not Instagram", Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.btn_hike) {
            if (isPackageInstalled("com.bsb.hike", this)) {
                sendIntent.setPackage("com.bsb.hike");
                startActivity(Intent.createChooser(sendIntent, "Share Image"));
            } else {
                Toast.makeText(this, "You Have not Hike", Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.btn_share) {
            // The general share button hands the uri to ShareUtills instead of using the Intent
            // built above.
            ShareUtills.getInstances(this).sendwork(Intent.ACTION_SEND, uri);
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is not installed, and that is
     * turned into false.
     */
    private boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns this activity for code that needs an Activity or Context.
     */
    private Activity getActivity() {
        return ShareActivity.this;
    }
}
