/*
 * Lists the friends returned by /sns/outofgrpfrds for a group and lets the user pick between one
 * and 50 of them to add. The list is fetched on start as request type 8004, and fetched again each
 * time the colour dialog posts a choice through the handler; every reply rebuilds the A-Z adapter.
 * Confirming sends the picked user ids as type 8003, and on success each pick is saved locally as
 * a group member. For a new group the flow then opens ChatGroupActivity and finishes or refreshes
 * the screens in findFriendsActivityList; otherwise it broadcasts a group change, returns
 * RESULT_CODE and closes.
 */
package com.belnotec.app.ui.friends.findfriend;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belnotec.app.adapter.AZSortAdapter;
import com.belnotec.app.db.DBManger;
import com.belnotec.app.entity.AZSortEntity;
import com.belnotec.app.entity.GroupMemberEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.ParseJson;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.dialog.ChangeGroupColorDialog;
import com.belnotec.app.ui.friends.FriendsMainActivity;
import com.belnotec.app.ui.friends.jobgroup.ChatGroupActivity;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.ui.view.SideBar;
import com.belnotec.app.ui.view.TrasHistoryListview;
import com.belnotec.app.utils.AZSortUtil;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.Utility;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

/**
 * 加入工作群找朋友
 */
public class FindFriendsActivity extends BaseActivity implements View.OnClickListener {
	private TrasHistoryListview friendListView;
	private TextView dialog;
	private SideBar sideBar;
	/**
	 * chechedList is filled from the adapter on confirm and read again when the 8003 reply
	 * arrives, so it has to stay unchanged in between.
	 */
	private List<AZSortEntity> SourceDateList, chechedList;
	private AZSortAdapter adapter;
	private CheckBox selectAll;
	private String groupid, color;
	private ChangeGroupColorDialog mDialog = null;
	private TextView chooseColorFriend;
	private Button determine;
	private boolean isNewGroup;
	/**
	 * Set as the result only when members were added to an existing group.
	 */
	public final static int RESULT_CODE = 16;

