/*
 * Runs the app's cold start under Robolectric from a plain main method. main runs the single test,
 * launch, through JUnitCore, prints any failure traces and exits with 0 or 1. launch resolves the
 * LAUNCHER activity through the package manager and sets it up. For about five seconds it then
 * advances the main looper and real time together, setting up each activity the app asks to start.
 * Every resumed activity that is not finishing then has its visible texts printed and its decor
 * view drawn into a PNG at the screenshot path.
 */
package com.torrevan.joycampus.parent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import example.server.ExampleServer;

/**
 * Starts the app as Android does (the manifest's Application, then its LAUNCHER activity) under
 * Robolectric, the Android host here, lets the splash move on, prints the resumed screen and its
 * visible texts and writes a screenshot (target/screenshot.png, or -Dscreenshot=...):
 *   mvn -q test-compile exec:java
 * Not a test: surefire's default includes don't match its name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    public static void main(String[] args) {
        // This property is set before JUnitCore builds the Robolectric runner, so the run already
        // uses it.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result r = new JUnitCore().run(LaunchApp.class);
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        System.out.println(r.wasSuccessful() ? "LAUNCH OK" : "LAUNCH FAILED");
        // The exit code mirrors the JUnit result, so a script running this can test for success.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test public void launch() throws Exception {
        ExampleServer.start();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() takes the activity through create, start and resume and makes it visible, as a
        // real launch would.
        Robolectric.buildActivity(cls, launch).setup();
        System.out.println("Started: " + cls.getName());
        // 5 s of app time and of real time: the splash's two seconds, the background work and what it starts
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            // Robolectric only records start requests, so each one is taken off the queue here and
            // built by hand. One is taken per step, and a second request waits for the next step.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                Robolectric.buildActivity(c, next).setup();
            }
        }
        for (Activity a : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            // Screens that called finish(), such as a splash that has handed over, are still
            // reported as resumed, so they are skipped.
            if (a.isFinishing()) continue;
            System.out.println("Resumed activity: " + a.getClass().getName());
            View decor = a.getWindow().getDecorView();
            dumpTexts(decor, "  ");
            // The bitmap takes the decor view's laid-out size, and NATIVE graphics mode makes
            // draw() produce real pixels.
            Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bmp));
            // Every resumed activity writes to this same path.
            File png = new File(System.getProperty("screenshot", "target/screenshot.png")).getAbsoluteFile();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot " + bmp.getWidth() + "x" + bmp.getHeight() + " -> " + png);
        }
    }

    private static void dumpTexts(View v, String indent) {
        // A view that is not VISIBLE, or has no part on screen, stops the walk there, so none of
        // its children are printed either.
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new Rect())) return; // hidden or off the screen
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + v.getClass().getSimpleName() + ": \"" + ((TextView) v).getText() + "\"");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // The indent is passed on unchanged, so the texts come out as a flat list in tree
            // order.
            for (int i = 0; i < g.getChildCount(); i++) dumpTexts(g.getChildAt(i), indent);
        }
    }
}
