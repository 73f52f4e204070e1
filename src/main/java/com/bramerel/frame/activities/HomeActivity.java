/*
 * Frame editor that composes the chosen frame over photo slots, adds text and sticker overlays,
 * and saves the result. The frame image's path arrives as the FRAMEFILE extra, and FrameHelper
 * builds the photo slots from a JSON entry in R.raw.frames. addView places the overlays. Picked
 * photos are kept as StorePath entries keyed by request code, survive recreation through the
 * saved-state bundle, and are applied by ImageLoading once the layout has a size. Saving captures
 * frameParent as a bitmap, writes it through SaveAsyncUtills, then moves to ShareActivity; a write
 * grant under request code 200 reruns the save.
 */
package com.bramerel.frame.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bramerel.frame.R;
import com.bramerel.frame.helper.EmojiHelper;
import com.bramerel.frame.helper.FrameHelper;
import com.bramerel.frame.helper.StorePath;
import com.bramerel.frame.helper.TextHelper;
import com.bramerel.frame.models.FramesMAP;
import com.bramerel.frame.utills.BitmapUtills;
import com.bramerel.frame.utills.IntersrtitialAdUtill;
import com.bramerel.frame.utills.PermissionCheckClass;
import com.bramerel.frame.utills.SaveAsyncUtills;
import com.bramerel.frame.views.EmojiView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener {


    private FrameLayout frameParent;
    private ImageView imgBackgroundFrames, imgFrames;
    /**
     * Intent extra key for the frame file path; FrameSelect sets it, and initViews, the layout
     * listener and ImageLoading read it.
     */
    public static final String FRAMEFILE = "FrameFILE";
    private RelativeLayout parentLayout;
    private FrameLayout textMainDialog, emojiDialog;
    private TextHelper textHelper;
    private EmojiHelper emojiHelper;

    /**
     * Filled from the save callback's file path and passed to ShareActivity as STATICSTRING.
     */
    private String saveString = "";
    private Uri SaveUri = null;

    private static final int REQUEST_CODE_CAMERA_IMAGE = 124;

    /**
     * One entry per accepted pick, in pick order; repeated picks for the same request code are all
     * kept, not replaced.
     */
    private ArrayList<StorePath> storePaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initViews();


        textHelper = new TextHelper(getActivity());
        emojiHelper = new EmojiHelper(getActivity());

    }

    private void initViews() {
        frameParent = findViewById(R.id.frame_parent);

        imgFrames = findViewById(R.id.img_frames);
        imgBackgroundFrames = findViewById(R.id.img_background_frames);
        parentLayout = findViewById(R.id.parent_layout);
        Picasso.with(getActivity()).load("file:///" + getIntent().getStringExtra(FRAMEFILE)).fit().centerCrop().into(imgFrames);

        textMainDialog = findViewById(R.id.text_main_dialog);
        emojiDialog = findViewById(R.id.emoji_dialog);

        findViewById(R.id.id_gallery).setOnClickListener(this);
        findViewById(R.id.id_camera).setOnClickListener(this);
        findViewById(R.id.id_save).setOnClickListener(this);
        findViewById(R.id.id_text).setOnClickListener(this);
        findViewById(R.id.id_back).setOnClickListener(this);
        findViewById(R.id.id_sticker).setOnClickListener(this);
        findViewById(R.id.id_opacity).setOnClickListener(this);
        findViewById(R.id.id_share).setOnClickListener(this);

        frameHelperInit();
    }

    private void frameHelperInit() {
        // Slot sizes depend on parentLayout's measured size, which is zero until the first layout
        // pass, so setup waits for that pass.
        parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // removeOnGlobalLayoutListener exists only from API 16, and older devices
                        // use the deprecated name. Removing the listener first makes this setup
                        // run a single time.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            parentLayout.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        } else {
                            parentLayout.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                        }

                        // init receives the layout size before setFrame is called through
                        // getInstance.
                        FrameHelper.init(HomeActivity.this, parentLayout.getWidth(), parentLayout.getHeight());

                        try {

                            String jSonString = FramesMAP.getStringFromInputStream(getResources().openRawResource(R.raw.frames));
                            JSONObject frameSet = new JSONObject(jSonString);

                            // the last three characters of the frame path select its layout entry
                            String tag = getIntent().getStringExtra(FRAMEFILE).replace("_", "").trim();
                            // Example: /d/f_a12 becomes /d/fa12, giving the key a12. A path
                            // shorter than three characters makes substring throw, which the catch
                            // below logs.
                            tag = tag.substring(tag.length() - 3);

                            FrameHelper.getInstance().setFrame(frameSet.getJSONObject(tag).toString(), parentLayout.getWidth(), parentLayout.getHeight());
                            // Photos picked before a recreation go into the new slots now that they exist.
                            appliedImageToView();

                        } catch (Exception e) {
                            // Any failure, such as a key missing from the JSON, leaves the slots
                            // unset and is only logged.
                            Log.println(Log.ASSERT, "Frame_E", e + "");
                        }


                    }
                });
    }


    @Override
    public void onClick(final View view) {

        int i = view.getId();
        if (i == R.id.id_gallery) {

        } else if (i == R.id.id_save) {
            onSave();
        } else if (i == R.id.id_text) {
            onText(true);


        } else if (i == R.id.id_back) {
            onBackPressed();
        } else if (i == R.id.id_sticker) {
            onEmojiDialog(true);


        } else if (i == R.id.id_opacity) {

        } else if (i == R.id.id_share) {

        } else {

        }
    }

    /**
     * Calls disableAll on every EmojiView child of parentLayout; other children are left as they
     * are.
     */
    private void childBoundaryInvisible() {
        for (int i = 0; i < parentLayout.getChildCount(); i++) {
            if (parentLayout.getChildAt(i) instanceof EmojiView)
                ((EmojiView) parentLayout.getChildAt(i)).disableAll();
        }
    }

    /**
     * Adds an overlay. An id other than -1 is a drawable resource, shown as a sticker tagged
     * EMOJI; -1 means the given bitmap is shown and the view is tagged TEXTBOX. Existing overlays
     * are disabled first, and a touch on the new one disables them all again.
     */
    public void addView(int id, Bitmap bitmap) {
        childBoundaryInvisible();
        EmojiView emojiView = new EmojiView(getActivity(), new EmojiView.TouchCallBack() {
            @Override
            public void onCallBack() {
                childBoundaryInvisible();
            }
        });
        if (id != -1) {
            emojiView.setTag("EMOJI");

            emojiView.getImageView().setImageResource(id);
        } else {
            emojiView.setTag("TEXTBOX");
            emojiView.getImageView().setImageBitmap(bitmap);
        }
        try {
            parentLayout.addView(emojiView);
            // If the text or emoji dialog is open this only hides it; with neither open it leaves
            // the activity.
            onBackPressed();
        } catch (Exception e) {
        }
    }

    private void onSave() {
        //Check write Permission


        if (PermissionCheckClass.isWritePermission(getActivity())) {
            // Runs before the capture so every overlay is drawn in its disabled state.
            childBoundaryInvisible();
            // The bitmap is captured on the UI thread when this statement runs, before the task
            // starts. The callback stores the URI and path before toShare and shareActivityStart
            // read them.
            SaveAsyncUtills.getInstances(HomeActivity.this, new SaveAsyncUtills.CallBack() {

                @Override
                public void callBack(SaveAsyncUtills.FILEandUri data) {
                    Toast.makeText(getActivity(), getString(R.string.msg_saved), Toast.LENGTH_LONG).show();
                    SaveUri = data.uri;
                    saveString=data.filePath;
                    toShare(SaveUri.toString());

                }
            }, findViewById(R.id.progressBar_)).execute(getBitmapFromView(frameParent));
        }
    }

    private void toShare(final String imgUri) {
        // If show returns false ShareActivity opens directly; otherwise the callback opens it.
        if (!IntersrtitialAdUtill.with().show(new IntersrtitialAdUtill.CallBackWhenAdClosed() {
            @Override
            public void CallBack() {

                shareActivityStart(imgUri);

            }
        })) {
            shareActivityStart(imgUri);
        }
    }

    private void shareActivityStart(final String imgUri) {
        Intent intent = new Intent(getActivity(), ShareActivity.class);
        intent.putExtra(ShareActivity.STATICURI, imgUri);
        intent.putExtra(ShareActivity.STATICSTRING, saveString);
        startActivity(intent);
        // finish removes the editor, so Back from ShareActivity does not return here.
        finish();
    }

    /**
     * Draws the view's current state into a new bitmap of the view's size. RGB_565 uses 2 bytes
     * per pixel and has no alpha, so a 1080 by 1080 view takes about 2.3 MB. A view with zero
     * width or height makes createBitmap throw.
     */
    private static Bitmap getBitmapFromView(View view) {

        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * requestCode becomes the StorePath tag in onActivityResult, so it identifies the slot the
     * picked photo fills. If no picker app can start, the exception is swallowed.
     */
    public void onGallery(int requestCode) {
        if (PermissionCheckClass.isReadPermission(getActivity(), false)) {


            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            try {
                startActivityForResult(intent, requestCode);
            } catch (Exception e) {

            }
        }


    }


    private void onText(boolean b) {
        textMainDialog.setVisibility(b ? View.VISIBLE : View.GONE);

    }

    private void onEmojiDialog(boolean b) {

        emojiDialog.setVisibility(b ? View.VISIBLE : View.GONE);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed picks are dropped without a message.
        if (resultCode != RESULT_OK) {
            return;
        }

        // Only recorded here; Android calls onResume after this, and onResume applies the list.
        storePaths.add(new StorePath(requestCode, intent.getData()));
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies every stored pick, including any just added by onActivityResult.
        appliedImageToView();
    }

    private void appliedImageToView() {
        // Before the first layout the slots do not exist yet; the layout listener applies them.
        if (storePaths.size() != 0 && parentLayout.getWidth() != 0) {

            // All stored entries are sent each time; ImageLoading decides per entry whether to
            // load it.
            new ImageLoading().execute(storePaths.toArray(new StorePath[storePaths.size()]));
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putParcelableArrayList requires StorePath to implement Parcelable.
        outState.putParcelableArrayList("imagesdata", storePaths);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Replaces rather than merges the list, so afterwards it holds exactly what was saved.
        storePaths = savedInstanceState.getParcelableArrayList("imagesdata");
        appliedImageToView();
    }

    class ImageLoading extends AsyncTask<StorePath, Void, Void> {
        ProgressDialog PD;

        protected ImageLoading() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Indeterminate and not cancelable, so it covers the screen until onPostExecute
            // dismisses it.
            PD = ProgressDialog.show(getActivity(), "", "Loading...", true, false);
        }

        @Override
        protected Void doInBackground(final StorePath... paths) {

            for (final StorePath storePath : paths) {
                // Only entries for which isAttachedAlready returns true are decoded and applied;
                // the rest are skipped.
                if (FrameHelper.getInstance().isAttachedAlready(storePath.tag, storePath.imageUri)) {

                    // Decoding happens on the background thread; 700 and 500 are the requested
                    // bounds passed to decodeSampledBitmapFromUri.
                    final Bitmap mBitmap = BitmapUtills.getInstances(getActivity()).decodeSampledBitmapFromUri(storePath.imageUri, 700, 500);

                    // Views may only be changed on the UI thread, so the decoded bitmap is handed
                    // over there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            FrameHelper.getInstance().setImageBitmap(mBitmap, storePath.tag, storePath.imageUri);
                        }
                    });
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // The background image path is the frame path with underscores removed, e.g.
                // /d/f_a12 gives /d/fa12.
                File file = new File(getIntent().getStringExtra(HomeActivity.FRAMEFILE).replace("_", "").trim());
                Picasso.with(getActivity()).load("file:///" + file).fit().centerCrop().into(imgBackgroundFrames);
            } catch (Exception e) {
                Log.println(Log.ASSERT, "err", e + "");
            }


            // Sits outside the try so the dialog closes even when the background load throws.
            PD.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 201 and 202 are read requests, where only a denial is reported. 200 is the write
        // request, which retries the save when granted.
        switch (requestCode) {
            case 201:
            case 202: {
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "No permission to read external storage.", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 200: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onSave();
                } else {
                    Toast.makeText(this, "No permission to write external storage.", Toast.LENGTH_SHORT).show();
                }
                break;
            }

        }
    }


    @Override
    public void onBackPressed() {
        // Each press closes one open dialog, the text dialog first; only with both closed does the
        // activity handle Back itself.
        if (textMainDialog.getVisibility() == View.VISIBLE)
            onText(false);
        else if (emojiDialog.getVisibility() == View.VISIBLE) {
            onEmojiDialog(false);
        } else
            super.onBackPressed();


    }


    /**
     * Lets anonymous and inner classes reach the activity where this would mean the inner object.
     */
    private HomeActivity getActivity() {
        return this;
    }

}