	/**
	 * Passed to ChangeGroupColorDialog; messages with what 1 are read as a colour code in arg1 and
	 * its label in obj.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 1) {
				// For example, arg1 2 becomes color "2", which is sent with a fresh 8004 request
				// that rebuilds the list.
				color = msg.arg1 + "";
				chooseColorFriend.setText("选择颜色好友：" + (String) msg.obj);
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("groupid", groupid);
				params.addQueryStringParameter("color", color);
				httprequest(HttpRequest.HttpMethod.POST, 8004,
						params, "/sns/outofgrpfrds");
			}
		}
	};

	@Override
	protected void onCreate(Bundle arg0) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_find_friends);
		super.onCreate(arg0);
		BaseApplication.findFriendsActivityList.add(this);
	}

	@Override
	public void onHeadClick(int judge) {
	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.my_devices_title_view, this);
		chooseColorFriend = (TextView) findViewById(R.id.chooseColorFriend);
		friendListView = (TrasHistoryListview) findViewById(R.id.friend_listView);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		selectAll = (CheckBox) findViewById(R.id.selectAll);
		determine = (Button) findViewById(R.id.determine);
	}

	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "找朋友");
		chooseColorFriend.setOnClickListener(this);
		determine.setOnClickListener(this);
	}

	@Override
	protected void ThirdInitAction() {
		// With select-all hidden, friends can only be picked one row at a time.
		selectAll.setVisibility(View.GONE);
		String[] arrColors = getResources().getStringArray(
				R.array.friends_nick_4_colors);
		mDialog = new ChangeGroupColorDialog(this, handler, arrColors);
		// The label starts at the first entry of the colour array.
		chooseColorFriend.setText("选择颜色好友:" + arrColors[0]);
		groupid = getIntent().getStringExtra("groupid");
		// A missing extra counts as a new group.
		isNewGroup = getIntent().getBooleanExtra("isNewGroup", true);
		if (isNewGroup) {
			// For a new group this puts the screen in the list a second time, on top of the add in
			// onCreate.
			BaseApplication.findFriendsActivityList.add(this);
		}
		RequestParams params = new RequestParams();
		// The first load sends colour "1024", while later loads from the handler send the code of
		// the chosen colour.
		params.addQueryStringParameter("color", "1024");
		params.addQueryStringParameter("groupid", groupid);
		httprequest(HttpRequest.HttpMethod.POST, 8004,
				params, "/sns/outofgrpfrds");

	}

	/**
	 * 发送网络请求
	 * 
	 * @param mtype
	 * @param type
	 * @param params
	 * @param url
	 */
	private void httprequest(HttpRequest.HttpMethod mtype, int type, RequestParams params,
			String url) {
		if (checkAndShowNetworkState()) {
			BBHttpClient.getInstance().get(mtype, type, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onStart(int currentRequestType) {
							super.onStart(currentRequestType);
							showLoadingDialog();
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							super.onLoading(total, current, isUploading);
						}

						@Override
						public void onFailure(HttpException arg0,
								String arg1) {
							dismissLoadingDialog();
							showCustomToast(arg0);

						}

						@Override
						public void onSuccess(
								ResponseInfo<String> arg0,
								int code, String message,
								String result, int requestType) {
							dismissLoadingDialog();
							LogUtil.getLogger().d("onSuccess=" + result.toString());
							if (code == 0) {
								// Both request types share this callback, so requestType decides
								// which reply this is.
								if (requestType == 8004) {
									// An empty body shows a toast and leaves the previously built
									// list and adapter as they were.
									if (!Utility.isNullOrEmpty(result)) {
										initViews(result.toString());
									} else {
										showCustomToast("没有好友数据");
									}
								} else if (requestType == 8003) {
									// Each checked friend is copied into a GroupMemberEntity for
									// this groupid and saved, so the local group members include
									// the new additions.
									for (int i = 0; i < chechedList.size(); i++) {
										GroupMemberEntity entity = new GroupMemberEntity();
										entity.setGroupid(groupid);
										entity.setUserid(chechedList.get(i).getUserid());
										entity.setNickname(chechedList.get(i).getNickname());
										entity.setAlias(chechedList.get(i).getAlias());
										entity.setHeadurl(chechedList.get(i).getHeadurl());
										DBManger.getInstance(mApplication).savaGroupMemberEntity(entity);
									}
									
									if(isNewGroup){
										Intent intent = new Intent(
												FindFriendsActivity.this,
												ChatGroupActivity.class);
										intent.putExtra("groupid", groupid);
										intent.putExtra("groupname",
												getIntent().getStringExtra("groupname"));
										intent.putExtra("role",
												getIntent().getIntExtra("role", -1));
										startActivity(intent);
										defaultFinish();
										// The walk covers every registered screen, including this
										// one and earlier group screens. A FriendsMainActivity is
										// kept and switched with changeContentOne; any other
										// non-null entry is finished.
										for (int i = 0; i < BaseApplication.findFriendsActivityList.size(); i++) {
											if(BaseApplication.findFriendsActivityList.get(i) instanceof FriendsMainActivity){
												((FriendsMainActivity) BaseApplication.findFriendsActivityList.get(i)).changeContentOne();
											}else if(BaseApplication.findFriendsActivityList.get(i) != null){
												BaseApplication.findFriendsActivityList.get(i).finish();
											}
										}
									}else{
										// For an existing group, receivers of this action are
										// notified and the caller gets RESULT_CODE instead of the
										// chat being opened.
										sendBroadcast(new Intent("com.belnotec.app.ui_ADD_DELETE_GROUP_ACTION"));
									    setResult(RESULT_CODE);
									    defaultFinish();
									}
								}
							} else {
								showPublicFalureDialog(code, message);

							}

						}

					});
		}
	}

	/*
	 * 初始化数据
	 */
	private void initViews(String result) {
		// The parsed reply replaces the whole source list, and a new adapter is built on it below.
		SourceDateList = AZSortUtil.filledFriendsList(
				ParseJson.parseJson2AZSortEntity(result));
		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// A value of -1 means no entry starts with that letter, so the list does not move.
				if (position != -1) {
					friendListView.setSelection(position);
				}
			}
		});

		adapter = new AZSortAdapter(this, SourceDateList);
		adapter.setHandler(new Handler());
		friendListView.setAdapter(adapter);
		friendListView.setPinnedHeaderView(getLayoutInflater().inflate(
				R.layout.azlist_item_head, friendListView, false));
		friendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View convertView,
					int index, long id) {
				// Selection is kept by the adapter and read back through getCheckedItems on
				// confirm.
				adapter.selectMany(index);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.determine:
			// Before any list has loaded, confirm does nothing at all, not even a toast.
			if (SourceDateList == null || SourceDateList.size() <= 0) {
				return;
			}
			chechedList = adapter.getCheckedItems();
			// The allowed range is 1 to 50 picks; outside it a toast is shown and nothing is sent.
			if (chechedList.size() < 1) {
				showCustomToast("请选择要添加的好友");
				break;
			} else if (chechedList.size() > 50) {
				showCustomToast("选择人数超出，请重新选择");
				break;
			} else {
				// Builds the members value by hand: user ids 7 and 9 give "{members:[7,9]}", with
				// no comma after the last id.
				StringBuilder sBuilder = new StringBuilder("{members:[");
				for (int i = 0; i < chechedList.size(); i++) {
					sBuilder.append(chechedList.get(i).getUserid());
					if (i != chechedList.size() - 1) {
						sBuilder.append(",");
					}
				}
				sBuilder.append("]}");
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("groupid", groupid);
				params.addQueryStringParameter("members",
						sBuilder.toString());
				httprequest(HttpRequest.HttpMethod.POST, 8003,
						params, "/sns/addmembers");
			}
			break;
		case R.id.chooseColorFriend:
			// mDialog is created in ThirdInitAction, so this check only guards taps that come
			// before it.
			if (mDialog != null) {
				mDialog.show();
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes every entry this screen added to the list.
		while (BaseApplication.findFriendsActivityList.remove(this)) {
		}
	}

}
