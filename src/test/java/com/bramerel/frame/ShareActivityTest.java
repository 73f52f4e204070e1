/*
 * Tests the screen shown after a save. share() stores the house-ad list read from
 * stubs/houseads/ads.json, then starts ShareActivity with a media Uri and a file path in the form
 * HomeActivity passes on, then idles the looper. The general share button must open a chooser
 * around a send intent carrying that Uri. An app button must show a toast while the package is
 * missing, and target that package once it is installed in the shadow package manager.
 */
package com.bramerel.frame;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.bramerel.frame.activities.ShareActivity;
import com.bramerel.frame.utills.AdPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ShareActivityTest extends TestSupport {

    private ShareActivity share() throws Exception {
        // The ad list is stored before the activity is built, so the grid already has it when the
        // screen sets up.
        AdPreference.getInstances(app).saveAppData(new String(Files.readAllBytes(Paths.get("stubs/houseads/ads.json")), "UTF-8"));
        // the extras HomeActivity hands on after a save
        Intent intent = new Intent(app, ShareActivity.class).putExtra(ShareActivity.STATICURI, "content://media/external/images/media/7")
                .putExtra(ShareActivity.STATICSTRING, "/sdcard/Photo Frame/1_Image.png");
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return share;
    }

    @Test
    public void shareOpensTheChooserWithThePictureAndTheGridShowsTheHouseAds() throws Exception {
        ShareActivity share = share();
        // Three ads show, the count the stub list gives.
        assertEquals(3, ((RecyclerView) share.findViewById(R.id.custom_ad_view)).getAdapter().getItemCount());
        share.findViewById(R.id.btn_share).performClick();
        Intent chooser = nextStarted(share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The Uri is passed on as given, with no copy or conversion of the file path.
        assertEquals(Uri.parse("content://media/external/images/media/7"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void anAppButtonSharesToThatAppOnlyWhenItIsInstalled() throws Exception {
        ShareActivity share = share();
        share.findViewById(R.id.btn_whatsapp).performClick();
        assertEquals("You have not whatsapp", ShadowToast.getTextOfLatestToast());
        // With the package missing, nothing starts, not even a chooser.
        assertNull(nextStarted(share));

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // A PackageInfo with only the package name is enough for the screen to treat the app as
        // installed.
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
        share.findViewById(R.id.btn_whatsapp).performClick();
        Intent send = nextStarted(share).getParcelableExtra(Intent.EXTRA_INTENT);
        // The send intent inside the chooser is limited to that package.
        assertEquals("com.whatsapp", send.getPackage());
    }
}
