/*
 * Exercises the contact list of MainActivity against a server each test starts fresh: letter
 * order, the side bar, local storage of users, pull to refresh, search, delete, add, navigation
 * from rows and header entries, the notice badge and a failed fetch. Position 0 of the list is the
 * header, so data rows start at 1 and every count includes it. Tests change server.addressBook
 * directly to alter what the next fetch returns.
 */
package com.app.quaner.activity;

import static com.app.quaner.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.quaner.R;
import com.app.quaner.TestServer;
import com.app.quaner.bean.NoticeBean;
import com.app.quaner.net.response.ContactBean;
import com.app.quaner.utils.PreManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ContactFragmentTest {
    private StubServer server;
    private MainActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void open() throws Exception {
        activity = Robolectric.setupActivity(MainActivity.class);
        list = activity.findViewById(R.id.contact_list);
        // Waiting for the count alone is not enough: the test also waits until row 2 has its
        // nickname, so assertions never read rows before that field is filled.
        await(() -> list.getCount() > 1 && ((ContactBean) list.getItemAtPosition(2)).getNickName() != null);
    }

    private String row(int position) {
        return ((ContactBean) list.getItemAtPosition(position)).getName();
    }

    @Test
    public void opensWithHeaderAndListInLetterOrder() throws Exception {
        open();
        // One header view, and the add-friend entry is on screen.
        assertTrue(list.getHeaderViewsCount() == 1 && activity.findViewById(R.id.rl_addfriend).isShown());
        // One header plus four contacts from the seed.
        assertEquals(5, list.getCount());
        // A Latin initial sorts first, and the other rows follow their letters.
        assertEquals("Bob", row(1));
        assertEquals("李四", row(2));
        assertEquals("四妹", ((ContactBean) list.getItemAtPosition(2)).getNickName());
        assertEquals("张三", row(4));
    }

    @Test
    public void barScrollsToLetterAndUsersAreStored() throws Exception {
        // Twenty extra Z entries lengthen the list below the W rows.
        for (int i = 0; i < 20; i++) {
            JsonObject entry = new JsonObject();
            entry.addProperty("name", "Zoe" + i);
            entry.addProperty("mobile", "1390000" + i);
            entry.addProperty("hxUsername", "");
            server.addressBook.add(entry);
        }
        open();
        View bar = activity.findViewById(R.id.fast_scroller);
        // This is the middle of slot 22 of the bar's 27, which QuickAlphabeticBar maps to W.
        float y = bar.getHeight() * 22.5f / 27;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        // W's first contact has index 2, and adding the one header makes it position 3.
        await(() -> list.getFirstVisiblePosition() == 3);
        assertEquals("王五", row(3));
        // Fetched users are also written to the user table of quaner.db, looked up here by hx
        // username.
        android.database.Cursor cursor = activity.openOrCreateDatabase("quaner.db", 0, null)
                .rawQuery("SELECT nick_name FROM user WHERE hx_username = ?", new String[]{"wangwu"});
        assertTrue(cursor.moveToFirst());
        assertEquals("五弟", cursor.getString(0));
    }

    private SwipeRefreshLayout pullDown() throws Exception {
        SwipeRefreshLayout refresh = activity.findViewById(R.id.srl_contactlist);
        refresh.setRefreshing(true);
        // setRefreshing(true) does not notify the listener, so the test reads the private
        // mListener field by reflection; this depends on that field name in the androidx class.
        java.lang.reflect.Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
        field.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) field.get(refresh)).onRefresh();
        return refresh;
    }

    @Test
    public void pullingDownFetchesAgain() throws Exception {
        open();
        // Drops the first contact on the server, so the new fetch shows the header plus three
        // rows.
        server.addressBook.remove(0);
        SwipeRefreshLayout refresh = pullDown();
        await(() -> list.getCount() == 4);
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void searchKeepsMatchingNames() throws Exception {
        open();
        EditText search = activity.findViewById(R.id.edt_search);
        search.setText("李");
        // Filtering runs at once on text change with no wait; one match plus the header gives 2.
        assertEquals(2, list.getCount());
        assertEquals("李四", row(1));
        search.setText("");
        assertEquals(5, list.getCount());
        search.setText("赵");
        assertEquals(1, list.getCount());
        // With no match only the header is left, and a toast reports it.
        assertEquals("为搜索到结果", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressDeletesTheContact() throws Exception {
        open();
        // A long press on position 2, the second contact, brings up the confirm dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        await(() -> list.getCount() == 4);
        // The server removed the entry, and the following contact moves up to position 2.
        assertEquals(3, server.addressBook.size());
        assertFalse(server.addressBook.toString().contains("13800000002"));
        assertEquals("王五", row(2));
    }

    @Test
    public void addFriendAddsTheReturnedContact() throws Exception {
        open();
        activity.findViewById(R.id.rl_addfriend).performClick();
        // Clicking the header entry starts AddFriendActivity for a result with the contact type.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("TYPE_CONTACT", request.getStringExtra("key_AddFriendActivity_type"));
        // A cancelled result must leave the list unchanged.
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        await(() -> list.getCount() == 5);

        // The add screen is built from the same request intent, so it sees the same type extra.
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class, request).setup().get();
        ((EditText) add.findViewById(R.id.edt_name)).setText("赵六");
        ((EditText) add.findViewById(R.id.edt_mobile)).setText("13800000003");
        add.findViewById(R.id.tv_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        // The new contact lands last in letter order, and the test also waits for its nickname.
        await(() -> list.getCount() == 6 && ((ContactBean) list.getItemAtPosition(5)).getNickName() != null);
        assertEquals("赵六", row(5));
        // The form gives only a name and a mobile, so the hx username has to come from the server.
        assertEquals("wangwu", ((ContactBean) list.getItemAtPosition(5)).getHxUsername());
    }

    @Test
    public void rowsOpenTheirScreens() throws Exception {
        open();
        // Clicking position 2 opens that contact's detail screen with its name, mobile and
        // nickname.
        list.performItemClick(null, 2, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(ContactDetailActivity.class, intent).setup().get();
        assertEquals("李四", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("13800000002", ((TextView) detail.findViewById(R.id.tv_mobile)).getText().toString());
        assertEquals("四妹", ((TextView) detail.findViewById(R.id.tv_nickname)).getText().toString());

        // The group-chat and notice entries open their own screens, checked by their titles.
        activity.findViewById(R.id.rl_qunliao).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        Activity quan = Robolectric.buildActivity(QuanListActivity.class, intent).setup().get();
        assertEquals("群聊", ((TextView) quan.findViewById(R.id.tv_title)).getText().toString());
        activity.findViewById(R.id.rl_gonggao).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        Activity notice = Robolectric.buildActivity(SystemNoticeActivity.class, intent).setup().get();
        assertEquals("系统通知", ((TextView) notice.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void noticeBadgeFollowsItsRules() throws Exception {
        open();
        ContactFragment fragment = (ContactFragment) activity.getFragmentManager().findFragmentById(R.id.container);
        View badge = activity.findViewById(R.id.unread_msg_number);
        NoticeBean notice = new Gson().fromJson("{\"id\":\"7\"}", NoticeBean.class);
        // The badge shows for a count of 1 and hides for 0.
        fragment.refreshNotic(notice, "1");
        assertEquals(View.VISIBLE, badge.getVisibility());
        fragment.refreshNotic(notice, "0");
        assertEquals(View.GONE, badge.getVisibility());
        fragment.refreshNotic(notice, "1");
        // A null notice hides the badge even with a count of 1.
        fragment.refreshNotic(null, "1");
        assertEquals(View.GONE, badge.getVisibility());
        // Once the stored notice id equals this notice's id, the badge stays hidden.
        PreManager.put(activity, com.app.quaner.AppContext.KEY_SYSTEM_NOTIC_ID, "7");
        fragment.refreshNotic(notice, "1");
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void failedFetchStopsSpinnerAndShowsMessage() throws Exception {
        open();
        // With the server stopped the fetch fails, and the rows already loaded must stay.
        server.stop();
        SwipeRefreshLayout refresh = pullDown();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("网络连接失败"));
        assertFalse(refresh.isRefreshing());
        assertEquals(5, list.getCount());
        // Restarts the server so tearDown has one to stop.
        server = TestServer.start();
    }
}
