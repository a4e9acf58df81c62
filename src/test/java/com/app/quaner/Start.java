/*
 * Builds the named activity under Robolectric with native graphics so the screen can be rendered
 * to a bitmap, dumps its visible texts depth-first and saves a PNG under target.
 */
package com.app.quaner;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * Runs the app: starts the stand-in server and the activity that -Dactivity names (MainActivity by
 * default), lets the replies arrive, prints the texts on the screen and writes target/NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        StubServer server = TestServer.start();
        String name = System.getProperty("activity", "MainActivity");
        // The class must sit in com.app.quaner.activity and extend Activity, or asSubclass throws.
        Activity activity = Robolectric.buildActivity(Class.forName("com.app.quaner.activity." + name).asSubclass(Activity.class)).setup().get();
        for (int i = 0; i < 100; i++) {
            // The condition is already true, so await returns at once and each turn only sleeps;
            // the hundred turns take about two seconds.
            TestServer.await(() -> true);
            Thread.sleep(20);
        }
        View root = activity.getWindow().getDecorView();
        print(root);
        // The decor view must have a non-zero laid-out size for createBitmap to succeed.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/" + name + ".png");
        server.stop();
    }

    private static void print(View view) {
        // EditTexts and Buttons are TextViews too, so their text prints as well; hidden or empty
        // views are skipped.
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
