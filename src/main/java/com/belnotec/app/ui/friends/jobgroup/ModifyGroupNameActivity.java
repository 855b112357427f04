/*
 * Renames a group: the current name arrives in the "groupName" extra, and on confirm the new name
 * is POSTed with the "groupid" extra to /sns/modgroupname. When the response code is 0, it writes
 * the name into the local group and chat account tables, broadcasts the rename action
 * GroupListFragment listens for, and hands the new name back to the caller as the result.
 */
package com.belnotec.app.ui.friends.jobgroup;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.belnotec.app.db.DBManger;
import com.belnotec.app.entity.GroupEntity;
import com.belnotec.app.htttp.BBHttpClient;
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

/** @Description 修改群组名称 */
public class ModifyGroupNameActivity extends BaseActivity implements View.OnClickListener {
	private EditText newGroupName;
	private Button determine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏
		// This follows requestWindowFeature because Android requires window features to be
		// requested before content is set.
		setContentView(R.layout.activity_modify_group_name);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.my_devices_title_view, this);
		newGroupName = (EditText) findViewById(R.id.newGroupName);
		determine = (Button) findViewById(R.id.determine);
	}

	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "群聊名称");
		determine.setOnClickListener(this);
	}

	@Override
	protected void ThirdInitAction() {
		// setFilters replaces the whole filter array, so any filter declared in the layout no
		// longer applies.
		newGroupName.setFilters(new InputFilter[] { Utility.getEmojiFilter() });
		String groupName = getIntent().getStringExtra("groupName");
		newGroupName.setText(groupName);
	}

	@Override
	public void onHeadClick(int id) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.determine:
			// An empty name ends here with a toast and sends no request.
			if (Utility.isEditTextNull(newGroupName)) {
				showCustomToast("请输入新群名");
				return;
			}
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("groupid", getIntent().getStringExtra("groupid"));
			params.addQueryStringParameter("groupname", newGroupName.getText().toString());
			Log.i("log", getIntent().getStringExtra("groupid") + ";" + newGroupName.getText().toString());
			// 8018 is passed through as the request type for BBHttpClient; the call goes out as
			// POST even though the client method is named get.
			httprequest(HttpRequest.HttpMethod.POST, 8018, params, "/sns/modgroupname");
			break;
		default:
			break;
		}
	}

	private void httprequest(HttpRequest.HttpMethod mtype, int type, RequestParams params, String url) {
		// When checkAndShowNetworkState returns false, no request is made and no loading dialog
		// appears.
		if (checkAndShowNetworkState()) {
			BBHttpClient.getInstance().get(mtype, type, url, params, new RequestCallBack<String>() {
				@Override
				public void onStart(int currentType) {
					super.onStart(currentType);
					showLoadingDialog();
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					super.onLoading(total, current, isUploading);
				}

				@Override
				public void onFailure(HttpException exception, String arg1) {
					dismissLoadingDialog();
					showCustomToast(exception);
				}

				@Override
				public void onSuccess(ResponseInfo<String> response, int code, String msg, String body, int requestType) {
					dismissLoadingDialog();
					LogUtil.getLogger().d("onSuccess=" + body.toString());
					// Only code 0 counts as success; any other code shows the server's msg through
					// showPublicFalureDialog and leaves the screen open.
					if (code == 0) {
						// Reusing the launching intent means the result carries the original
						// extras plus "newGroupName".
						Intent intent = getIntent();
						String gid = getIntent().getStringExtra("groupid");
						intent.putExtra("newGroupName", newGroupName.getText().toString());
						// The caller reads RESULT_CODE and the "newGroupName" extra.
						setResult(GroupInfoActivity.RESULT_CODE, intent);
						GroupEntity entity = new GroupEntity();
						entity.setGroupid(gid);
						entity.setGroupname(newGroupName.getText().toString());
						// Both local tables are updated directly, so the list and chat entries
						// show the new name without a refetch.
						DBManger.getInstance(mApplication).updataGroupNameById(entity, "groupname");
						DBManger.getInstance(mApplication).UpateFriendChatAccountEntityByGid(gid, newGroupName.getText().toString());
						// This broadcast makes GroupListFragment requery its list and rebuild its
						// search popup.
						sendBroadcast(new Intent("com.belnotec.app.ui_GROUP_CHANGE_NAME_ACTION"));
						defaultFinish();
					} else {
						showPublicFalureDialog(code, msg);
					}
				}
			});
		}

	}

}
