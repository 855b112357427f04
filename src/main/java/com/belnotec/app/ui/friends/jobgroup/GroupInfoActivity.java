/*
 * Activity showing a job group's details: its name, a color label, a member grid with counts, a
 * switch for receiving messages, and actions to rename, clear history or leave. ThirdInitAction
 * reads groupid, groupname and role from the launching intent, loads the group and its members
 * from the local database, and builds the grid adapter over a shared member list. Member edits,
 * renames and admin-change broadcasts later reload that list in place and refresh the adapter.
 * Leaving posts to the server, and only a successful response deletes the local group, broadcasts
 * the change and finishes with RESULT_CODE_EXIT.
 */
package com.belnotec.app.ui.friends.jobgroup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnotec.app.adapter.GroupmemberAdapter;
import com.belnotec.app.db.DBManger;
import com.belnotec.app.entity.FriendChatAccountEntity;
import com.belnotec.app.entity.GroupChatMsgEntity;
import com.belnotec.app.entity.GroupEntity;
import com.belnotec.app.entity.GroupMemberEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseDialog;
import com.belnotec.app.ui.friends.findfriend.FindFriendsActivity;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.ui.view.TouchSwitchButton;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.Utility;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupInfoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Has the same value as REQUEST_CODE, so onActivityResult can tell a member-removal result
	 * from a rename or add result only by its result code.
	 */
	private static final int REQUEST_CODE_DELE=3;
	private TextView groupName,deleRecord,exitGroup;
	private String groupid,groupname;
	private GroupEntity mGroupEntity;
	private GridView friendsGridView;
	private GroupmemberAdapter adapter;
	private RelativeLayout modifyGroupName;
	private TextView groupNumber,groupColor;
    private TouchSwitchButton noReceiveMsg;  //是否接受信息
    /**
     * The adapter holds this same list object, and searchMember clears and refills it in place, so
     * a notifyDataSetChanged call is enough to show new members.
     */
    private List<GroupMemberEntity> groupMemberList = Collections.synchronizedList(new ArrayList<GroupMemberEntity>());
	private static final int REQUEST_CODE=3;
	public static final int RESULT_CODE=2;
	public static final int RESULT_CODE_DELE_MSG=5;
	public static final int RESULT_CODE_EXIT=4;
	
	/**
	 * Stays -1 when the intent carries no role. The grid then acts as for an ordinary user, and
	 * the exit button does nothing because only 0 and 1 are handled.
	 */
	private int role=-1;//用户的角色:0 普通用户 1管理员
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Android requires the window feature to be requested before any content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_group_info);
		super.onCreate(savedInstanceState);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.belnotec.app.GROUP_ADMIN_CHANGE_ACTION");
		// Registered here and unregistered in onDestroy, so the admin-change broadcast is only
		// heard while this screen exists.
		this.registerReceiver(MyBroadcastReceiver, filter);
	}
	
	@Override
	public void onHeadClick(int resId) {
		
	}

	@Override
	protected void FirstInitViews() {

		initHeaderView(R.id.my_devices_title_view, this);
		friendsGridView=(GridView)findViewById(R.id.friendsGridView);
		noReceiveMsg = (TouchSwitchButton) findViewById(R.id.noReceiveMsg);
		modifyGroupName=(RelativeLayout)findViewById(R.id.modifyGroupName);
		groupName=(TextView)findViewById(R.id.groupName);
		deleRecord=(TextView)findViewById(R.id.deleRecord);
		exitGroup=(TextView)findViewById(R.id.exitGroup);
		groupNumber=(TextView)findViewById(R.id.groupNumber);
		groupColor = (TextView) findViewById(R.id.groupColor);
	}

	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "群信息");
		modifyGroupName.setOnClickListener(this);
		deleRecord.setOnClickListener(this);
		exitGroup.setOnClickListener(this);
		
		//是否接收信息
		noReceiveMsg.setOnCheckedChangeListener(new TouchSwitchButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(boolean isChecked) {
				// With no local group row, toggling the switch changes only the UI and is not
				// stored.
				if(mGroupEntity!=null){
					mGroupEntity.setReceiveMsg(isChecked);
					DBManger.getInstance(mApplication).updataGroupNameById(mGroupEntity,"isReceiveMsg");
					
				}
			}
		});
		
		friendsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// For an admin the code treats the last two cells as add and remove. With 7 items,
				// position 5 opens FindFriendsActivity and position 6 opens DeleFriendsActivity.
				// For anyone else, only the last cell, which is add, reacts.
				if(role==1){
					if(position==(adapter.getCount()-2)){
						Intent intent = new Intent(GroupInfoActivity.this,FindFriendsActivity.class);
						intent.putExtra("groupid", groupid);
						intent.putExtra("role", role);
						intent.putExtra("isNewGroup", false);
						startActivityForResult(intent, REQUEST_CODE);
					}else if(position==(adapter.getCount()-1) ){
						Intent intent = new Intent(GroupInfoActivity.this,DeleFriendsActivity.class);
						intent.putExtra("groupid", groupid);
						startActivityForResult(intent, REQUEST_CODE_DELE);
					}
				}
				else{
					if(position==(adapter.getCount()-1) ){
						Intent intent = new Intent(GroupInfoActivity.this,FindFriendsActivity.class);
						intent.putExtra("groupid", groupid);
						intent.putExtra("role", role);
						intent.putExtra("isNewGroup", false);
						startActivityForResult(intent, REQUEST_CODE);
					}
				}
				
			}
		});
	}
	private BroadcastReceiver MyBroadcastReceiver=new BroadcastReceiver(){

		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast with this action promotes the user to admin, reloads the members and
			// redraws the grid with the new role.
			role=1;
			searchMember();
			// The adapter may not exist yet if the broadcast arrives before initGridView has run.
			if(adapter==null){
				adapter = new GroupmemberAdapter(mApplication,GroupInfoActivity.this, groupMemberList,role,groupid);
				friendsGridView.setAdapter(adapter);
			}
			else{
				adapter.setRole(role);
				adapter.notifyDataSetChanged();
			}
			
		}
		
	};
	@Override
	protected void ThirdInitAction() {
		groupid = getIntent().getStringExtra("groupid");
		groupname = getIntent().getStringExtra("groupname");
		// Color code "0" becomes the red label, "1" black and "2" blue. Any other value, or a
		// missing group, leaves the label text unchanged.
		GroupEntity ge = DBManger.getInstance(this).searchGroupById(groupid);
		if (ge != null) {
			if ("1".equals(ge.getColor())) {
				groupColor.setText("黑色工作群");
			} else if ("0".equals(ge.getColor())) {
				groupColor.setText("红色工作群");
			}else if ("2".equals(ge.getColor())) {
				groupColor.setText("蓝色工作群");
			}
		}
		role=getIntent().getIntExtra("role", -1);
		groupName.setText(groupname);
		// The switch defaults to checked, meaning receive messages, when the group is not in the
		// database.
		mGroupEntity = DBManger.getInstance(this).searchGroupById(groupid);
        if (mGroupEntity != null) {
			noReceiveMsg.setChecked(mGroupEntity.isReceiveMsg());
		} else {
			noReceiveMsg.setChecked(true);
		}
        initGridView();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modifyGroupName:
			Intent intent = new Intent(GroupInfoActivity.this,ModifyGroupNameActivity.class);
			intent.putExtra("groupid", groupid);
			intent.putExtra("groupName", groupName.getText().toString());
			startActivityForResult(intent, REQUEST_CODE);
			break;
		case R.id.deleRecord:
			final BaseDialog dialog = new BaseDialog(GroupInfoActivity.this);
			dialog.getDialog("是否清空聊天记录", "取消",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface,int which) {
							 dialog.dismiss();
						}
			}, "确定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface,int which) {
							// The result is set before finishing so the caller gets
							// RESULT_CODE_DELE_MSG and can clear its own view of the chat.
							setResult(RESULT_CODE_DELE_MSG);
							deleteMsg();
							dialog.dismiss();
							defaultFinish();
						}
			});
			dialog.show();
			break;
		case R.id.exitGroup:
			// An admin leaves through adminquitgroup, tagged with request type 8027. An ordinary
			// member leaves through quitgroup, tagged with 8026. The onSuccess handler switches on
			// that tag.
			if(role==1){
				final BaseDialog dialog2 = new BaseDialog(GroupInfoActivity.this);
				dialog2.getDialog("确定删除并退出该群", "取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								dialog2.dismiss();
							}
						}, "确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								RequestParams params = new RequestParams();
								params.addQueryStringParameter("groupid", groupid);
								httprequest(HttpRequest.HttpMethod.POST, 8027,params, "/sns/adminquitgroup");
								// Local history is deleted as soon as the request is issued,
								// before any response, so it is cleared even if leaving the group
								// then fails.
								deleteMsg();
								dialog2.dismiss();
								
							}
		
						});
				dialog2.show();
			}else if(role==0){
				final BaseDialog dialog2 = new BaseDialog(GroupInfoActivity.this);
				dialog2.getDialog("确定删除并退出该群", "取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								dialog2.dismiss();
							}
						}, "确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								RequestParams params = new RequestParams();
								params.addQueryStringParameter("groupid", groupid);
								httprequest(HttpRequest.HttpMethod.POST, 8026,params, "/sns/quitgroup");
								deleteMsg();
								dialog2.dismiss();
								
							}
		
						});
				dialog2.show();
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * Deletes the group's chat messages and its chat-account rows from the database. Then, for the
	 * cached list under key "group"+groupid, it deletes each voice file the messages reference and
	 * empties the list in place so other holders of that list see it empty.
	 */
	private void deleteMsg() {
		DBManger.getInstance(mApplication).deleteGroupMsgByGid(GroupChatMsgEntity.class, groupid);
		DBManger.getInstance(mApplication).deleteGroupMsgByGid(FriendChatAccountEntity.class, groupid);
		if(mApplication.mMessageListCache.containsKey("group"+groupid)){
			List<GroupChatMsgEntity> gl = (List<GroupChatMsgEntity>) mApplication.mMessageListCache.get("group"+groupid);
			for (GroupChatMsgEntity gcme : gl) {
				if(!Utility.isNullOrEmpty(gcme.getVoice())){
					File file = new File(gcme.getVoice());
                    file.delete();
				}
			}
			
			// The list is cleared only after the file loop, because the loop reads voice paths
			// from those same entries.
			mApplication.mMessageListCache.get("group"+groupid).clear();
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After a rename, the new name is written back into the launching intent and returned with
		// ChatGroupActivity.RESULT_CODE, so the chat screen can update its title.
		if(requestCode==REQUEST_CODE && resultCode==RESULT_CODE){
			groupname =data.getStringExtra("newGroupName");
			groupName.setText(groupname);
			Intent intent = getIntent();
			intent.putExtra("groupname", groupname);
			setResult(ChatGroupActivity.RESULT_CODE, intent);
		}else if((requestCode==REQUEST_CODE_DELE && resultCode==DeleFriendsActivity.RESULT_CODE)||resultCode==16){
			searchMember();
			adapter.notifyDataSetChanged(); 
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 提交请求
	 */
	private void httprequest(HttpRequest.HttpMethod mtype, final int type,final RequestParams params,String url) {
		// When the network check fails, no request is sent and no loading dialog appears.
		if(checkAndShowNetworkState()){
			BBHttpClient.getInstance().get(mtype, type, url, params, new RequestCallBack<String>() {
				@Override
				public void onStart(int type) {
					super.onStart(type);
					showLoadingDialog();
				}
	 			@Override
				public void onLoading(long total, long current,boolean isUploading) {
					super.onLoading(total, current, isUploading);
				}
	 			@Override
				public void onFailure(HttpException arg0, String arg1) {
					dismissLoadingDialog();
					showCustomToast(arg0);
				}
				@Override
				public void onSuccess(ResponseInfo<String> arg0, int reqtype,String msg,String result, int type) {
					dismissLoadingDialog();
					LogUtil.getLogger().d("onSuccess=" + result.toString());	
					// A reqtype of 0 means the server accepted the request. Any other value shows
					// the server message in a failure dialog, and the group is kept locally.
					if(reqtype==0){
						switch (type) {
						case 8026:
							//删除数据库的数据
							DBManger.getInstance(mApplication).deleteGroup(groupid);
							DBManger.getInstance(mApplication).deleteGroupMsgByGid(FriendChatAccountEntity.class, groupid);
							sendBroadcast(new Intent("com.belnotec.app.ui_ADD_DELETE_GROUP_ACTION"));
							setResult(RESULT_CODE_EXIT);
							defaultFinish();
						break;
						case 8027:
							// The admin quit path does the same local cleanup as an ordinary
							// member's quit.
							DBManger.getInstance(mApplication).deleteGroup(groupid);
							DBManger.getInstance(mApplication).deleteGroupMsgByGid(FriendChatAccountEntity.class, groupid);
							sendBroadcast(new Intent("com.belnotec.app.ui_ADD_DELETE_GROUP_ACTION"));
							setResult(RESULT_CODE_EXIT);
							defaultFinish();
						break;
						default:
						break;
					    }
					}else{
							showPublicFalureDialog(reqtype, msg);
					}
				}
			});
		}
	}
	
	/**
	 * Must run after groupid and role are set from the intent, because the adapter receives both
	 * when it is created.
	 */
	private void initGridView() {
		searchMember();
		adapter = new GroupmemberAdapter(mApplication,GroupInfoActivity.this, groupMemberList,role,groupid);
		friendsGridView.setAdapter(adapter);
	}

	private void searchMember() {
		// A null result keeps the previous members, while an empty list clears them.
		List<GroupMemberEntity> temp = DBManger.getInstance(this).SearchGroupMemberEntity(groupid);
		if(temp!=null){
			groupMemberList.clear();
			groupMemberList.addAll(temp);
		}
		
		// With 12 members the title reads "群信息(12人)" and the count reads "12/50人".
		getHead().setTitle("群信息(" + groupMemberList.size() + "人)");
		groupNumber.setText(groupMemberList.size()+"/50人");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here matches the registration in onCreate and stops the receiver from
		// outliving the activity.
		unregisterReceiver(MyBroadcastReceiver);
	}
}
