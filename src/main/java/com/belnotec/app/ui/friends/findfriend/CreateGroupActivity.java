/*
 * Takes a group name and creates a work group on the server, using the colour code passed in under
 * "color" by the colour picker in AddFriendsGroupActivity. On a successful reply, the returned
 * group and its members are written to the local database. A dialog then offers to close, or to go
 * on to FindFriendsActivity to invite friends into the new group. The groupId field carries the
 * new group's id from the reply into that dialog's button handler. While alive, the screen sits in
 * the shared findFriendsActivityList, which lets FindFriendsActivity close it after members are
 * added.
 */
package com.belnotec.app.ui.friends.findfriend;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.belnotec.app.db.DBManger;
import com.belnotec.app.entity.GroupEntity;
import com.belnotec.app.entity.GroupMemberEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.ParseJson;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.BaseDialog;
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
 * 创建工作群
 * 
 */
public class CreateGroupActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText groupName;
	private Button cancel, determine;
	private String groupId;
	@Override
	protected void onCreate(Bundle arg0) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_creategroup);
		super.onCreate(arg0);
		BaseApplication.findFriendsActivityList.add(this);
	}

	@Override
	public void onHeadClick(int judge) {
	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.my_devices_title_view, this);
		groupName = (EditText) findViewById(R.id.groupName);
		cancel = (Button) findViewById(R.id.cancel);
		determine = (Button) findViewById(R.id.determine);
	}

	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "创建社交工作群");
		cancel.setOnClickListener(this);
		determine.setOnClickListener(this);
	}

	@Override
	protected void ThirdInitAction() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;
		case R.id.determine:
			// An empty name stops here with a toast, and no request is sent.
			if (Utility.isEditTextNull(groupName)) {
				showCustomToast("请填写群名称");
				break;
			}
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("groupname", groupName.getText()
					.toString());
			// The photo is always sent empty; only the name and the colour carry data.
			params.addQueryStringParameter("groupphoto", "");
			params.addQueryStringParameter("color", getIntent().getStringExtra("color"));
			httprequest(HttpRequest.HttpMethod.POST, 8002, params,
					"/sns/newgroup");
			break;
		}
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
		// When checkAndShowNetworkState returns false, nothing is sent and none of the callbacks
		// run.
		if (checkAndShowNetworkState()) {
			BBHttpClient.getInstance().get(mtype, type, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onStart(int currentRequestType) {
							super.onStart(currentRequestType);
							// The loading dialog shown here is dismissed again in both onFailure
							// and onSuccess.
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
							// Code 0 is the only success path; any other code goes to
							// showPublicFalureDialog with the server's message.
							if (code == 0) {
								GroupEntity groupBean = 
										ParseJson
										.parseJson2GroupEntity(result);
								// A reply that parses to null skips the database writes but still
								// reaches the success dialog below, with groupId keeping its
								// earlier value.
								if (groupBean != null) {
									DBManger
											.getInstance(mApplication)
											.insert(groupBean);
									List<GroupMemberEntity> members = 
											groupBean.getMembers();
									// Kept in a field because the dialog's button handler runs
									// later and needs the id.
									groupId = groupBean
											.getGroupid();
									if (members != null) {
										DBManger
												.getInstance(
														mApplication)
												.addGroupMemberEntity(
														members,
														groupId);

									}
								}

								// Both buttons finish this screen; only the second one starts
								// FindFriendsActivity.
								final BaseDialog dialog = new BaseDialog(
										CreateGroupActivity.this);
								dialog.getDialog(
										"恭喜您，已成功创建工作群。现在去拉人吧！", "取消",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialogInterface,
													int which) {
												dialog.dismiss();
												defaultFinish();
											}
									}, "这就去",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialogInterface,
													int which) {
												Intent intent = new Intent(
														CreateGroupActivity.this,
														FindFriendsActivity.class);
												intent.putExtra(
														"groupid",
														groupId);
												intent.putExtra(
														"groupname",
														groupName.getText()
																.toString());
												// role 1 and isNewGroup true make
												// FindFriendsActivity open the group chat after
												// members are added, passing this role on to it.
												intent.putExtra(
														"role",
														1);
												intent.putExtra("isNewGroup", true);
												startActivity(intent);
												dialog.dismiss();
												defaultFinish();
											}
									});
								dialog.show();
							} else {
								showPublicFalureDialog(code, message);

							}

						}

					});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the add in onCreate, so the list keeps no destroyed screen.
		BaseApplication.findFriendsActivityList.remove(this);
	}
}
