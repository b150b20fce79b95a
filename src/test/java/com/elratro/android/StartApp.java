/*
 * Walks the launched app from screen to screen. Each round waits a fixed 1500 ms of wall-clock
 * time, then show() records the current activity, and waitFor() watches for that activity to
 * finish; next() from AppTest then gives the activity it started. show() gathers the texts with
 * collect(), a depth-first walk of the decor view, before measuring the view and drawing it into a
 * PNG. The walk ends after five screens, or at the first screen that does not finish, where the
 * AssertionError from waitFor is caught as the normal end.
 */
package com.elratro.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The start command (see README): starts the app as the phone's launcher would, against the
 * stand-in server, and follows it from screen to screen, printing each screen with its visible
 * texts and drawing it to target/screens/NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Activity screen = launch();
        // At most five screens are shown; if the fifth moves on, the screen after it is never
        // looked at.
        for (int i = 0; i < 5; i++) {
            final Activity current = screen;
            // the screen's first answers from the server arrive
            final long settled = System.currentTimeMillis() + 1500;
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return System.currentTimeMillis() > settled;
                }
            });
            show(current);
            // then it moves on by itself, or stays
            try {
                waitFor(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        return current.isFinishing();
                    }
                });
            } catch (AssertionError stays) {
                // Ending here passes the test, since the screen that stayed has already been
                // shown.
                return;
            }
            screen = next(current);
        }
    }

    /**
     * Texts are gathered before the forced 1080 by 1920 layout, so they reflect the views as the
     * window left them. Files are named by the activity's simple class name, so a screen class
     * shown twice overwrites its first picture.
     */
    private static void show(Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("SCREEN " + activity.getClass().getSimpleName() + " " + texts);
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, activity.getClass().getSimpleName() + ".png"))) {
            // Quality 100 has no effect here, since PNG is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, List<String> texts) {
        // INVISIBLE and GONE views are both skipped, together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
