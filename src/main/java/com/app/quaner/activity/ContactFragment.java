/*
 * Shows the user's contacts in a swipe-refreshable list with an alphabetic fast-scroll bar and a
 * header holding a search box and entries for system notices, adding friends and group chats.
 * Requests go out through the base fragment's pushEvent variants, each tagged with an EventCode,
 * and every result comes back through onEventRunEnd, so all list changes flow through that
 * callback. A fetched contact list is stored in primaryDataList, cached in preferences and shown
 * in the adapter. It then triggers a lookup of user details, whose nicknames are copied onto the
 * contacts in dataList. Searching filters primaryDataList by name, and deleting or adding a friend
 * sends a request whose success reloads the list.
 */
package com.app.quaner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.quaner.AppContext;
import com.app.quaner.BaseFragment;
import com.app.quaner.MyApplication;
import com.app.quaner.R;
import com.app.quaner.adapter.ContactAdapter;
import com.app.quaner.bean.NoticeBean;
import com.app.quaner.im.dao.MyDatabaseOperator;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.DeleteFriendInfoBean;
import com.app.quaner.net.request.EmptyInfoBean;
import com.app.quaner.net.request.IDSInfoBean;
import com.app.quaner.net.request.UploadAddressListBean;
import com.app.quaner.net.response.ContactBean;
import com.app.quaner.net.response.ContactResponseParams;
import com.app.quaner.net.response.GetUserByIdsResponseBean;
import com.app.quaner.net.response.GetUserByIdsResponseParams;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.GlideUtils;
import com.app.quaner.utils.PreManager;
import com.app.quaner.view.BaseDialog;
import com.app.quaner.view.DeleteFriendDialog;
import com.app.quaner.view.QuickAlphabeticBar;

import java.util.ArrayList;
import java.util.List;

public class ContactFragment extends BaseFragment{

	private TextView tvUnreadMsgNumber;
	private RelativeLayout rlGongGao;
	/**
	 * Request code for the add-friend screen; onActivityResult matches on it to reload contacts
	 * and upload any returned entry.
	 */
	public static final int REQUESETCODE_ADD = 512;
	private RelativeLayout rlAddFriend;
	private ContactAdapter adapter;

	/**
	 * Unfiltered contacts; search filters from this list and an empty query restores it.
	 */
	private List<ContactBean> primaryDataList = new ArrayList<>();
	/**
	 * Handed to the adapter at construction and read by the click handlers with the header offset;
	 * after each successful event it is copied back into primaryDataList.
	 */
	private List<ContactBean> dataList = new ArrayList<>();

	private RelativeLayout rlQunLiao;
	private QuickAlphabeticBar alphabeticBar;
	private ListView contactList;

	private EditText edtSearch;
	private TextView tvMsgName;

