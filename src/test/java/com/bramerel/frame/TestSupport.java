/*
 * Base class for the Robolectric tests. Before each test, freshApp takes the application
 * Robolectric built and nulls the static singleton fields of AdPreference, AppSettingsPref,
 * FrameHelper and BitmapUtills, so nothing set by an earlier test is reused. The other helpers
 * unzip the frames asset on the test thread, open the editor, serve files over HTTP, read started
 * intents and send touches.
 */
package com.bramerel.frame;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.bramerel.frame.activities.HomeActivity;
import com.bramerel.frame.helper.FrameHelper;
import com.bramerel.frame.utills.AdPreference;
import com.bramerel.frame.utills.AppSettingsPref;
import com.bramerel.frame.utills.BitmapUtills;
import com.bramerel.frame.utills.Decompress;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: a fresh app state per test (the app keeps its helpers in statics), the
 * frames unpacked as the splash does, and a wait that runs the main looper.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class TestSupport {

    protected Application app;

    @Before
    public void freshApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AdPreference.AdPreference = null;
        AppSettingsPref.appSettingsPref = null;
        FrameHelper.frameHelper = null;
        // This field is written through reflection, so renaming it makes getDeclaredField throw
        // and fails every test; set(null, null) works because the field is static.
        Field bitmapUtills = BitmapUtills.class.getDeclaredField("bitmapUtills");
        bitmapUtills.setAccessible(true);
        bitmapUtills.set(null, null);
    }

    /**
     * Each pass sleeps at least 10 ms of real time but moves the looper clock only 1 ms, so within
     * the 20 s limit at most 2000 passes run and the clock gains at most 2 s, which leaves a 2.5 s
     * delay still pending.
     */
    protected static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            // The limit is checked only after the condition fails, so a condition that is already
            // true returns at once.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        }
    }

    protected String unpackFrames() throws Exception {
        Decompress.Files(app, app.getAssets().open("aidl"), null).unzip();
        return Decompress.getFramesPath(app);
    }

    /** The editor as FrameSelect opens it for frame f_NNN. */
    protected ActivityController<HomeActivity> openFrame(String number) throws Exception {
        // The name is appended straight to the folder path, so for number 007 the extra is that
        // path followed by f_007; this relies on the path ending in a separator.
        Intent intent = new Intent(app, HomeActivity.class).putExtra(HomeActivity.FRAMEFILE, unpackFrames() + "f_" + number);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Serves the house-ad stand-in's folder at the address of the ads_url setting, as the start does. */
    protected HttpServer serveHouseAds(final int status) throws Exception {
        URL url = new URL(app.getString(R.string.ads_url));
        HttpServer server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The request path is resolved under stubs/houseads, relative to the working
                // directory; a missing file makes readAllBytes throw and no response is sent.
                byte[] body = Files.readAllBytes(Paths.get("stubs/houseads" + exchange.getRequestURI().getPath()));
                exchange.sendResponseHeaders(status, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The next screen started, past the permission requests. */
    protected static String nextScreen(Activity activity) {
        Intent intent;
        while ((intent = nextStarted(activity)) != null && intent.getComponent() == null) ;
        return intent == null ? null : intent.getComponent().getClassName();
    }

    protected static void touch(View view, int action, float x, float y) {
        // The coordinates are the view's own, since the event goes straight to dispatchTouchEvent;
        // it is recycled afterwards, so the view must not keep it.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
