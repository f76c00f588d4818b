/*
 * Runs the app's launcher screen under Robolectric with native graphics and records what it shows.
 * start finds the launcher class from the package manager's launch intent and takes it to resumed.
 * It then alternates sleeping with draining the main looper until every ImageView has a drawable
 * or about five seconds have passed. Finally it lays the window out at its own size, draws it into
 * a bitmap saved as a PNG and prints the visible texts.
 */
package com.mivorio.dev337735.app728689;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, with Robolectric as the host: the launcher activity from the manifest, brought
 * to resumed; a picture of its window in target/start.png, and the texts it shows. Not a test:
 * run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives create, start, postCreate, resume and visible, so the screen is laid out as
        // a user would first see it.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        View window = activity.getWindow().getDecorView();

        // let the photos load off the main thread
        for (int i = 0; i < 100 && !allImagesShown(window); i++) {
            // The sleep gives pool threads time to decode, and idle then runs their onPostExecute
            // on the main looper. 100 rounds of 50 ms cap the wait at about five seconds, after
            // which the picture is taken anyway.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Measuring at the window's current size with EXACTLY keeps the size as it is but places
        // again any views changed by photos that loaded late, before drawing.
        window.measure(View.MeasureSpec.makeMeasureSpec(window.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(window.getHeight(), View.MeasureSpec.EXACTLY));
        window.layout(0, 0, window.getWidth(), window.getHeight());
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder doesn't exist.
        File file = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        System.out.println("Started " + launcher.getName() + "; picture: " + file.getAbsolutePath());
        printTexts(window);
    }

    private static boolean allImagesShown(View view) {
        // An ImageView counts as shown once it has any drawable, and a tree with no ImageView
        // counts as shown, so a screen without images ends the wait at once.
        if (view instanceof ImageView) {
            return ((ImageView) view).getDrawable() != null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (!allImagesShown(group.getChildAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    private static void printTexts(View view) {
        // A view that is not visible is skipped together with all its children, and empty texts
        // are not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
