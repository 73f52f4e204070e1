/*
 * Checks the frame picker after the frames are unpacked. It lists 15 frames. Tapping the first,
 * once its image has loaded, starts HomeActivity with the path of an existing f_-prefixed file in
 * the FRAMEFILE extra. Back finishes the screen.
 */
package com.bramerel.frame;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.bramerel.frame.activities.FrameSelect;
import com.bramerel.frame.activities.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FrameSelectTest extends TestSupport {

    @Test
    public void listsTheUnpackedFramesAndOpensTheTappedOneInTheEditor() throws Exception {
        // Prepares the frame files before the screen starts, so the list has entries to show.
        unpackFrames();
        FrameSelect select = Robolectric.buildActivity(FrameSelect.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = select.findViewById(R.id.frames_list);
        assertEquals(15, list.getAdapter().getItemCount());
        final ImageView first = list.getChildAt(0).findViewById(R.id.frame);
        // The click waits until the first cell has a drawable, because the thumbnail does not show
        // at once.
        idleUntil(() -> first.getDrawable() != null);

        first.performClick();
        Intent editor = nextStarted(select);
        assertEquals(HomeActivity.class.getName(), editor.getComponent().getClassName());
        File frame = new File(editor.getStringExtra(HomeActivity.FRAMEFILE));
        assertTrue(frame.getName().startsWith("f_") && frame.exists());

        select.findViewById(R.id.img_back).performClick();
        assertTrue(select.isFinishing());
    }
}
