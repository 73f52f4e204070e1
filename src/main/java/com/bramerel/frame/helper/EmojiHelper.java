/*
 * Builds the sticker picker inside HomeActivity's layout. The constructor finds the emojis
 * RecyclerView, gives it a vertical grid of four columns and an adapter over the emojis array. The
 * adapter inflates one item_app_img_view per sticker and shows the drawable at each position. Each
 * holder listens for clicks on its image and passes the drawable id at its position to
 * HomeActivity.addView. The one array gives the count, the images and the tap targets, so its
 * order decides what each cell adds.
 */
package com.bramerel.frame.helper;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bramerel.frame.R;
import com.bramerel.frame.activities.HomeActivity;

/**
 * Wires the sticker panel: a four-column grid of stickers; a tap adds that sticker to the picture.
 */
public class EmojiHelper {

    private HomeActivity homeActivity;

    /**
     * Drawable ids in grid order; adding an entry changes the item count, the cell image and the
     * tap result together.
     */
    private int[] emojis = new int[]{R.drawable.sticker_1, R.drawable.sticker_2, R.drawable.sticker_3};

    public EmojiHelper(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
        RecyclerView emojiList = homeActivity.findViewById(R.id.emojis);
        emojiList.setLayoutManager(new GridLayoutManager(homeActivity, 4, GridLayoutManager.VERTICAL, false));
        emojiList.setAdapter(new EmojiAdapter());
    }


    protected class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        protected ImageView emoji;

        public MyViewHolder(View view) {
            super(view);
            emoji = view.findViewById(R.id.image_view);
            emoji.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition reads the holder's current position, so a recycled holder adds
            // the sticker it now shows and not the one it was first bound to.
            homeActivity.addView(emojis[getAdapterPosition()], null);
        }
    }

    private class EmojiAdapter extends RecyclerView.Adapter<MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_app_img_view, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            holder.emoji.setImageResource(emojis[position]);
        }

        @Override
        public int getItemCount() {
            return emojis.length;
        }
    }

}