	private SwipeRefreshLayout swipeRefreshLayout;
	private DeleteFriendDialog deleteFriendDialog;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		setContentView(R.layout.fragment_contact);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views must exist before getData, because its result callback touches the swipe layout
		// and adapter.
		initView();
		getData();
	}

	private void initView(){
		RelativeLayout titleLayout = contentView.findViewById(R.id.title_);

		// Moves the title below the status bar; the cast throws unless the title's layout params
		// are LinearLayout params.
		LinearLayout.LayoutParams flp = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
		flp.topMargin = CommonUtils.getStatusBarHeight(getContext());
		titleLayout.setLayoutParams(flp);

		swipeRefreshLayout = contentView.findViewById(R.id.srl_contactlist);
		swipeRefreshLayout.setColorSchemeResources(
				R.color.color_main, R.color.color_main, R.color.color_main, R.color.color_main);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The no-progress variant is used because the swipe layout shows its own spinner;
				// onEventRunEnd stops that spinner for this event code on both success and
				// failure.
				pushEventNoProgress(EventCode.HTTP_GETADDRESSLIST,
						CommonUtils.getParams(new EmptyInfoBean(), ActionType.GETADDRESSLIST));
			}
		});

		View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_contact, null);

		ImageView avatarImageView = headerView.findViewById(R.id.avatar);
		GlideUtils.glideRound3(getContext(), R.drawable.icon_gonggao, avatarImageView);
		tvMsgName = headerView.findViewById(R.id.msg_name);
		tvUnreadMsgNumber = headerView.findViewById(R.id.unread_msg_number);
		rlGongGao = headerView.findViewById(R.id.rl_gonggao);
		rlGongGao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SystemNoticeActivity.class);
				startActivity(intent);
			}
		});

		edtSearch = headerView.findViewById(R.id.edt_search);
		rlAddFriend = headerView.findViewById(R.id.rl_addfriend);
		rlQunLiao = headerView.findViewById(R.id.rl_qunliao);
		rlQunLiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), QuanListActivity.class);
				startActivity(intent);
			}
		});
		contactList = contentView.findViewById(R.id.contact_list);
		// The header takes list position 0, so item positions run one ahead of dataList indexes.
		contactList.addHeaderView(headerView);
		alphabeticBar = contentView.findViewById(R.id.fast_scroller);
		adapter = new ContactAdapter(getActivity(),dataList,alphabeticBar);
		contactList.setAdapter(adapter);
		contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				// Position 0 is the header; tapping position 3 opens dataList.get(2).
				if (position < 1)
					return;
				ContactBean data = dataList.get(position-1);
				Intent intent = new Intent(getActivity(), ContactDetailActivity.class);
				intent.putExtra("key_ContactDetailActivity_data", data);
				startActivity(intent);
			}
		});

		contactList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
				if (position < 1)
					return false;
				// One dialog is created lazily and reused; its text and listener are replaced on
				// each long press, so the listener refers to the contact pressed last.
				if (deleteFriendDialog == null) {
					deleteFriendDialog = new DeleteFriendDialog(getActivity());
				}

				final ContactBean contactBean = dataList.get(position-1);
				deleteFriendDialog.setData(contactBean.getName());
				deleteFriendDialog.setListener(new BaseDialog.DialogListener() {
					@Override
					public void update(Object data) {
						if (data != null) {
							String confirm = (String) data;
							// Deletion is requested only when the dialog reports the string
							// "true"; its success triggers a fresh list fetch.
							if ("true".equals(confirm)) {
								DeleteFriendInfoBean bean = new DeleteFriendInfoBean();
								bean.setMobile(contactBean.getMobile());
								pushEventBlock(EventCode.HTTP_DELADDRESSLIST,
										CommonUtils.getParams(bean, ActionType.DELADDRESSLIST));
							}
						}
					}
				});
				deleteFriendDialog.show();
				// Returning true consumes the long press so the item click listener does not also
				// fire.
				return true;
			}
		});

		alphabeticBar.init(getActivity());
		alphabeticBar.setListView(contactList);
		alphabeticBar.setVisibility(View.VISIBLE);

		edtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				String content = editable.toString();
				// An empty query restores the full list; otherwise names are matched by
				// case-sensitive substring, so "an" matches "Zhang" but not "AN".
				if (TextUtils.isEmpty(content)) {
					adapter.updateData(primaryDataList);
				} else {
					List<ContactBean> searchList = new ArrayList<>();
					for (ContactBean data : primaryDataList) {
						if (data.getName().contains(content)) {
							searchList.add(data);
						}
					}
					adapter.updateData(searchList);
					if (searchList.size() == 0) {
						// No match only produces a toast; the adapter still receives the empty
						// list.
						CommonUtils.showToast("为搜索到结果");
					}
				}
			}
		});

		rlAddFriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),AddFriendActivity.class);
				intent.putExtra("key_AddFriendActivity_type", "TYPE_CONTACT");
				startActivityForResult(intent, REQUESETCODE_ADD);
			}
		});
	}

	/**
	 * Hides the unread badge, then shows it only when a notice exists, its id differs from the one
	 * saved under KEY_SYSTEM_NOTIC_ID, and the flag is not "0". With no saved id, any notice shows
	 * the badge unless the flag is "0".
	 */
	public void refreshNotic(NoticeBean noticeBean,String haveNoticFlag){
		tvUnreadMsgNumber.setVisibility(View.GONE);
		if(noticeBean != null){
			String id = PreManager.getString(getContext(),AppContext.KEY_SYSTEM_NOTIC_ID);
			boolean showNotic = true;
			if(id != null && noticeBean.getId().equals(id)){
				showNotic = false;
			}
			if("0".equals(haveNoticFlag)){
				showNotic = false;
			}
			if(showNotic){
				tvUnreadMsgNumber.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Used for the first load and after returning from the add-friend screen, with the
	 * progress-showing variant.
	 */
	private void getData(){
		pushEvent(EventCode.HTTP_GETADDRESSLIST,
				CommonUtils.getParams(new EmptyInfoBean(), ActionType.GETADDRESSLIST));
	}


	////******************************************************
	// 刷新数据会像网络发送获取数据的请求，这样才能保证每次都是最新的数据
	//*******************************************************
	private void refreshData() {
		pushEventNoProgress(EventCode.HTTP_GETADDRESSLIST,
				CommonUtils.getParams(new EmptyInfoBean(), ActionType.GETADDRESSLIST));
	}


	/**
	 * Replaces the unfiltered list, starts the user-detail lookup, caches the list under
	 * "ContactBean", shows it and clears the search box; a null result changes nothing.
	 */
	public void refreshData(ContactResponseParams data){
		if(data != null){
			primaryDataList.clear();
			primaryDataList.addAll(data.getInfo());
			checkUserData(primaryDataList);
			PreManager.put(getContext(), "ContactBean",data.getInfo());
			adapter.updateData(data.getInfo());
			edtSearch.setText("");
		}
	}

	/**
	 * Gathers the chat usernames of contacts with a non-empty id into one request; its result
	 * arrives in onEventRunEnd under HTTP_GETUSERBYIDS.
	 */
	private void checkUserData(List<ContactBean> data) {
		//请求环信用户信息更新
		IDSInfoBean idsInfoBean = new IDSInfoBean();
		List<String> hxUsernames = new ArrayList<>();
		for(ContactBean contact : data){
			if(!CommonUtils.isEmpty(contact.getId())){
				hxUsernames.add(contact.getHxUsername());
			}
		}
		idsInfoBean.setIds(hxUsernames);
		pushEventBlock(EventCode.HTTP_GETUSERBYIDS,
				CommonUtils.getParams(idsInfoBean, ActionType.GETUSERBYIDS));
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		// Every success, whatever its event code, ends by copying dataList into primaryDataList
		// and displaying it.
		if (event.isSuccess()) {
			if (event.getEventCode() == EventCode.HTTP_GETADDRESSLIST) {
				swipeRefreshLayout.setRefreshing(false);
				refreshData((ContactResponseParams) event.getReturnParamAtIndex(0));
			}

			if (event.getEventCode() == EventCode.HTTP_UPLOADADDRESSLIST) {
				// The upload response is read as a full contact list and applied the same way as a
				// fetch.
				refreshData((ContactResponseParams) event.getReturnParamAtIndex(0));
			}

			if (event.getEventCode() == EventCode.HTTP_DELADDRESSLIST) {
				refreshData();
			}

			if (event.getEventCode() == EventCode.HTTP_GETUSERBYIDS) {
				GetUserByIdsResponseParams data = (GetUserByIdsResponseParams) event.getReturnParamAtIndex(0);
				// Each returned user is saved to the local database, and its nickname is copied
				// onto every contact in dataList with the same chat username; a null or empty
				// result skips this.
				if (data != null && data.getInfo() != null && data.getInfo().size() > 0) {
					MyDatabaseOperator operator = new MyDatabaseOperator(MyApplication.instance.getApplicationContext());
					List<GetUserByIdsResponseBean> userInfoList = data.getInfo();
					for (int j = 0; j < userInfoList.size(); j++) {
						GetUserByIdsResponseBean user = userInfoList.get(j);
						operator.refreshUser(user.getUserBean());
						for (ContactBean contact : dataList) {
							if (contact.getHxUsername().equals(user.getUserBean().getHxUsername())) {
								contact.setNickName(user.getUserBean().getNickName());
							}
						}
					}
				}
			}
			primaryDataList.clear();
			primaryDataList.addAll(dataList);
			adapter.updateData(primaryDataList);
		}else{
			if (event.getEventCode() == EventCode.HTTP_GETADDRESSLIST) {
				// The spinner is stopped on failure too, or it would keep spinning after a failed
				// pull; every failure shows its message as a toast.
				swipeRefreshLayout.setRefreshing(false);
			}
			CommonUtils.showToast(event.getFailMessage());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == REQUESETCODE_ADD){
			// The list reloads for any result code, cancel included, before the returned data is
			// checked.
			getData();

			if (data == null)
				return ;
			UploadAddressListBean bean = (UploadAddressListBean) data
					.getSerializableExtra("key_AddFriendActivity_data");
			// A returned entry is wrapped in a one-item list and uploaded; the success response
			// replaces the displayed list.
			if (bean != null) {
				List beanList = new ArrayList<>();
				beanList.add(bean);
				pushEventBlock(EventCode.HTTP_UPLOADADDRESSLIST,
						new CommonUtils().getParamsByList(beanList, ActionType.UPLOADADDRESSLIST));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
