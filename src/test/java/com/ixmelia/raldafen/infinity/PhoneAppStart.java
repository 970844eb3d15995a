/*
 * Runs the phone app's MainActivity under Robolectric against a local WebStandIn server. It waits
 * through AndroidSystem until the lists filled from the feed have items, then saves the laid-out
 * views as PNG files. launch() starts the server once and the activity on each call, stop() shuts
 * the server after every test, and screenshot lays out and draws a view off screen.
 */
package com.ixmelia.raldafen.infinity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixmelia.raldafen.infinity.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import webstandin.WebStandIn;

/**
 * Starts the phone app as Android does, with the web stand-in serving the feed and the weather,
 * and writes target/phone-settings.png and, after "more watches", target/phone-more-watches.png.
 * Run: mvn -B test -Dtest=PhoneAppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneAppStart {

    public WebStandIn web;
    public ActivityController<MainActivity> controller;
    public MainActivity activity;

    /**
     * Starts the web stand-in, unless it runs already, and the app, and lets the app settle.
     */
    public PhoneAppStart launch() throws IOException {
        // The server is kept across launch calls, so a second launch reuses it. stop() shuts it
        // after the test.
        if (web == null) {
            web = WebStandIn.start();
        }
        // setup() takes the activity through create, start and resume and makes it visible. The
        // settle then runs the services and background work it began.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        AndroidSystem.settle();
        return this;
    }

    @After
    public void stop() {
        if (web != null) {
            web.stop();
        }
    }

    /**
     * The return type follows the caller's variable. The result is null when the id is not in the
     * current layout.
     */
    public <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    /**
     * Draws the app's window, as tall as its content, to a PNG file.
     */
    public void screenshot(String name, View content) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth();
        // Measuring with the window's exact width but an unspecified height lets the view take its
        // full content height. layout then places it at the origin with that size.
        content.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        content.layout(0, 0, width, content.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, content.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        // The white fill makes areas the view leaves transparent come out white in the PNG. PNG
        // ignores the quality argument.
        bitmap.eraseColor(0xFFFFFFFF);
        content.draw(new Canvas(bitmap));
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PhoneAppStart: wrote " + file);
    }

    @Test
    public void start() throws IOException {
        launch();
        RecyclerView strip = view(R.id.recyclerView_marketing);
        // Waits until the marketing strip holds at least one feed entry, failing after 20 s.
        AndroidSystem.settle(() -> strip.getAdapter().getItemCount() > 0);
        System.out.println("PhoneAppStart: settings tab shows " + strip.getAdapter().getItemCount() + " watches of the feed");
        screenshot("phone-settings.png", view(R.id.scrollView));
        // After the click, the full list is awaited the same way before its screenshot is taken.
        view(R.id.btnMoreWatches).performClick();
        AndroidSystem.settle();
        RecyclerView all = view(R.id.recyclerView_watches);
        AndroidSystem.settle(() -> all.getAdapter().getItemCount() > 0);
        System.out.println("PhoneAppStart: more watches tab shows " + all.getAdapter().getItemCount() + " watches");
        screenshot("phone-more-watches.png", all);
    }
}
