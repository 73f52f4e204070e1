/*
 * Shows the images the app has saved as a vertical list, with a share button on each row and a
 * banner ad below. onCreate fills imagesList from the directory returned by
 * SaveAsyncUtills.getFileDirectory. The adapter reads that list for its row count and each row's
 * image. The holder reads it by adapter position when the share button is tapped. With no files it
 * shows a message and finishes, and every share first goes through the interstitial ad check.
 */
package com.bramerel.frame.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.bramerel.frame.R;
import com.bramerel.frame.utills.IntersrtitialAdUtill;
import com.bramerel.frame.utills.SaveAsyncUtills;
import com.bramerel.frame.utills.ShareUtills;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class AlbumActivity extends AppCompatActivity {

    private RecyclerView galleryList;
    private AdView adView;
    /**
     * Filled once in onCreate; adapter positions index straight into it.
     */
    ArrayList<File> imagesList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);


        galleryList = findViewById(R.id.gallery_list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        galleryList.setLayoutManager(layoutManager);


        File file = SaveAsyncUtills.getFileDirectory(AlbumActivity.this);

        // listFiles returns null when the path is not a readable directory, so null and an empty
        // array both count as nothing saved. finish() does not end onCreate, which still sets up
        // the adapter and the ad on the empty list.
        if (file.listFiles() == null || file.listFiles().length <= 0) {
            Toast.makeText(AlbumActivity.this, "There is no saved image", Toast.LENGTH_LONG).show();
            finish();
        } else {
            try {
                // Row order is whatever listFiles returns, which has no guaranteed sort, so rows
                // are not necessarily by name or date.
                imagesList.addAll(Arrays.asList(file.listFiles()));
            } catch (Exception e) {
            }
        }

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ViewAdapter adapter = new ViewAdapter();
        galleryList.setAdapter(adapter);


        adInit();
    }

    private void adInit() {
        final LinearLayout activityFrameParent = findViewById(R.id.activity_frame_parent);
        adView = largeAdView();
        // The banner is added to the layout only once onAdLoaded fires, so no banner space appears
        // before an ad arrives.
        adView.setAdListener(new AbstractAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                activityFrameParent.addView(adView);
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
    private class ViewAdapter extends RecyclerView.Adapter<MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_frame, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {

            Picasso.with(holder.frame.getContext()).load("file:///" + imagesList.get(position)).fit().centerCrop().into(holder.frame);
        }

        @Override
        public int getItemCount() {
            return imagesList.size();
        }
    }

    protected class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected ImageView frame, share;

        public MyViewHolder(View itemView) {
            super(itemView);
            frame = itemView.findViewById(R.id.frame);
            share = itemView.findViewById(R.id.share);

            // Only the share icon gets a listener; tapping the image itself does nothing.
            share.setOnClickListener(MyViewHolder.this);
        }

        @Override
        public void onClick(final View view) {
            // If show returns false the share starts directly below; otherwise it is left to the
            // callback passed in. In both cases getAdapterPosition is read when the share runs,
            // not when the button was tapped.
            if (!IntersrtitialAdUtill.with().show(new IntersrtitialAdUtill.CallBackWhenAdClosed() {
                @Override
                public void CallBack() {
                    ShareUtills.getInstances(view.getContext()).sendwork(Intent.ACTION_SEND,imagesList.get(getAdapterPosition()));
                }
            })) {
                ShareUtills.getInstances(view.getContext()).sendwork(Intent.ACTION_SEND,imagesList.get(getAdapterPosition()));
            }


        }
    }
}
