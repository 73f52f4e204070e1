/*
 * Sets up the text-entry screen of HomeActivity: a four-column grid of the fonts found in the
 * assets "fonts" folder, a colour picker button and an OK button. The OK button turns the typed
 * text into a bitmap and passes it to homeActivity.addView(-1, bitmap). The fields color and
 * selectedFont are shared state that updateFontBox applies to the edit text after every change: a
 * picked colour, a tapped font row, and once at the end of construction. The constructor looks up
 * its views by id, so the activity's layout must already be set when it runs.
 */
package com.bramerel.frame.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.autofit.et.lib.AutoFitEditText;
import com.hope.colorpickerdialog.ColorPickerDialog;
import com.bramerel.frame.R;
import com.bramerel.frame.activities.HomeActivity;

public class TextHelper {

    private HomeActivity homeActivity;
    private RecyclerView fontsList;
    private AutoFitEditText editText;
    private int color = Color.parseColor("#e75959");
    private int selectedFont = 0;

    /**
     * Empty until the TextAdapter constructor fills it, and it stays empty if the asset listing
     * fails, in which case the grid shows no rows.
     */
    private String[] fonts = new String[]{};

    public TextHelper(final HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
        fontsList = homeActivity.findViewById(R.id.fonts);
        editText = homeActivity.findViewById(R.id.edit_text);
        fontsList.setLayoutManager(new GridLayoutManager(homeActivity, 4, GridLayoutManager.VERTICAL, false));
        // Creating the adapter is what loads fonts, so it must happen before the updateFontBox
        // call at the end of the constructor.
        fontsList.setAdapter(new TextAdapter());
        homeActivity.findViewById(R.id.img_color).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openColorDialogBox();
            }
        });

        homeActivity.findViewById(R.id.img_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any error while hiding the keyboard is ignored so that the text is still
                // captured.
                if (v != null) {
                    try {
                        InputMethodManager imm = (InputMethodManager) homeActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                }

                // The drawing cache must be on before getDrawingCache is read, and the cached
                // image is copied because the cache is released when it is turned off again below.
                editText.setDrawingCacheEnabled(true);

                // Blank or whitespace-only text adds nothing and acts like a back press instead.
                if (!editText.getText().toString().trim().isEmpty()) {

                    // Removing focus and the cursor keeps the caret out of the captured image.
                    editText.clearFocus();
                    editText.setCursorVisible(false);
                    Bitmap bitmap = Bitmap.createBitmap(editText.getDrawingCache());

                    homeActivity.addView(-1, bitmap);

                } else homeActivity.onBackPressed();

                editText.setDrawingCacheEnabled(false);

            }
        });

        updateFontBox();

    }


    /**
     * An empty font list or an unreadable font file throws before setTextColor, so in that case
     * neither the typeface nor the colour is applied.
     */
    private void updateFontBox() {

        try {

            Typeface typeface = Typeface.createFromAsset(homeActivity.getAssets(), "fonts/" + fonts[selectedFont]);
            editText.setTypeface(typeface);
            editText.setTextColor(color);

        } catch (Exception e) {
        }

    }


    private void openColorDialogBox() {
        // The dialog opens on the current colour, and a picked colour is stored and applied at
        // once.
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog(homeActivity, color, new ColorPickerDialog.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int i) {
                color = i;
                updateFontBox();
            }
        });

        colorPickerDialog.show();
    }


    protected class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        protected TextView fontsName;

        public MyViewHolder(View view) {
            super(view);
            fontsName = view.findViewById(R.id.fonts_name);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // The row position is the index into fonts, the same index onBindViewHolder used to
            // style that row.
            selectedFont = getAdapterPosition();
            updateFontBox();

        }
    }

    private class TextAdapter extends RecyclerView.Adapter<MyViewHolder> {

        public TextAdapter() {
            try {
                // The folder is listed only once, when the adapter is created.
                fonts = fontsFromAsset(homeActivity);
            } catch (Exception e) {
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_text, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {

            try {
                // Every row shows the same sample word, drawn in its own font so the fonts can be
                // compared.
                holder.fontsName.setText("Bike");
                Typeface typeface = Typeface.createFromAsset(homeActivity.getAssets(), "fonts/" + fonts[position]);
                holder.fontsName.setTypeface(typeface);
            } catch (Exception e) {
            }

        }

        @Override
        public int getItemCount() {
            return fonts.length;
        }
    }


    /**
     * Returns bare file names, not paths, which is why callers add the "fonts/" prefix.
     */
    public static String[] fontsFromAsset(Context context) throws Exception {
        return context.getAssets().list("fonts");
    }

}
