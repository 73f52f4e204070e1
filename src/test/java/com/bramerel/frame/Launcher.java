/*
 * Runs the app without a device. It resolves the launch intent from the package manager, builds
 * and resumes that activity, then polls the main looper until the activity starts another, waiting
 * at most 30 seconds. The started screen is built the same way and the looper runs for about two
 * more seconds. The whole window is then drawn into a bitmap and written as a PNG, and the console
 * line also counts the entries in the app's frames data folder.
 */
package com.bramerel.frame;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, outside the test run (README): starts the launcher activity as the phone's launcher
 * would, runs the main looper until it hands over, starts the screen asked for, prints its name and
 * writes it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        Intent next;
        // Real sleeps give background threads time to work, while idleFor moves the looper clock
        // past delayed messages.
        long end = System.currentTimeMillis() + 30000;
        while ((next = shadowOf(splash).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // If nothing started within 30 seconds, next is null and this line throws, which ends the
        // run.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        // Twenty rounds of a 100 ms sleep plus 100 ms of looper time let late loads settle before
        // the window is drawn.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target", "start.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started: " + screen.getClass().getSimpleName() + " (target/start.png), "
                + new File(screen.getApplicationInfo().dataDir, "frames").list().length + " files unpacked");
    }
}
