/*
 * Shows the phone-contact list held in BaseApplication.allFreindsList, merged with the locally
 * stored friend records, and lets the user jump to a letter with the side bar or filter the list
 * through a search popup. The adapter and the popup both receive the handler. A FRIEDNADDSTATUS
 * message carrying a mobile number starts a request chain: /user/isbbuser, then either
 * /tier/holdappurl to open an SMS invite or /sns/getuser to decide whether to open
 * FriendsVerifyActivity. The mobile field is the state the handler shares with the later
 * callbacks. Between onCreate and onDestroy the activity is registered in two application-wide
 * activity lists.
 */
package com.belnotec.app.ui.friends.findfriend;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnotec.app.adapter.FriendaddsortAdapter;
import com.belnotec.app.db.DBManger;
import com.belnotec.app.entity.AZSortEntity;
import com.belnotec.app.entity.FriendInfoEntity;
import com.belnotec.app.entity.IsBangBangUserEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.ParseJson;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.view.ClearEditText;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.ui.view.SerchMsgPop;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录好友
 */
public class FriendAddActivity extends BaseActivity implements View.OnClickListener {
	private TrasHistoryListview friendListView;
	private FriendaddsortAdapter adapter;
	private TextView dialog;
	private ClearEditText mCET;
	/** 是否已为好友 */
	public final static int FRIEDNADDSTATUS = 100;
	private SideBar sideBar;
	private SerchMsgPop mSerchMsgPop;
	private String mobile = "";
	private String mStrTail = null;
	private static final int REQUEST_CODE = 13;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_friend_add);
		// 必须写在setContentView下面
		super.onCreate(savedInstanceState);
		// The same instance is removed from both lists in onDestroy, so the lists only hold
		// activities that have not yet been destroyed.
		BaseApplication.findFriendsActivityList.add(this);
		BaseApplication.invitedActivityList.add(this);
	}

	@Override
	protected void FirstInitViews() {
		// 头
		initHeaderView(R.id.friend_add_head, this);
		// 列表好友组件
		friendListView = (TrasHistoryListview) findViewById(R.id.friend_listView);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar = (SideBar) findViewById(R.id.sidrbar1);
		mCET = (ClearEditText) findViewById(R.id.filter_edit);
		sideBar.setTextView(dialog);
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// The adapter is only created in searchFriends, which runs from onResume, so
				// letters touched before the first load are ignored.
				if (adapter == null) {
					return;
				}
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					friendListView.setSelection(position);
				}

			}
		});
		// The popup must exist before initPopupWindow, searchFriends, onPause and onDestroy use
		// its window.
		mSerchMsgPop = new SerchMsgPop(this);

	}

	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG,
				"通讯录朋友");

	}

	@Override
	protected void ThirdInitAction() {
		initPopupWindow();
	}

	/**
	 * 搜索好友
	 */
	private void searchFriends(List<AZSortEntity> temp) {
		if (temp != null) {
			LogUtil.getLogger().d(temp.toArray());
		}
		List<AZSortEntity> entityList = DBManger.getInstance(mApplication)
				.Search(AZSortEntity.class);
		if (temp != null) {
			if (entityList != null) {
				for (int i = 0; i < entityList.size(); i++) {
					AZSortEntity entity = entityList.get(i);
					for (int j = 0; j < temp.size(); j++) {
						AZSortEntity sortEntity = temp.get(j);
						if (entity.getMobile().equals(sortEntity.getMobile())) {
							if (entity.getAlias() != null
									&& !entity.getAlias().equals("")) {
								sortEntity.setNicknamePhone(entity.getAlias());
							} else {
								sortEntity.setNicknamePhone(entity
										.getNickname());
							}
							sortEntity.setColor(entity.getColor());
							if (entity.getIsStatus().equals("0")) {
								sortEntity.setIsStatus("1");
							} else {
								sortEntity.setIsStatus(entity.getIsStatus());
							}
							// The break means a stored record updates at most one contact, even
							// when several contacts share its mobile.
							break;
						}
					}
				}
			}
			// The sorted result replaces the global list, so later calls from onResume merge into
			// this rebuilt list.
			BaseApplication.allFreindsList = AZSortUtil
					.filledFriendsList(temp);
			mSerchMsgPop.setFriendMembers(BaseApplication.allFreindsList,
					handler);
			if (adapter == null) {
				adapter = new FriendaddsortAdapter(FriendAddActivity.this,
						BaseApplication.allFreindsList);
				adapter.setHandler(handler);
				friendListView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		} else {
			showCustomToast("无手机联系人");
		}
	}

	/**
	 * 搜索框
	 */
	private void initPopupWindow() {
		// With the popup not focusable, but needing the input method and resizing for it, typing
		// continues in mCET while the dropdown is shown.
		mSerchMsgPop.getPopupWindow().setFocusable(false);
		mSerchMsgPop.getPopupWindow().setInputMethodMode(
				PopupWindow.INPUT_METHOD_NEEDED);
		mSerchMsgPop.getPopupWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mCET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				LogUtil.getLogger().d("arg0=" + arg0.toString());
				// When Utility.isData accepts the text, the dropdown is shown once and re-filtered
				// on every change. Otherwise it is dismissed. Focus is then handed back to the
				// edit text.
				if (Utility.isData(arg0.toString())) {
					if (!mSerchMsgPop.getPopupWindow().isShowing()) {
						mSerchMsgPop.getPopupWindow().showAsDropDown(mCET, 0,
								0);
					}
					mSerchMsgPop.sortFriend(arg0.toString());
				} else {
					mSerchMsgPop.getPopupWindow().dismiss();
				}
				mCET.requestFocus();
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
	}

	/**
	 * Only FRIEDNADDSTATUS is handled, and its msg.obj must be a String mobile number. The number
	 * is stored in the field because the 1005 SMS step, the 8020 parameters and init all read it
	 * later. A newer message overwrites it, even mid-chain.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case FRIEDNADDSTATUS:
				mobile = (String) msg.obj;
				RequestParams requestParams = new RequestParams();
				requestParams.addQueryStringParameter("mobile", mobile);
				httprequest(HttpRequest.HttpMethod.POST, 1004,
						requestParams, "/user/isbbuser");
				break;
			default:
				break;
			}
		}

	};

	public void onResume() {
		super.onResume();
		// Re-running the merge on every resume refreshes names and statuses from the database each
		// time the screen returns.
		searchFriends(BaseApplication.allFreindsList);
	}

	@Override
	public void onPause() {
		// The popup is dismissed on pause so that it is not left showing over a hidden activity.
		mSerchMsgPop.getPopupWindow().dismiss();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mSerchMsgPop.getPopupWindow().dismiss();
		BaseApplication.findFriendsActivityList.remove(this);
		BaseApplication.invitedActivityList.remove(this);
	}

	@Override
	public void onHeadClick(int id) {

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {

		default:
			break;
		}
	}

	/**
	 * The type argument comes back as requestType and selects the branch: 1004 is the membership
	 * check, 1005 the invite URL, and 8020 the user lookup. Failures are only logged, and a
	 * non-zero code is silently ignored.
	 */
	private void httprequest(HttpRequest.HttpMethod mtype, final int type,
			RequestParams params, String url) {
		BBHttpClient.getInstance().get(mtype, type, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart(int currentType) {
						super.onStart(currentType);
						showLoadingDialog();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						showLoadingDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtil.getLogger().e(error);
						dismissLoadingDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo,
							int code, String msg, String data, int requestType) {
						dismissLoadingDialog();
						if (code == 0) {
							switch (requestType) {
							case 1004:
								IsBangBangUserEntity ent = ParseJson
										.parseJson2IsBangBangUserEntity(data);
								// An isbbuser value of "0" means the number is not a member, so an
								// invite URL is fetched. Any other value goes on to the user
								// lookup for the same number.
								if (ent.getIsbbuser().equals("0")) {
									showCustomToast("该用户现在还不是邦众用户，您可以通过发送邀请短信，邀请该用户安装邦众APP，该用户安装并注册成功后将会成为您的下线");
									httprequest(HttpRequest.HttpMethod.GET,
											1005, null,
											"/tier/holdappurl");
								} else {
									RequestParams params = new RequestParams();
									params.addQueryStringParameter(
											"mobile", mobile);
									httprequest(HttpRequest.HttpMethod.POST,
											8020, params,
											"/sns/getuser");
								}
								break;
							case 1005:
								if (!Utility.isData(data)) {
									showCustomToast("没有数据");
									return;
								}
								try {
									JSONObject json = new JSONObject(data);
									// A missing "appURL" key throws JSONException, which is caught
									// and shown as a data-error toast. A value found opens the SMS
									// composer for the stored mobile, with the URL as the body.
									mStrTail = json.getString("appURL");
									if (mStrTail != null) {
										Uri uri = Uri.parse("smsto:" + mobile);
										Intent intent = new Intent(
												Intent.ACTION_SENDTO, uri);
										intent.putExtra("sms_body", mStrTail);
										startActivity(intent);
									}
								} catch (JSONException e) {
									showCustomToast("数据错误");
									e.printStackTrace();
								}
								break;
							case 8020:
								init(data);
								break;
							default:
								break;
							}
						}
					}

				});
	}

	/**
	 * Only isfrnd 0 leads on, opening FriendsVerifyActivity with verifyType 5. Values 1 to 3 each
	 * show a toast, and any other value does nothing.
	 */
	private void init(String data) {
		if (!Utility.isData(data)) {
			showCustomToast("没有好友信息");
			return;
		}
		FriendInfoEntity entity = ParseJson.parseJson2FriendInfoEntity(data);
		switch (entity.getIsfrnd()) {
		case 0:
			showCustomToast("添加为社交好友");
			Intent intent = new Intent(FriendAddActivity.this,
					FriendsVerifyActivity.class);
			intent.putExtra("frienduserid", entity.getUserid());
			intent.putExtra("verifyType", 5);
			intent.putExtra("mobile", mobile);
			intent.putExtra("nickname", entity.getNickname());
			// The result for REQUEST_CODE reaches onActivityResult below, which only calls super,
			// so this screen stays open whatever the verify screen returns.
			startActivityForResult(intent, REQUEST_CODE);
			break;
		case 1:
			showCustomToast("已经是好友");
			break;
		case 2:
			showCustomToast("正在邀请中");
			break;
		case 3:
			showCustomToast("好友正在邀请我");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
