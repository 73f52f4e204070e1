/*
 * Tests the main menu: the house-ad row built from the list stored through AdPreference, the lamp
 * that hides and shows it, the start button, the read-permission path to the album, and the rate
 * button when no store app is present. menu() builds the activity and idles the looper so posted
 * layout and list work is done before any assertion.
 */
package com.bramerel.frame;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bramerel.frame.activities.AlbumActivity;
import com.bramerel.frame.activities.FrameSelect;
import com.bramerel.frame.activities.Main2Activity;
import com.bramerel.frame.utills.AdPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class Main2ActivityTest extends TestSupport {

    private static final String[] READ = {Manifest.permission.READ_EXTERNAL_STORAGE};

    private Main2Activity menu() {
        Main2Activity menu = Robolectric.buildActivity(Main2Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    @Test
    public void startOpensFrameListAndTheLampTogglesTheStoredAds() {
        // the second entry lacks "img" and is skipped
        AdPreference.getInstances(app).saveAppData("{\"ads\":[{\"pg\":\"a.b\",\"img\":\"http://localhost/1.png\",\"isSpecial\":true},"
                + "{\"pg\":\"c.d\",\"isSpecial\":false},{\"pg\":\"e.f\",\"img\":\"http://localhost/2.png\",\"isSpecial\":false}]}");
        Main2Activity menu = menu();
        RecyclerView ads = menu.findViewById(R.id.custom_ad_view);
        // A stored list with usable entries makes the ad container visible; the next test shows it
        // stays gone when no list is stored.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.transitions_container).getVisibility());
        // Three entries stored, one dropped, two in the adapter.
        assertEquals(2, ads.getAdapter().getItemCount());
        // Each lamp tap flips the ad list between gone and visible, starting from visible.
        menu.findViewById(R.id.img_lamp).performClick();
        assertEquals(View.GONE, ads.getVisibility());
        menu.findViewById(R.id.img_lamp).performClick();
        assertEquals(View.VISIBLE, ads.getVisibility());

        menu.findViewById(R.id.btn_start).performClick();
        assertEquals(FrameSelect.class.getName(), nextStarted(menu).getComponent().getClassName());
    }

    @Test
    public void theAdRowIsHiddenWhenNoListIsStored() {
        assertEquals(View.GONE, menu().findViewById(R.id.transitions_container).getVisibility());
    }

    @Test
    public void myCreationAsksForReadPermissionAndOpensTheAlbumOnceGranted() {
        Main2Activity menu = menu();
        menu.findViewById(R.id.my_creation).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(menu).getLastRequestedPermission();
        // 201 is the code isReadPermission uses when its flag is false.
        assertEquals(201, request.requestCode);
        assertArrayEquals(READ, request.requestedPermissions);
        assertNull(nextScreen(menu));

        // The answer is delivered by hand. A refusal only shows a toast. The album opens only
        // after the permission is both granted in the shadow and reported as granted.
        menu.onRequestPermissionsResult(201, READ, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("No permission to read external storage.", ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen(menu));

        shadowOf(app).grantPermissions(READ);
        menu.onRequestPermissionsResult(201, READ, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(AlbumActivity.class.getName(), nextScreen(menu));
    }

    @Test
    public void rateWithoutTheStoreSaysSo() {
        // checkActivities makes startActivity fail for intents that no installed activity handles,
        // so the rate intent has no target and the menu shows the toast.
        shadowOf(app).checkActivities(true);
        Main2Activity menu = menu();
        menu.findViewById(R.id.rate).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }
}
