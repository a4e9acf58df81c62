/*
 * Robolectric tests drive MyInfoActivity, the profile screen, against a StubServer that is started
 * before each test and stopped after it. The activity loads the profile over HTTP in the
 * background, so open() waits with TestServer.await until the phone number field is filled.
 * Robolectric only records the activities that a click starts, so each test builds the editor
 * screen from that recorded intent and drives it. The results are then checked on the screen and
 * in the server's in-memory profile, which each update from the app changes. Refreshed values are
 * checked after a pause and resume of the activity.
 */
package com.app.quaner.activity;

import static com.app.quaner.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.quaner.R;
import com.app.quaner.TestServer;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.FileStorageUtils;
import com.app.quaner.utils.PreManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyInfoActivityTest {
    /**
     * The tests both seed this server's profile before open() and read it afterwards to see what
     * the app sent.
     */
    private StubServer server;
    private ActivityController<MyInfoActivity> controller;
    private MyInfoActivity activity;

    @Before
    public void setUp() throws Exception {
        // Fields of server.profile can be changed after this call and before open(), so the first
        // profile reply already carries them.
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        // Stopping the server frees its port so the next test's server can bind the same one.
        server.stop();
    }

    private void open() throws Exception {
        controller = Robolectric.buildActivity(MyInfoActivity.class).setup();
        activity = controller.get();
        // A non-empty phone number field is taken as the sign that the profile reply has been
        // applied to the screen.
        await(() -> text(R.id.tv_sjhm).length() > 0);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads the server's current value for a field, which shows what the last update request
     * carried.
     */
    private String profile(String field) {
        return server.profile.get(field).getAsString();
    }

    @Test
    public void opensWithTheProfile() throws Exception {
        open();
        assertEquals("小圈", text(R.id.tv_name));
        assertEquals("男", text(R.id.tv_gender));
        assertEquals("你好", text(R.id.tv_sign));
        assertEquals("北京", text(R.id.tv_zone));
        assertEquals("13800000000", text(R.id.tv_sjhm));
        // The screen also caches the logged-in user's data under "LOGIN_USER_KEY", and that cache
        // holds the nickname.
        assertTrue(PreManager.getString(activity, "LOGIN_USER_KEY").contains("小圈"));
    }

    @Test
    public void svipShowsBadgeAndHeadOpensHeadActivity() throws Exception {
        // With role ROLE_SVIP the head image is expected to show the super_vip_logo drawable.
        server.profile.addProperty("roleName", "ROLE_SVIP");
        server.profile.addProperty("portraitUrl", "p.jpg");
        open();
        ImageView head = activity.findViewById(R.id.iv_head);
        assertEquals(R.drawable.super_vip_logo, shadowOf(head.getDrawable()).getCreatedFromResId());
        head.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(HeadActivity.class.getName(), intent.getComponent().getClassName());
        // The relative portrait "p.jpg" reaches HeadActivity as a full address under the server's
        // /res/ path.
        assertEquals("http://127.0.0.1:8080/res/p.jpg", intent.getStringExtra("key_HeadActivity_data"));
    }

    @Test
    public void editorsChangeTheirFieldAlone() throws Exception {
        open();
        // Each row holds the row to click, the profile key, the new value, and the text view on
        // this screen that shows it.
        Object[][] editors = {{R.id.rl_name, "nickName", "大圈", R.id.tv_name}, {R.id.rl_zone, "address", "上海", R.id.tv_zone},
                {R.id.rl_sign, "autograph", "再见", R.id.tv_sign}};
        for (Object[] editor : editors) {
            // The old value is kept to check that the editor opens pre-filled with it.
            String old = profile((String) editor[1]);
            activity.findViewById((Integer) editor[0]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // The editor class is taken from the started intent, so one loop drives several
            // different editor activities.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity edit = Robolectric.buildActivity(type, intent).setup().get();
            EditText content = edit.findViewById(R.id.edt_content);
            assertEquals(old, content.getText().toString());
            content.setText((String) editor[2]);
            edit.findViewById(R.id.tv_right).performClick();
            // The editor finishes itself once the update succeeds, so its finishing marks the end
            // of the request.
            await(edit::isFinishing);
            assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
            assertEquals(editor[2], profile((String) editor[1]));
        }
        // The phone number, which no editor changes, keeps its seeded value.
        assertEquals("13800000000", profile("mobile"));
        // Pausing and resuming is expected to make the screen fetch the profile again; the test
        // waits for the last edited field and then checks the earlier ones.
        controller.pause().resume();
        await(() -> text(R.id.tv_sign).equals("再见"));
        assertEquals("大圈", text(R.id.tv_name));
        assertEquals("上海", text(R.id.tv_zone));
    }

    @Test
    public void genderEditorSendsTheChosenType() throws Exception {
        open();
        activity.findViewById(R.id.rl_gender).performClick();
        Activity edit = Robolectric.buildActivity(GenderActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // The current gender, "男", is marked with " ✓".
        assertEquals("男 ✓", ((TextView) edit.findViewById(R.id.tv_male)).getText().toString());
        // Tapping a choice is enough to send the update; no confirm button is clicked.
        edit.findViewById(R.id.tv_female).performClick();
        await(edit::isFinishing);
        // Choosing female is sent to the server as gender "2".
        assertEquals("2", profile("gender"));
        controller.pause().resume();
        // After the refresh, the screen shows gender "2" as "女".
        await(() -> text(R.id.tv_gender).equals("女"));
    }

    @Test
    public void avatarIsPickedCroppedUploadedAndSaved() throws Exception {
        // With the permissions granted up front, clicking the head goes straight to the picker,
        // without the dialog that avatarWithoutPermissionAsksFirst sees.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FileStorageUtils.getStoragePermissions());
        open();
        activity.findViewById(R.id.rl_head).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancelled pick must not start any further request.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // Each click starts a new pick, which is answered by a TestServer helper.
        activity.findViewById(R.id.rl_head).performClick();
        TestServer.pickGoneImage(activity);
        activity.findViewById(R.id.rl_head).performClick();
        TestServer.pickAndCrop(activity);
        // The activity itself is expected to finish after the avatar is uploaded and the profile
        // updated.
        await(activity::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The stored portraitUrl is the name of the uploaded file, and a read that does not return
        // -1 shows that the server serves a non-empty file under it.
        assertTrue(new URL(CommonUtils.dealUrl(profile("portraitUrl"))).openStream().read() >= 0);
    }

    @Test
    public void avatarWithoutPermissionAsksFirst() throws Exception {
        open();
        activity.findViewById(R.id.rl_head).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("储存权限获取", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.tv_confirm).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // -1 is PackageManager.PERMISSION_DENIED, given here for both requested permissions.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1, -1});
        assertEquals("请允许访问您设备上的文件.(打开储存权限)", ShadowToast.getTextOfLatestToast());
        // This drains at most one activity started since open(); the null check then shows that no
        // second one, such as a picker, was started after the denial.
        shadowOf(activity).getNextStartedActivity();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
