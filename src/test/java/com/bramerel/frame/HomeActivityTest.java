/*
 * Robolectric tests of the editor screen opened on a frame by openFrame. They cover slot layout
 * and scaling, picking a photo into a slot across recreation, the text and sticker panels, moving
 * and outlining items, back handling, and the save step that needs a permission and then starts
 * ShareActivity. Three helpers support them: items collects the EmojiView children of
 * parent_layout, outlined samples one pixel of a drawn item, and addSticker drives the sticker
 * panel. Permissions are granted in the shadow application and answered by calling
 * onRequestPermissionsResult directly, so each test sets the order of request and answer.
 */
package com.bramerel.frame;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.bramerel.frame.activities.HomeActivity;
import com.bramerel.frame.activities.ShareActivity;
import com.bramerel.frame.helper.FrameHelper;
import com.bramerel.frame.utills.PermissionCheckClass;
import com.bramerel.frame.views.EmojiView;
import com.hope.sandboxview.gestures.SandboxView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeActivityTest extends TestSupport {

    /**
     * Single-entry permission arrays, used both to grant in the shadow and to report results.
     */
    private static final String[] READ = {Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final String[] WRITE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Returns the EmojiView children in child order and skips other views; the tests read index 0
     * as the first item added.
     */
    private static List<EmojiView> items(HomeActivity home) {
        List<EmojiView> items = new ArrayList<>();
        ViewGroup parent = home.findViewById(R.id.parent_layout);
        for (int i = 0; i < parent.getChildCount(); i++)
            if (parent.getChildAt(i) instanceof EmojiView) items.add((EmojiView) parent.getChildAt(i));
        return items;
    }

    private static boolean outlined(View item) {
        // Draws the item into a new transparent bitmap and reads the pixel at x 1, half-way down.
        // The border stroke covers that point and the 4 dp padding keeps the image off it, so any
        // alpha there means the outline is drawn.
        Bitmap bitmap = Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888);
        item.draw(new Canvas(bitmap));
        return Color.alpha(bitmap.getPixel(1, item.getHeight() / 2)) != 0;
    }

    private static void addSticker(HomeActivity home, int position) {
        // Opens the sticker panel and idles so the grid lays out its cells. It then taps the cell
        // at the given position and idles again before checking that the panel closed.
        home.findViewById(R.id.id_sticker).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.emoji_dialog).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) home.findViewById(R.id.emojis)).getChildAt(position).findViewById(R.id.image_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, home.findViewById(R.id.emoji_dialog).getVisibility());
    }

    @Test
    public void laysOutOnePlaceholderPerSlotOfTheFrameWithTheFirstRunHint() throws Exception {
        HomeActivity home = openFrame("004").get();
        ViewGroup slots = home.findViewById(R.id.sandbox_parent_layout);
        // frames.json "004" has three slots: a placeholder and a hidden SandboxView each
        assertEquals(6, slots.getChildCount());
        // Placeholders carry the slot number as a string tag and their SandboxViews carry sand_
        // plus that number; the SandboxView stays hidden until a photo is picked.
        assertEquals("2", slots.getChildAt(4).getTag());
        assertEquals(View.GONE, slots.findViewWithTag("sand_2").getVisibility());
        // The first-run hint is a popup window; both waits poll because the hint and the frame
        // image appear only after the screen starts.
        idleUntil(() -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());
        idleUntil(() -> ((ImageView) home.findViewById(R.id.img_frames)).getDrawable() != null);
    }

    @Test
    public void fitsTheTemplateToTheLayoutKeepingItsAspect() throws Exception {
        HomeActivity home = openFrame("001").get();
        ViewGroup slots = home.findViewById(R.id.sandbox_parent_layout);
        // taller than the template: fits by width; wider: fits by height; both at half size here
        for (int[] size : new int[][]{{320, 600}, {1000, 490}}) {
            slots.removeAllViews();
            // Clearing the slots first makes setFrame rebuild them, so child indices start at 0
            // for each size. Both sizes must give the first slot offset 37,46, size 148x81 and
            // rotation 0.39, and the third slot width 225.
            FrameHelper.init(home, size[0], size[1]).setFrame(FrameHelper.frame1, size[0], size[1]);
            View first = slots.getChildAt(0);
            assertEquals(37f, first.getTranslationX(), 0);
            assertEquals(46f, first.getTranslationY(), 0);
            assertEquals(148, first.getLayoutParams().width);
            assertEquals(81, first.getLayoutParams().height);
            assertEquals(0.39f, first.getRotation(), 0.01f);
            assertEquals(225, slots.getChildAt(2).getLayoutParams().width);
        }
    }

    @Test
    public void aPickedPhotoShowsInItsSlotAndSurvivesRecreation() throws Exception {
        // Read permission is granted up front, so tapping the slot goes straight to the picker
        // without a permission request.
        shadowOf(app).grantPermissions(READ);
        ActivityController<HomeActivity> controller = openFrame("002");
        final HomeActivity home = controller.get();
        ((ViewGroup) home.findViewById(R.id.sandbox_parent_layout)).findViewWithTag("1").performClick();
        Intent pick = nextStarted(home);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The result below is delivered against this request, code 1.
        assertEquals(1, shadowOf(home).getNextStartedActivityForResult().requestCode);

        File photo = new File(app.getCacheDir(), "photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.MAGENTA);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Uri uri = Uri.fromFile(photo);
        // Pausing before receiveResult and resuming after follows the real order, where a result
        // arrives while the screen is paused.
        controller.pause();
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        controller.resume();
        final SandboxView slot = home.findViewById(R.id.sandbox_parent_layout).findViewWithTag("sand_1");
        idleUntil(() -> slot.getVisibility() == View.VISIBLE);
        assertFalse(slot.isAttached(uri));

        // recreate builds a new activity with a new view tree, so the slot is looked up again and
        // must come back visible from the saved state.
        controller.recreate();
        final SandboxView again = controller.get().findViewById(R.id.sandbox_parent_layout).findViewWithTag("sand_1");
        idleUntil(() -> again != null && again.getVisibility() == View.VISIBLE);
        assertFalse(again.isAttached(uri));
    }

    @Test
    public void okAddsTheTypedTextInItsColourAndEmptyTextJustClosesThePanel() throws Exception {
        HomeActivity home = openFrame("001").get();
        home.findViewById(R.id.id_text).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.text_main_dialog).getVisibility());
        assertEquals(3, ((RecyclerView) home.findViewById(R.id.fonts)).getAdapter().getItemCount());
        // OK with an empty field closes the panel and adds no item.
        home.findViewById(R.id.img_ok).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.text_main_dialog).getVisibility());
        assertTrue(items(home).isEmpty());

        home.findViewById(R.id.id_text).performClick();
        final EditText text = home.findViewById(R.id.edit_text);
        // Waits until the edit field is shown and laid out before typing into it.
        idleUntil(() -> text.isShown() && text.getWidth() > 0);
        text.setText("Hello");
        home.findViewById(R.id.img_color).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ArrayList<View> swatch = new ArrayList<>();
        // The swatch is found by its content description, and the field is then expected to use
        // that colour with full alpha, 0xFF1E88E5.
        picker.getWindow().getDecorView().findViewsWithText(swatch, "#1E88E5", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        swatch.get(0).performClick();
        assertEquals(0xFF1E88E5, text.getCurrentTextColor());
        home.findViewById(R.id.img_ok).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.text_main_dialog).getVisibility());
        // Text items carry the TEXTBOX tag and stickers the EMOJI tag.
        assertEquals("TEXTBOX", items(home).get(0).getTag());
    }

    @Test
    public void stickersAreAddedMovedAndOnlyTheTouchedOneIsOutlined() throws Exception {
        HomeActivity home = openFrame("001").get();
        addSticker(home, 0);
        addSticker(home, 1);
        shadowOf(Looper.getMainLooper()).idle();
        List<EmojiView> items = items(home);
        assertEquals(2, items.size());
        EmojiView first = items.get(0), second = items.get(1);
        assertEquals("EMOJI", first.getTag());
        // The newest sticker is outlined and the first is not, so adding an item clears the
        // outlines of the others.
        assertTrue(outlined(second));
        assertFalse(outlined(first));

        // With the sticker at 0,0, a drag from 10,10 to 40,60 moves it by 30,50 and stays inside
        // the clamp. Afterwards the outline has moved to it.
        touch(first, MotionEvent.ACTION_DOWN, 10, 10);
        touch(first, MotionEvent.ACTION_MOVE, 40, 60);
        assertEquals(30f, first.getX(), 0);
        assertEquals(50f, first.getY(), 0);
        assertTrue(outlined(first));
        assertFalse(outlined(second));
    }

    @Test
    public void backClosesAnOpenPanelBeforeItLeavesTheEditor() throws Exception {
        HomeActivity home = openFrame("001").get();
        home.findViewById(R.id.id_sticker).performClick();
        // The first back only hides the open sticker panel and keeps the editor; the second back
        // finishes it.
        home.findViewById(R.id.id_back).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.emoji_dialog).getVisibility());
        assertFalse(home.isFinishing());
        home.findViewById(R.id.id_back).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void saveAsksForWritePermissionThenWritesThePictureWithoutOutlinesAndOpensShare() throws Exception {
        final HomeActivity home = openFrame("001").get();
        addSticker(home, 0);
        home.findViewById(R.id.id_save).performClick();
        // Save requests write permission with code 200, the write code of PermissionCheckClass.
        assertEquals(200, shadowOf(home).getLastRequestedPermission().requestCode);
        // A refusal shows a toast and starts no screen.
        home.onRequestPermissionsResult(200, WRITE, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("No permission to write external storage.", ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen(home));

        // The grant is made before the answer, so any permission check inside the handler passes.
        shadowOf(app).grantPermissions(WRITE);
        home.onRequestPermissionsResult(200, WRITE, new int[]{PackageManager.PERMISSION_GRANTED});
        final Intent[] share = new Intent[1];
        // ShareActivity starts only after the picture is written, so the test polls until it has
        // started.
        idleUntil(() -> (share[0] = nextStarted(home)) != null);
        assertEquals(ShareActivity.class.getName(), share[0].getComponent().getClassName());
        assertEquals(app.getString(R.string.msg_saved), ShadowToast.getTextOfLatestToast());
        // STATICURI carries the media-store Uri and STATICSTRING the file path, which must lie in
        // the Photo Frame folder of external storage.
        assertTrue(share[0].getStringExtra(ShareActivity.STATICURI).startsWith("content://media/"));
        assertTrue(home.isFinishing());

        File saved = new File(share[0].getStringExtra(ShareActivity.STATICSTRING));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Photo Frame"), saved.getParentFile());
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        View frame = home.findViewById(R.id.frame_parent);
        // The picture is as wide as the frame_parent view, so it is a capture of that view.
        assertEquals(frame.getWidth(), picture.getWidth());
        View sticker = items(home).get(0);
        // the sticker shows, its outline does not
        int middle = picture.getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2);
        // Red above 200 and green below 100 at the sticker's centre; x 1 at half height is where
        // the border stroke would fall.
        assertTrue(Color.red(middle) > 200 && Color.green(middle) < 100);
        assertNotEquals(Color.DKGRAY, picture.getPixel(1, sticker.getHeight() / 2));
    }

    @Test
    public void aRefusedReadPermissionSaysSoAndTheFlagAsksWithCode202() throws Exception {
        HomeActivity home = openFrame("001").get();
        // HomeActivity answers a refused 202 with the read-storage toast. isReadPermission with
        // true requests with code 202 while the permission is missing.
        home.onRequestPermissionsResult(202, READ, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("No permission to read external storage.", ShadowToast.getTextOfLatestToast());
        PermissionCheckClass.isReadPermission(home, true);
        assertEquals(202, shadowOf(home).getLastRequestedPermission().requestCode);
    }
}
