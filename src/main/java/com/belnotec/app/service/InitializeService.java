/*
 * Loads the contact (friend) list and the group list from the server and stores them in the local
 * database. The start intent's "type" extra selects "group", "friend", or both when it is anything
 * else. Each list request is a POST with command 8001 or 8019 that carries the last sync time. A
 * successful response with code 0 is passed to a new thread, which saves the data, sets an
 * application flag and broadcasts a change action. A failed request is repeated once per start,
 * tracked by two flags that are reset on each start.
 */
package com.belnotec.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.belnotec.app.db.DBManger;
import com.belnotec.app.entity.AZSortEntity;
import com.belnotec.app.entity.GroupEntity;
import com.belnotec.app.entity.GroupMemberEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.ParseJson;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.Utility;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

/**
 * 主界面初始化数据
 */
public class InitializeService extends Service {

	/**
	 * One-retry guards, cleared in onStartCommand, so each start allows at most one repeat request
	 * per list.
	 */
	private boolean friendRetried;
	private boolean groupRetried;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		friendRetried = false;
		groupRetried = false;
		String type=intent.getStringExtra("type");
		if("group".equals(type)){
			requestGroupList();
		}else if("friend".equals(type)){
			requestFriendList();
		}else{
			requestGroupList();
			requestFriendList();
		}
		// START_NOT_STICKY: the system will not recreate the service after killing it, so an
		// interrupted load is not resumed automatically.
		return Service.START_NOT_STICKY;
	}

	private void requestFriendList(){
		String timeStr=BaseApplication.getInstance().getFreindsListTime();
		RequestParams params = new RequestParams();
        params.addQueryStringParameter("color", "1024");
        // A null stored sync time is sent as an empty parameter.
        params.addQueryStringParameter("time", timeStr==null?"":timeStr);
		httprequest(HttpRequest.HttpMethod.POST, 8001, params, "/sns/getfriends");
	}

	private void requestGroupList(){
		String timeStr=BaseApplication.getInstance().getGroupListTime();
		RequestParams params = new RequestParams();
        params.addQueryStringParameter("color", "1024");
        params.addQueryStringParameter("time", timeStr==null?"":timeStr);
		httprequest(HttpRequest.HttpMethod.POST, 8019, params, "/sns/grouplist");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	

	/**
	 * 
	 * @param mtype	请求类型（post or get）
	 * @param type	命令
	 * @param params		请求参数
	 * @param url	请求后缀
	 */
	private void httprequest(HttpRequest.HttpMethod mtype, final int type, RequestParams params, String url){
		// While BaseApplication.isGetMsg is false, no request is sent, so there is no callback, no
		// retry, no save and no broadcast.
		if(BaseApplication.isGetMsg){
			BBHttpClient.getInstance().get(mtype, type, url, params,
					new RequestCallBack<String>(){
						@Override
						public void onStart(int code) {
							super.onStart(code);
						}
						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							super.onLoading(total, current, isUploading);
						}
						@Override
						public void onFailure(HttpException error, String msg) {
							// A failure sends the same list request again once per start; its
							// type picks which list.
							if(8001 ==type && !friendRetried){
								friendRetried = true;
								requestFriendList();
							}
							if(8019 ==type && !groupRetried){
								groupRetried = true;
								requestGroupList();
							}
						}
						@Override
						public void onSuccess(ResponseInfo<String> resultInfo, int code , String resultMsg ,String resultJson ,int httptype) {
							// Only result code 0 is saved. Other codes are dropped without a
							// retry, and an unrecognised httptype is ignored.
							if (code == 0) {
								switch (httptype) {
								case 8001:
									new Thread(new Friend_GroupListRunnable(resultJson, 8001)).start();
									break;
								case 8019:
									new Thread(new Friend_GroupListRunnable(resultJson, 8019)).start();
									break;		
								}
							}
						}
					});
		}
	}
	
	/**
	 * Carries the response JSON and its command code off the HTTP callback thread. Code 8001 saves
	 * friends, 8019 saves groups, and any other code does nothing.
	 */
	class Friend_GroupListRunnable implements Runnable{
		private String json;
		private int type;
		public Friend_GroupListRunnable(String json, int type){
			this.json = json;
			this.type = type;
		}
		@Override
		public void run() {
			if(type == 8001)
				savaFriendsList(json);
			else if(type == 8019)
				savaGroupAndMemberList(json);
		}
	}
	
	/**
	 * 保存通讯录数据
	 * @param jsonString
	 */
	private void savaFriendsList(String jsonString){
		// If the JSON fails Utility.isData, nothing is saved, the init flag stays unset and no
		// broadcast is sent.
		if (Utility.isData(jsonString)) {
			List<AZSortEntity> entity = ParseJson.parseJson2AZSortEntity(jsonString);
			// If parsing gives null, the stored friends are wiped only when parseJson2Time returns
			// 1; any other state leaves the database as it is. In both cases the flag is set and
			// the broadcast is sent.
			if (entity == null) {
				int state = ParseJson.parseJson2Time(jsonString);
				if (state == 1) {
					DBManger.getInstance(this).deleteAllAZSortEntity();
				}
			} else {
				DBManger.getInstance(this).savaAZSortEntity(entity);
			}
			BaseApplication.getInstance().initFreind = true;
			Intent intent = new Intent("com.belnotec.app.ui_FRIENDS_CHANGE_ACTION");
			sendBroadcast(intent);
		}
	}
	
	/**
	 * 保存群组数据
	 * @param jsonString
	 */
	private void savaGroupAndMemberList(String jsonString){
		if (Utility.isData(jsonString)) {
			 List<GroupEntity> 	list = ParseJson
					.parseJson2GroupList(jsonString);
			LogUtil.getLogger().i(list);
			if (list == null) {
				int state = ParseJson.parseJson2Time(jsonString);
				if (state == 1) {
					DBManger.getInstance(this).deleteGroupEntity();
				}
			} else {
				DBManger.getInstance(this).savaGroupEntity(list);
				// For each group, a null member list deletes that group's stored members;
				// otherwise the list replaces them through savaGroupMemberEntity.
				for (int i = 0; i < list.size(); i++) {
					List<GroupMemberEntity> memberList = list.get(i)
							.getMembers();
					if (memberList == null) {
						DBManger.getInstance(this)
								.deleteGroupMemberEntity(list.get(i)
										.getGroupid());
					} else {
						DBManger.getInstance(this).savaGroupMemberEntity(
								memberList, list.get(i).getGroupid());
					}
				}
			}
			BaseApplication.getInstance().initGroup = true;
			Intent intent = new Intent("com.belnotec.app.ui_GROUP_CHANGE_NAME_ACTION");
			sendBroadcast(intent);
		}
	}

}
