/*
 * Drives HeadActivity through showing the current avatar and the two ways to replace it, gallery
 * and camera. Each replacement ends in a crop, an upload and the activity finishing, with the
 * server's profile then holding a portrait url. Each test starts a fresh server and grants only
 * the permissions its path needs.
 */
package com.app.quaner.activity;

import static com.app.quaner.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.quaner.R;
import com.app.quaner.TestServer;
import com.app.quaner.utils.FileStorageUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HeadActivityTest {
    private StubServer server;
    private HeadActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private HeadActivity open(Intent intent) {
        // A null intent is allowed and means no avatar was passed.
        return activity = Robolectric.buildActivity(HeadActivity.class, intent).setup().get();
    }

    private Dialog choose(int id) {
        // iv_right opens the picture-or-camera dialog; the dialog returned is whichever appeared
        // last, such as a permission tip.
        activity.findViewById(R.id.iv_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private void assertPortraitUpdated() throws Exception {
        // Finishing marks the end of the upload path, and the server must then hold a non-empty
        // portrait url.
        await(activity::isFinishing);
        assertNotEquals("", server.profile.get("portraitUrl").getAsString());
    }

    @Test
    public void showsTheGivenAvatarOrTheDefault() throws Exception {
        ImageView head = open(null).findViewById(R.id.iv_head);
        // With no path given, the default head drawable is shown.
        assertEquals(R.drawable.icon_quaner_head, shadowOf(head.getDrawable()).getCreatedFromResId());
        File image = TestServer.writeImage(new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.png"));
        ImageView given = open(new Intent().putExtra(HeadActivity.KEY_DATA, image.getPath())).findViewById(R.id.iv_head);
        // Glide loads the given file in the background, so the test waits until the drawable is no
        // longer the default.
        await(() -> given.getDrawable() != null && shadowOf(given.getDrawable()).getCreatedFromResId() != R.drawable.icon_quaner_head);
    }

    @Test
    public void galleryPickIsCroppedUploadedAndSaved() throws Exception {
        // Storage permission is granted before the gallery is chosen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FileStorageUtils.getStoragePermissions());
        open(null);
        choose(R.id.tv_pic);
        // A pick whose image row has gone must not end the flow, and the second pick goes on to
        // crop and upload.
        TestServer.pickGoneImage(activity);
        choose(R.id.tv_pic);
        TestServer.pickAndCrop(activity);
        assertPortraitUpdated();
    }

    @Test
    public void cameraAsksThenPhotoIsCroppedUploadedAndSaved() throws Exception {
        // The camera path runs with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        open(null);
        Dialog tip = choose(R.id.tv_capture);
        // Camera permission is not yet granted, so choosing the camera first shows this tip
        // dialog.
        assertEquals("相机权限获取", ((TextView) tip.findViewById(R.id.tv_title)).getText().toString());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tip.findViewById(R.id.tv_confirm).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo goes to a content Uri from the app's file provider, not a raw file path.
        assertEquals("com.app.quaner.provider", output.getAuthority());
        // Writes the image where the camera would, into the activity's cameraFile.
        TestServer.writeImage(activity.cameraFile);
        assertEquals("quaner", activity.cameraFile.getName().substring(0, 6));
        // The result carries no data, because the photo is already at the output Uri.
        shadowOf(activity).receiveResult(capture, HeadActivity.RESULT_OK, null);
        TestServer.crop(activity);
        assertPortraitUpdated();
    }
}
