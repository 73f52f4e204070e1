/*
 * Drives a tappable animated lamp icon and a strip of promotion tiles for a host activity. The
 * constructor finds the lamp and the RecyclerView in the activity's layout. The host must call
 * onResume and onPause so the frame animation starts and stops and the tiles are reloaded from the
 * JSON stored in AdPreference. Tapping the lamp shows or hides the strip with a transition.
 * AppData holds one parsed entry, and AppAdapter shows each entry's image and opens its store page
 * when tapped.
 */
package com.bramerel.frame.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bramerel.frame.R;
import com.bramerel.frame.utills.AdPreference;
import com.bramerel.frame.utills.AppSettingsPref;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdHelper implements View.OnClickListener {
    private Activity activity;
    private ImageView imgLamp;
    private AnimationDrawable frameAnimation;
    final RecyclerView customAdView;
    private ViewGroup transitionsContainer;

    public AdHelper(Activity activity,ViewGroup transitionsContainer) {
        this.activity = activity;
        this.transitionsContainer=transitionsContainer;
        // The host layout must contain img_lamp and custom_ad_view. The cast below needs
        // myframebyframeanimation to be an animation-list drawable.
        imgLamp=activity.findViewById(R.id.img_lamp);
        imgLamp.setOnClickListener(this);
        imgLamp.setBackgroundResource(R.drawable.myframebyframeanimation);
        frameAnimation = (AnimationDrawable) imgLamp.getBackground();
        customAdView = getActivity().findViewById(R.id.custom_ad_view);
    }
    /**
     * Runs on every resume. With stored JSON present, the container is shown and each entry that
     * has "pg", "img" and "isSpecial" becomes a tile in a single-row horizontal list. With none,
     * the whole container is hidden. Malformed JSON leaves the container visible but the list
     * unchanged, because visibility is set before parsing.
     */
    private void lampSet(){
        frameAnimation.start();
        try {
            if (!TextUtils.isEmpty(AdPreference.getInstances(getActivity()).getAppData())) {
                transitionsContainer.setVisibility(View.VISIBLE);
                AppSettingsPref.getInstances(activity).getHINT();
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.HORIZONTAL, false);
                List<AppData> data = new ArrayList<>();
                JSONArray array = (new JSONObject(AdPreference.getInstances(getActivity()).getAppData())).getJSONArray("ads");
                for (int i = 0; i < array.length(); i++) {
                    try {
                        JSONObject object = array.getJSONObject(i);
                        data.add(new AppData(object.getString("pg"), object.getString("img"),
                                object.getBoolean("isSpecial")));
                    } catch (Exception e) {
                    }
                }
                customAdView.setLayoutManager(gridLayoutManager);
                customAdView.setAdapter(new AppAdapter(getActivity(), data));
            }else{
                transitionsContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }

    }

    public void onResume(){
        lampSet();
    }
    public void onPause(){
        frameAnimation.stop();
    }
    private Activity getActivity() {
        return activity;
    }

    @Override
    public void onClick(View v) {
        // Delayed transitions need API 19, so older devices just switch visibility without
        // animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            TransitionManager.beginDelayedTransition(transitionsContainer);
        }
        // A visible strip becomes GONE, and a GONE or INVISIBLE strip becomes VISIBLE.
        if (customAdView.getVisibility() == View.VISIBLE) {
            customAdView.setVisibility(View.GONE);
        } else {
            customAdView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One promotion: pg is the id put into the store link, and img is the image URI that Picasso
     * loads.
     */
    public static class AppData {
        private String pg;
        private String img;
        private boolean isSpecial;

        public AppData(String pg, String img, boolean isSpecial) {
            this.pg = pg;
            this.img = img;
            this.isSpecial = isSpecial;
        }
    }
    public static class AppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<AppData> data;
        private Context context;

        public AppAdapter(Context context, List<AppData> data) {
            this.context = context;
            this.data = data;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_app_img_view, parent, false);
            return new ImageViews(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            try {
                // Any exception here is swallowed, so one bad entry does not stop the other tiles
                // from binding.
                Picasso.with(context).load(Uri.parse(data.get(position).img)).fit().centerCrop().into(((ImageViews) holder).imageView);
            } catch (Exception e) {
            }
        }

        @Override
        public int getItemCount() {
            // A null list shows nothing instead of throwing.
            return data == null ? 0 : data.size();
        }

        protected class ImageViews extends RecyclerView.ViewHolder implements View.OnClickListener {
            protected ImageView imageView;

            public ImageViews(View v) {
                super(v);
                imageView = v.findViewById(R.id.image_view);
                imageView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                try {
                    // Two failures are swallowed here, so the tap then does nothing.
                    // getAdapterPosition can return NO_POSITION while a change is pending, and no
                    // app may handle the market scheme.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + data.get(getAdapterPosition()).pg));
                    v.getContext().startActivity(intent);
                } catch (Exception e) {}
            }
        }
    }
}
