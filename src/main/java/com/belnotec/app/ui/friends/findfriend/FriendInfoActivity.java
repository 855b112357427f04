/*
 * Shows the profile of the user whose number arrives in the "telephone" extra. ThirdInitAction
 * posts it to /sns/getuser, and init fills in the avatar, the nickname and the add button
 * according to isfrnd. The button opens FriendsVerifyActivity only while isfrnd is 0. A result
 * code of 4 from that screen also closes this one.
 */
package com.belnotec.app.ui.friends.findfriend;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnotec.app.entity.FriendInfoEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.ParseJson;
import com.belnotec.app.htttp.RequestConstant;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.Utility;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class FriendInfoActivity extends BaseActivity {
	private ImageView head;
	private TextView telephone;
	private Button addFriend;
	private FriendInfoEntity entity;
	private static final int REQUEST_CODE = 12;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 // Android requires requestWindowFeature to be called before setContentView, so this line
		 // has to stay first.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_friend_info);
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onHeadClick(int id) {
		
	}
	@Override
	protected void FirstInitViews() {
		// 头
		initHeaderView(R.id.my_devices_title_view, this);
		
		head = (ImageView) findViewById(R.id.head);
		telephone = (TextView) findViewById(R.id.telephone);
		addFriend = (Button) findViewById(R.id.addFriend);
	}
	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "详细信息");
		addFriend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The entity field is only set by init after a successful response. For isfrnd
				// values 2 and 3 a tap does nothing.
				if (entity.getIsfrnd() == 0) {
					Intent intent = new Intent(
							FriendInfoActivity.this,
							FriendsVerifyActivity.class);
					intent.putExtra("frienduserid", entity.getUserid());
					intent.putExtra("verifyType", 5);
					// The mobile number is taken from the launching intent, not from the fetched
					// entity.
					intent.putExtra("mobile", getIntent().getStringExtra("telephone"));
					intent.putExtra("nickname", entity.getNickname());
					intent.putExtra("headurl", entity.getHeadurl());
					startActivityForResult(intent, REQUEST_CODE);
				}
				
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode==REQUEST_CODE) {
			// Only result code 4 for this request closes the screen; any other outcome leaves the
			// profile open.
			if (resultCode==4) {
				defaultFinish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void ThirdInitAction() {
		RequestParams params = new RequestParams();
		// The launching intent's "telephone" extra is sent as the "mobile" query parameter.
		params.addQueryStringParameter("mobile",
				 getIntent().getStringExtra("telephone"));
		httprequest(HttpRequest.HttpMethod.POST, 8020, params,
				"/sns/getuser");
	}
	private void httprequest(HttpRequest.HttpMethod mType, final int type,
			RequestParams params, String url) {
		// Without a network no request is sent, so the views keep their layout state.
		if (!checkAndShowNetworkState()) {
			return;
		}
		BBHttpClient.getInstance().get(mType, type, url, params,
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
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissLoadingDialog();
						showCustomToast(error);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo,
							int code, String msg, String data, int requestType) {
						dismissLoadingDialog();
						LogUtil.getLogger().d("onSuccess=" + data.toString());
						if (code == 0) {

							init(data);
						} else {
							// A non-zero code is passed with its message to
							// showPublicFalureDialog, and init is skipped.
							showPublicFalureDialog(code, msg);
						}
					}

				});
	}
	/**
	 * Empty data shows a toast and leaves the entity unset. Otherwise it reveals the three views,
	 * loads the avatar from the URL that RequestConstant.getImageURL builds from headurl, and
	 * labels the button by isfrnd.
	 */
	private void init(String data) {
		if (!Utility.isData(data)) {
			showCustomToast("没有好友信息");
			return;
		}
		Log.i("log", data);
		entity = ParseJson.parseJson2FriendInfoEntity(data);
		head.setVisibility(View.VISIBLE);
		telephone.setVisibility(View.VISIBLE);
		addFriend.setVisibility(View.VISIBLE);
		mApplication.mBitmapUtils.display(head, RequestConstant.getImageURL(entity.getHeadurl()));
		// The view named telephone shows the nickname, not the number.
		telephone.setText(entity.getNickname());
		switch (entity.getIsfrnd()) {
		case 0:
			addFriend.setText("添加为社交好友");
			break;
		case 1:
			// For an existing friend the button is hidden, so no add action is offered.
			addFriend.setVisibility(View.GONE);
			break;
		case 2:
			addFriend.setText("正在邀请中");
			break;
		case 3:
			addFriend.setText("好友正在邀请我");
			break;
		default:
			break;
		}
		
	}
	
}
