/*
 * Robolectric tests drive ManagerBigImgActivity, a sticker grid whose list is kept as a JSON array
 * of paths in SharedPreferences under AppContext.KEY_BIG_IMG. Each test seeds that preference
 * through open() before the activity is built, clicks grid tiles and buttons, and then reads back
 * the saved JSON and the adapter's selectImgPosition. The grid puts an add tile at position 0, so
 * the stickers start at position 1. One test also registers the test object on the default
 * EventBus to record the Message values the activity posts when it is destroyed.
 */
package com.app.quaner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.app.quaner.AppContext;
import com.app.quaner.R;
import com.app.quaner.TestServer;
import com.app.quaner.adapter.BigImgAdapter;
import com.app.quaner.utils.FileStorageUtils;
import com.baidu.tts.tools.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelectorActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ManagerBigImgActivityTest {
    /**
     * Holds the what of each Message delivered through onMessage; it only fills while the test
     * object is registered on the bus.
     */
    private final List<Integer> messages = new ArrayList<>();
    private ActivityController<ManagerBigImgActivity> controller;
    private ManagerBigImgActivity activity;
    private BigImgAdapter adapter;

    /**
     * With EventBus's default posting thread mode, this runs inside the post call, so a message
     * posted during destroy() is already recorded when destroy() returns.
     */
    @Subscribe
    public void onMessage(Message message) {
        messages.add(message.what);
    }

    /**
     * The preference must be written before the activity is built, because the list is read during
     * setup; a null value removes the key, so no list is saved.
     */
    private void open(String saved) {
        SharedPreferencesUtils.putString(RuntimeEnvironment.getApplication(), AppContext.KEY_BIG_IMG, saved);
        controller = Robolectric.buildActivity(ManagerBigImgActivity.class).setup();
        activity = controller.get();
        // A second call builds a fresh activity and replaces the controller, activity and adapter;
        // the earlier activity is not destroyed.
        adapter = (BigImgAdapter) ((GridView) activity.findViewById(R.id.gridView)).getAdapter();
    }

    private String saved() {
        return SharedPreferencesUtils.getString(activity, AppContext.KEY_BIG_IMG);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void opensWithSavedStickersAfterTheAddTile() {
        open(null);
        // Only the add tile is shown when nothing is saved.
        assertEquals(1, adapter.getCount());
        // With ["a","b"] saved, the grid shows the add tile plus two stickers, for a count of 3.
        open("[\"a\",\"b\"]");
        assertEquals(3, adapter.getCount());
        // Position 2 holds the second saved entry, which shows that the stickers are offset by one
        // behind the add tile.
        assertEquals("b", adapter.getItem(2));
    }

    @Test
    public void addTileAsksThenCopiesEachPickedImage() throws Exception {
        open("[\"a\"]");
        click(R.id.tv_right);
        GridView grid = activity.findViewById(R.id.gridView);
        // In edit mode, grid position 1 ("a") is selected first, so the test can see where that
        // selection ends up after the new images are added.
        grid.performItemClick(null, 1, 0);
        // Tapping the add tile while still in edit mode must open the storage permission dialog
        // instead of the picker.
        grid.performItemClick(null, 0, 0);
        assertEquals("储存权限获取", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
        // The permissions are granted before confirming, so the confirm button goes straight on to
        // the picker rather than to a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FileStorageUtils.getStoragePermissions());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Intent selector = shadowOf(activity).getNextStartedActivity();
        // The stub picker screen is built from the intent the activity started, so that its
        // onCreate sends the ACTION_GET_CONTENT request checked next.
        Activity picker = Robolectric.buildActivity(PictureSelectorActivity.class, selector).setup().get();
        Intent request = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        // The result offers four items in order: a readable image, a file that does not exist, the
        // same image again, and the uri from TestServer.goneImage.
        File image = TestServer.writeImage(new File(activity.getCacheDir(), "p.png"));
        ClipData clip = ClipData.newRawUri(null, Uri.fromFile(image));
        clip.addItem(new ClipData.Item(Uri.fromFile(new File("/missing.png"))));
        clip.addItem(new ClipData.Item(Uri.fromFile(image)));
        clip.addItem(new ClipData.Item(TestServer.goneImage(activity)));
        Intent result = new Intent();
        result.setClipData(clip);
        // The result reaches the stub's onActivityResult, which hands the picked uris to the
        // activity's listener as LocalMedia paths.
        shadowOf(picker).receiveResult(request, Activity.RESULT_OK, result);
        // showedToast checks every toast shown during the test, so the error toast can come before
        // the later success toast.
        assertTrue(ShadowToast.showedToast("找不到图片"));
        assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());
        // The expected size of 3 is two copies of the readable image plus the original "a", which
        // means both unreadable items were skipped.
        List<?> imgs = new Gson().fromJson(saved(), List.class);
        assertEquals(3, imgs.size());
        // Picking the same uri twice still gives two different stored files.
        assertNotEquals(imgs.get(0), imgs.get(1));
        // Equal byte length between the stored copy and the source shows that the file itself was
        // copied.
        assertTrue(new File((String) imgs.get(1)).length() == image.length());
        // The new copies come first in the saved list, ahead of "a".
        assertTrue(((String) imgs.get(0)).contains("/Pictures/quaner/localbigimg/"));
        // selectImgPosition holds list indices rather than grid positions: "a" was selected at
        // list index 0 and now sits at index 2, behind the two copies.
        assertEquals("[2]", adapter.selectImgPosition.toString());
    }

    /**
     * Covers selection toggling, moving, deleting and leaving edit mode, and checks the saved JSON
     * after each step.
     */
    @Test
    public void editModeMovesDeletesAndSaves() {
        open("[\"a\",\"b\",\"c\",\"d\"]");
        click(R.id.tv_right);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.manager).getVisibility());
        GridView grid = activity.findViewById(R.id.gridView);
        // Taps on positions 4, 2, 3 and then 2 again leave "d" and "c" selected, because the
        // second tap on 2 deselects "b".
        grid.performItemClick(null, 4, 0);
        grid.performItemClick(null, 2, 0);
        grid.performItemClick(null, 3, 0);
        grid.performItemClick(null, 2, 0);
        // Move puts the selected stickers at the front in list order, not in tap order, giving c,
        // d, a, b; the selection follows them to list indices 0 and 1.
        click(R.id.move);
        assertEquals("[\"c\",\"d\",\"a\",\"b\"]", saved());
        assertEquals("[0, 1]", adapter.selectImgPosition.toString());
        // After the move, grid position 4 holds "b", which joins the selection of c and d.
        grid.performItemClick(null, 4, 0);
        // Deleting c, d and b leaves only "a" saved and clears the selection.
        click(R.id.del);
        assertEquals("[\"a\"]", saved());
        assertTrue(adapter.selectImgPosition.isEmpty());
        // A second tap on the right-hand label leaves edit mode, hides the manager bar and
        // restores the "管理" label.
        click(R.id.tv_right);
        assertEquals(View.GONE, activity.findViewById(R.id.manager).getVisibility());
        assertEquals("管理", ((TextView) activity.findViewById(R.id.tv_right)).getText().toString());
    }

    /**
     * Shows that the activity posts its message on destroy only when the list was saved during its
     * life.
     */
    @Test
    public void leavingAfterASavePostsMessage111() {
        EventBus.getDefault().register(this);
        open("[\"a\"]");
        // An activity that never entered edit mode posts nothing when it is destroyed.
        controller.destroy();
        assertTrue(messages.isEmpty());
        // The second activity enters and then leaves edit mode, which saves the list; its destroy
        // must post exactly one message, with what 111.
        open("[\"a\"]");
        click(R.id.tv_right);
        click(R.id.tv_right);
        controller.destroy();
        assertEquals("[111]", messages.toString());
        // The default bus outlives this test, so the test object is removed from it at the end.
        EventBus.getDefault().unregister(this);
    }
}
