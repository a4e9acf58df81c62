/*
 * Helpers the tests share: starting the server, pumping the main looper until a condition holds,
 * and driving the gallery, camera and crop screens by answering their activity results with a
 * generated image. The pick and crop helpers consume the next started-for-result intent, so they
 * must run in the order the activity starts those screens.
 */
package com.app.quaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.app.quaner.activity.CropActivity;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Starts the stand-in server from its seed on the app's port, and lets the main looper run until a
 * reply has arrived.
 */
public class TestServer {
    public static StubServer start() throws Exception {
        return new StubServer("stubs/seed.json", 8080);
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each pass; after 501 passes of looper idling plus 20 ms,
        // about ten seconds, the test fails.
        for (int i = 0; !done.getAsBoolean(); i++) {
            if (i > 500) {
                fail("timed out");
            }
            // Runs the tasks queued on the main looper so callbacks posted there take effect
            // before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    public static File writeImage(File file) throws Exception {
        // A solid red 400 by 200 PNG, so the later 320 by 320 crop changes both sides.
        Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Answers the gallery pick with a new image file, then the crop that it opens.
     */
    public static void pickAndCrop(Activity activity) throws Exception {
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File image = writeImage(new File(activity.getCacheDir(), "picked.png"));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        crop(activity);
    }

    /**
     * A gallery Uri whose query finds no row, as for an image deleted since it was listed.
     */
    public static Uri goneImage(Activity activity) {
        Uri uri = Uri.parse("content://media/external/images/media/9");
        // An empty RoboCursor is returned for this Uri, so the query succeeds but has no row to
        // move to.
        shadowOf(activity.getContentResolver()).setCursor(uri, new RoboCursor());
        return uri;
    }

    public static void pickGoneImage(Activity activity) {
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(goneImage(activity)));
        // The pick must end in this toast.
        assertEquals("找不到图片", ShadowToast.getTextOfLatestToast());
    }

    public static void crop(Activity activity) {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The crop screen is built from the exact intent the caller started, so it sees the
        // caller's extras and data.
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, request).setup().get();
        // tv_right confirms the crop.
        crop.findViewById(R.id.tv_right).performClick();
        Bitmap data = shadowOf(crop).getResultIntent().getParcelableExtra("data");
        assertEquals(320, data.getWidth());
        assertEquals(320, data.getHeight());
        // Hands the crop's own result code and intent back to the caller, as the system would when
        // the crop screen finishes.
        shadowOf(activity).receiveResult(request, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }
}
