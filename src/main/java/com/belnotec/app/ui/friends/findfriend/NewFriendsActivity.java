/*
 * Lists incoming friend invitations and handles agreeing to or rejecting each one. ThirdInitAction
 * fetches /sns/getinvitations (8030). initListView merges that server list with locally stored
 * invitations whose user already exists as a friend. mHandler takes messages whose arg1 is a row
 * index. Agreeing opens FriendsVerifyActivity for a result. Rejecting posts /sns/refusefriend
 * (8005) and, on success, marks the row with status 5. The field position ties each action to its
 * later outcome in onActivityResult, the broadcast receiver and the reject result.
 */
package com.belnotec.app.ui.friends.findfriend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.ListView;

import com.belnotec.app.adapter.NewFriendsMsgAdapter;
import com.belnotec.app.db.DBManger;
import com.belnotec.app.entity.AZSortEntity;
import com.belnotec.app.entity.One2OneInviteMsgEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.ParseJson;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.Utility;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

/**
 * 新的朋友
 */
public class NewFriendsActivity extends BaseActivity {
	private ListView listView;
	private NewFriendsMsgAdapter adapter;
	public static final int AGREE_HTTP_WHAT = 1;
	/**
	 * AGREE_HTTP_WHAT and REJRCT_HTTP_WHAT are public message codes for mHandler, each carrying
	 * the row index in arg1. mHandler is also passed to the adapter.
	 */
	public static final int REJRCT_HTTP_WHAT = 2;
	/**
	 * Sent after request 8005 succeeds.
	 */
	private static final int REJRCT_HTTP_RESULIT_WHAT = 3;
	/**
	 * Passed to startActivityForResult and checked again in onActivityResult.
	 */
	private static final int REQUEST_START_FRIENDS_VERIFY_CODE = 5;// 跳转到验证界面
	private List<One2OneInviteMsgEntity> msgList;
	/**
	 * Row of the most recent agree or reject. Later results and broadcasts update the row stored
	 * here.
	 */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_new_friends);
		// 注册广播
		receiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.belnotec.app.ui.AGREE_FRIEND_INVITE_ACTION");
		// The receiver is registered in onCreate and unregistered in onDestroy, matching the
		// activity's lifetime.
		registerReceiver(receiver, filter);
		super.onCreate(savedInstanceState);
		// Joining this list lets FriendsVerifyActivity finish this screen after a successful 8006.
		// onDestroy removes it again.
		BaseApplication.invitedActivityList.add(this);
	}

	@Override
	public void onHeadClick(int r) {

	}

	@Override
	protected void FirstInitViews() {
		// 标题
		initHeaderView(R.id.my_devices_title_view, this);
		listView = (ListView) findViewById(R.id.newFriendsListView);
	}

	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "新朋友");
	}

	@Override
	protected void ThirdInitAction() {
		// No parameters are sent; the server returns the invitations for the current session.
		httprequest(HttpRequest.HttpMethod.POST, 8030, null, "/sns/getinvitations");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_CODE reply to this screen's own request changes a row. That row gets
		// status 4 and its message entity is stored locally.
		if (requestCode == REQUEST_START_FRIENDS_VERIFY_CODE
				&& resultCode == FriendsVerifyActivity.RESULT_CODE) {
			// 修改状态,插入数据
			adapter.changStatus(position, 4);
			DBManger.getInstance(NewFriendsActivity.this).insert(
					msgList.get(position));
		}
	}

	private void httprequest(HttpRequest.HttpMethod httpMethod, final int requestCode,
			RequestParams params, String url) {
		if (checkAndShowNetworkState()) {
			BBHttpClient.getInstance().get(httpMethod, requestCode, url,
					params, new RequestCallBack<String>() {

						@Override
						public void onStart(int category) {
							super.onStart(category);
							showLoadingDialog();
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							super.onLoading(total, current, isUploading);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							dismissLoadingDialog();
							showCustomToast(error);
						}

						@Override
						public void onSuccess(ResponseInfo<String> response,
								int resultCode, String resultMsg, String result,
								int category) {
							dismissLoadingDialog();
							LogUtil.getLogger().d(
									"onSuccess=" + result.toString());
							Log.i("onSuccess", resultMsg + ";" + result);
							if (resultCode == 0) {
								// Only 8005 and 8030 are sent from this class. 8005 hands off to
								// mHandler, and 8030 builds the list.
								switch (category) {
								case 8005:
									mHandler.sendEmptyMessage(REJRCT_HTTP_RESULIT_WHAT);
									break;
								case 8030:
									initListView(result);
									break;
								default:
									break;
								}
							} else {
								showPublicFalureDialog(resultCode, resultMsg);
							}
						}

					});
		}
	}

	/**
	 * 获取消息列表
	 * 
	 * @param result
	 */
	private void initListView(String result) {
		// If the result holds no data, msgList and the adapter are not set and the list stays
		// empty.
		if (Utility.isData(result)) {
			msgList = ParseJson.parseJson2One2OneInviteMsgEntityList(result);
			// 本地邀请记录中已是好友的加入列表
			List<One2OneInviteMsgEntity> list = DBManger.getInstance(
					mApplication).Search(One2OneInviteMsgEntity.class);
			// Each stored invitation is appended only when a friend record with the same user id
			// exists. So invitations already accepted still appear next to the server's pending
			// ones.
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					AZSortEntity entity = DBManger.getInstance(mApplication)
							.SearchAZSortEntityByUserid(list.get(i).getUserid()+"");
					if (entity != null && (list.get(i).getUserid()+"").equals(entity.getUserid())) {
						msgList.add(list.get(i));
					}
				}
			}
			adapter = new NewFriendsMsgAdapter(BaseApplication.getInstance(),
					this, msgList, mHandler);
			listView.setAdapter(adapter);
		}
	}

	/**
	 * This handler is created with the activity on the UI thread. Its messages therefore run
	 * there, including the network call started for a reject.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case AGREE_HTTP_WHAT:
				// 处理同意事件
				position = message.arg1;
				Intent intent = new Intent(NewFriendsActivity.this,
						FriendsVerifyActivity.class);
				// FriendsVerifyActivity reads these extras: the id, name, avatar and mobile fill
				// its request and its local friend record.
				intent.putExtra("frienduserid", msgList.get(message.arg1)
						.getUserid()
						+ "");
				intent.putExtra("nickname", msgList.get(message.arg1)
						.getNickname()
						+ "");
				intent.putExtra("headurl", msgList.get(message.arg1).getHeadurl()
						+ "");
				intent.putExtra("mobile", msgList.get(message.arg1).getMobile());
				// IS_VERIFYED makes the verify screen call 8006 with the entered name as alias.
				intent.putExtra("verifyType", FriendsVerifyActivity.IS_VERIFYED);
				startActivityForResult(intent,
						REQUEST_START_FRIENDS_VERIFY_CODE);
				break;
			case REJRCT_HTTP_WHAT:
				// 处理拒绝事件
				position = message.arg1;
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("frienduserid", msgList.get(
						position).getUserid()
						+ "");
				httprequest(HttpRequest.HttpMethod.POST, 8005, params,
						"/sns/refusefriend");
				break;
			case REJRCT_HTTP_RESULIT_WHAT:
				// 处理拒绝返回结果
				adapter.changStatus(position, 5);
				DBManger.getInstance(mApplication).insert(
						msgList.get(position));
				break;
			default:
				break;
			}
		}

	};

	private MyBroadcastReceiver receiver;

	private class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.getLogger().i("同意邀请");
			// 修改状态,插入数据
			adapter.changStatus(position, 4);
			DBManger.getInstance(NewFriendsActivity.this).insert(
					msgList.get(position));
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(receiver);
		BaseApplication.invitedActivityList.remove(this);
	}


}
