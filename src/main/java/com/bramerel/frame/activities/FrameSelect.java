/*
 * Lists the frame images found in the unpacked frames directory and opens the editor for the one
 * tapped. onCreate collects the files whose path contains "f_" into the fixed 15-slot imagesList,
 * in listing order. The adapter shows one row per slot. A row tap passes that slot's path to
 * HomeActivity under HomeActivity.FRAMEFILE. A banner ad is requested first and is added to the
 * layout once it loads.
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

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.bramerel.frame.R;
import com.bramerel.frame.utills.Decompress;
import com.squareup.picasso.Picasso;

import java.io.File;

public class FrameSelect extends AppCompatActivity {

    /**
     * Fixed at 15 slots; any slot no matched file fills stays null, and getItemCount always
     * reports 15.
     */
    File imagesList[] = new File[15];
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_select);
        adInit();
        // The frames directory comes from Decompress, so its files are expected to exist before
        // this screen opens.
        String path = Decompress.getFramesPath(getActivity());

        File list[] = new File(path).listFiles();
        int count = 0;
        for (File file : list) {
            String path1 = file.toString();
            // The match is on the whole path string, so "f_" anywhere in the directory part also
            // matches every file.
            if (path1.contains("f_")) {
                imagesList[count] = file;
                ++count;
            }
        }


        RecyclerView recyclerView = findViewById(R.id.frames_list);
        RecyclerView.LayoutManager lm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(lm);

        ViewAdapter viewAdapter = new ViewAdapter();
        recyclerView.setAdapter(viewAdapter);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void adInit() {
        final LinearLayout activityFrameParent = findViewById(R.id.activity_frame_parent);
        adView = largeAdView();

        // The banner joins the layout only after onAdLoaded, so nothing is shown while it loads.
        adView.setAdListener(new AbstractAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                activityFrameParent.addView(adView);
            }

        });
    }

    private AdView largeAdView() {


        // loadAd is called here, before adInit attaches the listener.
        AdView adView = new AdView(this, getString(R.string.admob_banner_id), AdSize.BANNER_HEIGHT_50);
        adView.loadAd();
        return adView;
    }

    @Override
    protected void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }

    protected class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected ImageView frame;

        public MyViewHolder(View itemView) {
            super(itemView);

            frame = itemView.findViewById(R.id.frame);
            frame.setOnClickListener(MyViewHolder.this);

        }


        @Override
        public void onClick(View view) {
             // getAdapterPosition gives the same slot the adapter bound to this row, so the tapped
             // image and the path sent match.
             startNewActivity(imagesList[getAdapterPosition()].toString());
        }
    }

    private void startNewActivity(String path) {
        Intent intent = new Intent(getActivity(), HomeActivity.class);
        intent.putExtra(HomeActivity.FRAMEFILE, path);
        startActivity(intent);
    }


    private class ViewAdapter extends RecyclerView.Adapter<MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_frame, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            Picasso.with(holder.frame.getContext()).load("file:///" + imagesList[position]).fit().centerCrop().into(holder.frame);
        }

        @Override
        public int getItemCount() {
            return imagesList.length;
        }
    }


    /**
     * Lets anonymous and inner classes reach the activity where this would mean the inner object.
     */
    private FrameSelect getActivity() {
        return this;
    }
}
