/*
 * Walks the app through its real start sequence in Robolectric against a local backend on port
 * 18765, capturing each screen as a PNG. The privacy dialog is agreed to, and the Intent each
 * screen starts is used to build the next one. If the splash screen asks for permissions, all of
 * them are granted. run returns the resulting MainActivity, and the backend is stopped whether or
 * not the sequence succeeds.
 */
package com.xiao.film.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.xiao.film.player.activity.GDTSplashActivity;
import com.xiao.film.player.activity.StartActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/**
 * Starts the app in Robolectric as its host would: the backend stand-in, the launcher activity, the
 * user's answers (agree, allow), and each screen the app opens, saved as target/screens/*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        run();
    }

    public static MainActivity run() throws Exception {
        // The server is started before any activity, so requests made during setup reach it; the
        // finally block frees the port even if a step throws.
        HttpServer server = BackendServer.start(18765, new File("stubs/backend/backend.properties"));
        try {
            StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
            Dialog privacy = ShadowDialog.getLatestDialog();
            shoot(privacy.getWindow().getDecorView(), "1-privacy.png");
            privacy.findViewById(R.id.btn_privacy_agree).performClick();

            Activity splash = Robolectric.buildActivity(GDTSplashActivity.class, next(start)).setup().get();
            shoot(splash.getWindow().getDecorView(), "2-splash.png");
            ShadowActivity shadow = shadowOf(splash);
            // Polls for up to 200 × 50 ms = 10 s, stopping as soon as the splash either asks for
            // permissions or starts another screen. The sleep lets background work progress, and
            // the idle runs the callbacks it posted.
            for (int i = 0; i < 200 && shadow.getLastRequestedPermission() == null && shadow.peekNextStartedActivity() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
            // Without a request, the splash is assumed to have already started the next screen;
            // next throws if it did not.
            if (asked != null) {
                int[] granted = new int[asked.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                // Permissions are granted in the shadow application before the result callback is
                // replayed, so any permission check made inside the callback succeeds.
                shadowOf(splash.getApplication()).grantPermissions(asked.requestedPermissions);
                splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            }

            MainActivity main = Robolectric.buildActivity(MainActivity.class, next(splash)).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            shoot(main.getWindow().getDecorView(), "3-main.png");
            return main;
        } finally {
            server.stop(0);
        }
    }

    /**
     * Returns the Intent that the given activity started, failing loudly instead of passing null
     * to buildActivity.
     */
    private static Intent next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) throw new IllegalStateException(from.getClass().getSimpleName() + " opened no screen");
        return intent;
    }

    static void shoot(View root, String name) throws Exception {
        // The root must already be laid out, because a zero width or height makes createBitmap
        // throw.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File("target/screens/" + name);
        // Creates target/screens when it is missing, so the first capture of a clean build does
        // not fail.
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("screen: " + out.getPath());
    }
}
