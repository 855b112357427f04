/*
 * Polls a server for pending messages each time the service is started with a working network,
 * applies each message to the local database and notifies the UI through broadcasts. onStart
 * checks connectivity and calls cycleRequest, which posts the saved "messagetime" as request type
 * 8000; the callback accepts the reply only when its userid matches the current user and
 * resultCode is 0. PraseMessageData advances the stored time, then parseJson2Message routes each
 * entry of "msgs" by its numeric type to a prase handler. The group handlers all end in
 * save201_205Msg, which shares the application's mMessageListCache with the UI. Other paths upload
 * stored device records (request 7019) and fetch a router key and send it back (900001/900002).
 */
package com.belnotec.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import com.belnotec.app.db.DBManger;
import com.belnotec.app.entity.AZSortEntity;
import com.belnotec.app.entity.ChangeNickHeadUrlMsgEntity;
import com.belnotec.app.entity.ChatOne2OneMsgEntity;
import com.belnotec.app.entity.FriendChatAccountEntity;
import com.belnotec.app.entity.GroupChatMsgEntity;
import com.belnotec.app.entity.GroupEntity;
import com.belnotec.app.entity.GroupMemberEntity;
import com.belnotec.app.entity.LiveHonerInfoEntity;
import com.belnotec.app.entity.MessageEntity;
import com.belnotec.app.entity.One2OneInviteMsgEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.ParseJson;
import com.belnotec.app.htttp.RequestConstant;
import com.belnotec.app.ui.aatest.WifiTestActivity;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.NetWorkUtils;
import com.belnotec.app.utils.Utility;
import com.belnotec.app.utils.WifiUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkService extends Service {
	/**
	 * Set once in onCreate; the handlers read its userId and mMessageListCache, so it must be
	 * assigned before any request callback runs.
	 */
	private BaseApplication mApplication;
	/** 网络工具统一引入类 */
	private NetWorkUtils mBASENetWorkUtils;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound; it only does work through
		// startService.
		return null;
	}

	@Override
	public void onCreate() {
		LogUtil.getLogger().d("执行WorkService oncreate：");
		super.onCreate();
		// checkAndShowNetworkState reads this instance, so every request path depends on onCreate
		// having run first.
		mBASENetWorkUtils = new NetWorkUtils(this);
		mApplication = (BaseApplication) getApplication();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		LogUtil.getLogger().d("执行WorkService onStart：");
		NetWorkUtils netWorkUtils = new NetWorkUtils(this);
		if (netWorkUtils.CheckNetwork()) {
			cycleRequest();
		}
	}

	/**
	 * 循环请求
	 */
	private void cycleRequest() {
		// The stored time is the newest one accepted by PraseMessageData; the server is asked for
		// messages after it.
		LogUtil.getLogger().d("old-time="+BaseApplication.getInstance().getSharedPreferencesValue("messagetime"));
		//循环get
		RequestParams param = new RequestParams();
		param.addQueryStringParameter("time", BaseApplication.getInstance()
				.getSharedPreferencesValue("messagetime"));
		 // 8000 comes back as requestType in onSuccess and is the only value that reaches
		 // PraseMessageData.
		 httprequest(HttpRequest.HttpMethod.POST, 8000, param, "/sns/getmsgs");
		//上传定位信息
		BaseApplication.getInstance().requestLocation();
	}

	/**
	 * Shared request wrapper for the poll and for sendImage; only request type 8000 is acted on,
	 * so a 10015 image upload reply is logged and then dropped, and failures are silently ignored.
	 */
	private void httprequest(final HttpRequest.HttpMethod mtype, final int type,
			RequestParams params, final String url) {
		if (checkAndShowNetworkState()) {
			BBHttpClient.getInstance().get(mtype, type, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onStart(int currentType) {
							super.onStart(currentType);
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							super.onLoading(total, current, isUploading);
						}

						@Override
						public void onFailure(HttpException error,
								String message) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo,
								int resultCode, String message, String data,
								int requestType) {
							LogUtil.getLogger().d(
									"receive data:" + data.toString());
							try {
								// A reply is applied only when its "userid" equals
								// mApplication.userId; if userId is null or differs, the reply is
								// dropped and no result broadcast is sent.
								String userid = ParseJson
										.parseJson2String("userid", data);
								if (mApplication.userId != null
										&& mApplication.userId.equals(userid)) {
									if (resultCode == 0) {
										switch (requestType) {
										case 8000:
											PraseMessageData(data);
											break;
										}
									}
								}
							} catch (Exception e) {
								// Any exception escaping PraseMessageData, such as a non-numeric
								// time, ends here and is only logged.
								LogUtil.getLogger().e(e);
							}
						}
					});
		}
	}

	private void PraseMessageData(String data) {
		try {
			JSONObject data1 = new JSONObject(data);
			LogUtil.getLogger().d("new-time="+data1.optString("time"));
			String time=BaseApplication.getInstance().getSharedPreferencesValue("messagetime");
			// The stored time only moves forward: with 1500 stored, a reply time of 1400 keeps
			// 1500 and 1600 replaces it; with nothing stored, the reply time is saved as is.
			if(Utility.isData(time)){
				if(Long.parseLong(time)<Long.parseLong(data1.optString("time"))){
					//新的时间大于旧的 更新时间
					BaseApplication.getInstance().setSharedPreferencesValue("messagetime", data1.optString("time"));
				 	}
			}else{
				BaseApplication.getInstance().setSharedPreferencesValue("messagetime", data1.optString("time"));
			}
			
		} catch (JSONException e) {
			// A JSON error in the time step is only logged; message parsing below still runs.
			LogUtil.getLogger().e(e);
		}
		if (Utility.isMessageData(data)) {
			parseJson2Message(data);
		} else {
			// No messages still produces a result broadcast, with an empty "dataleft" and the
			// empty-data tag.
			sendMessageInfoBroadcast("", "数据为空");
		}
	}

	/**
	 * 解析Json数据成 Message 实体列表并按类型分别处理
	 * 
	 * @param json
	 */
	private void parseJson2Message(String json) {
		String dataleft = null;
		try {
			JSONObject data = new JSONObject(json);
			JSONArray DataArray = new JSONArray(data.optString("msgs"));
			// Handlers receive the entry re-serialized with toString and parse it again. Types not
			// listed in the switch are skipped.
			for (int i = 0; i < DataArray.length(); i++) {
				JSONObject Msgobject = DataArray.optJSONObject(i);
				int key = Msgobject.optInt("type");
				switch (key) {
				case 101:// 一对一聊天消息
					prase101Data(Msgobject.toString(), "101");
					break;
				case 102:// 一对一 接收方收到二级邀请
					prase102Data(Msgobject.toString(), "102");
					break;
				case 103:// 接收方处理二级邀请
					prase103Data(Msgobject.toString(), null);
					break;
				case 104:// 接收方删除好友
					// Type 104 has its own try so a missing "mobile" skips only that entry. An
					// exception in any other handler ends the whole loop: earlier messages stay
					// applied, later ones are not processed, and the error tag replaces "Success".
					try {
						String mobile = Msgobject.getString("mobile");
						prase104Data(mobile);
					} catch (Exception e) {
						LogUtil.getLogger().e(e);
					}

					break;
				case 105:// 昵称头像
					prase105Data(Msgobject.toString(), "105");
					break;
				case 106:// 发起方删除好友
					prase106Data(Msgobject.toString(), null);
					break;
				case 201:// 群新增成员
					prase201Data(Msgobject.toString(), "201");
					break;
				case 202:// 群成员移除
					prase202Data(Msgobject.toString(), "202");
					break;
				case 203:// 群主删除成员
					prase203Data(Msgobject.toString(), "203");
					break;
				case 204:// 群聊消息
					prase204Data(Msgobject.toString(), "204");
					break;
				case 205:// 群管理员转让
					prase205Data(Msgobject.toString(), "204");
					break;
				case 206:// 群管理员修改群名称
					prase206Data(Msgobject.toString(), null);
					break;
				}
			}
			// "left" is read only after every entry is handled and is passed on in the success
			// broadcast.
			dataleft = data.optString("left");
		} catch (Exception e) {
			LogUtil.getLogger().e(e);
			sendMessageInfoBroadcast("", "数据解析异常");
			return;
		}
		sendMessageInfoBroadcast(dataleft, "Success");
	}

	/**
	 * The contact row is matched by mobile number, not by user id.
	 */
	private void prase104Data(String mobile) {
		// 删除AZSortEntity
		DBManger.getInstance(mApplication).deleteAZSortEntityMobile(mobile);
	}

	/**
	 * Every poll outcome goes out on this one action: "praseTag" holds the status text and
	 * "dataleft" holds the server's "left" value.
	 */
	private void sendMessageInfoBroadcast(String dataleft, String msg) {
		Intent intent = new Intent();
		intent.setAction("com.belnotec.app.alarmmessagebroarcastaction");
		intent.putExtra("praseTag", msg);
		intent.putExtra("dataleft", dataleft);
		sendBroadcast(intent);
	}

	/**
	 * Handles a one-to-one chat message. It stops if a stored message from the same sender already
	 * has this msgid, and writes nothing when the sender is not in the contact table.
	 */
	private void prase101Data(String data, String key) {
		LogUtil.getLogger().d("一对一聊天信息");
		MessageEntity MsgEntity = ParseJson.parseJson2MessageEntity(data);
		List<ChatOne2OneMsgEntity> mLL = DBManger.getInstance(mApplication)
				.SearchByUserId(ChatOne2OneMsgEntity.class,
						MsgEntity.getUid());
		if (mLL != null && mLL.size() > 0) {
			for (ChatOne2OneMsgEntity mm : mLL) {
				// Integer.parseInt throws on a non-numeric msgid, which aborts the rest of the
				// batch in parseJson2Message.
				if (mm.getMsgid() == Integer.parseInt(MsgEntity.getMsgid())) {
					return;
				}
			}
		}
		// 刷新聊天界面
		FriendChatAccountEntity entity = new FriendChatAccountEntity();
		entity.setUserId(MsgEntity.getUid());
		List<AZSortEntity> mList = DBManger.getInstance(
				BaseApplication.getInstance()).SearchByUserId(
				AZSortEntity.class, MsgEntity.getUid());
		if (mList != null && mList.size() > 0) {
			mList.get(0).getIsReceiveMsg();
			entity.setImagePath(mList.get(0).getHeadurl());
			entity.setName(mList.get(0).getNickname());
			entity.setColor(mList.get(0).getColor());
			entity.setAlias(mList.get(0).getAlias());
			entity.setMobile(mList.get(0).getMobile());
			entity.setViewcircle(mList.get(0).getViewcircle());
			entity.setVisitcircle(mList.get(0).getVisitcircle());
			entity.setLastTime(MsgEntity.getTime());
			entity.setType(0);
			// msgtype 0 stores the URL-decoded text as the preview, and 1 to 3 store fixed labels;
			// any other value leaves lastContent unset.
			switch (Integer.parseInt(MsgEntity.getMsgtype())) {
			case 0:
				entity.setLastContent(URLDecoder.decode(MsgEntity.getMsg()));// 文本
				break;
			case 1:
				entity.setLastContent("[语音]");// 语音
				break;
			case 2:
				entity.setLastContent("[视频]");// 视频
				break;
			case 3:
				entity.setLastContent("[图片]");// 图片
				break;
			}

			List<FriendChatAccountEntity> mList1 = DBManger.getInstance(
					mApplication).SearchByUserId(
					FriendChatAccountEntity.class, MsgEntity.getUid());
			if (mList1 != null && mList1.size() > 0) {
				// The unread count builds on the existing chat-list row, so 3 becomes 4; a sender
				// with no row gets a new one with a count of 1.
				entity.setNotCount(mList1.get(0).getNotCount() + 1);
				DBManger.getInstance(mApplication)
						.UpateFriendChatAccountEntity(entity, "userId",
								"color", "imagePath", "name", "alias",
								"lastContent", "mobile", "lastTime","visitcircle", "viewcircle","notCount", "type");
			} else {
				entity.setNotCount(1);
				DBManger.getInstance(this).insert(entity);
			}

			// 写入数据库
			ChatOne2OneMsgEntity msg = new ChatOne2OneMsgEntity();
			msg.setMsgid(Integer.parseInt(MsgEntity.getMsgid()));
			msg.setUserId(MsgEntity.getUid());
			msg.setName(mList.get(0).getNickname());
			msg.setColor(mList.get(0).getColor());
			msg.setAlias(mList.get(0).getAlias());
			msg.setMobile(mList.get(0).getMobile());
			msg.setVisitcircle(mList.get(0).getVisitcircle());
			msg.setViewcircle(mList.get(0).getViewcircle());
			msg.setSendTime(MsgEntity.getTime());
			msg.setMsgFromType(1);
			msg.setHeadUrl(mList.get(0).getHeadurl());
			msg.setMsgType(Integer.parseInt(MsgEntity.getMsgtype()));
			switch (Integer.parseInt(MsgEntity.getMsgtype())) {
			case 0:
				msg.setText(URLDecoder.decode(MsgEntity.getMsg()));
				DBManger.getInstance(this).insert(msg);
				// The "101" cache entry only ever holds the latest message. The old list is
				// cleared before it is replaced, so any UI still holding a reference to it sees it
				// emptied.
				if (mApplication.mMessageListCache.containsKey(key)) {
					mApplication.mMessageListCache.get(key).clear();
				}
				List<MessageEntity> list = new ArrayList<>();
				list.add(MsgEntity);
				mApplication.mMessageListCache.put(key, list);
				sendBroadcast(new Intent(
						"com.belnotec.app.ui.ONE2ONE_MSG_RECEIVER_ACTION"));
				sendBroadcast(new Intent(
						"com.belnotec.app.ui.CHAT_RECORD_MSG_RECEIVER_ACTION"));
				break;
			case 1:
				// Audio and video store the raw msg value as the path, while images are turned
				// into a full URL through RequestConstant.getImageURL.
				msg.setAudioPath(MsgEntity.getMsg());
				DBManger.getInstance(BaseApplication.getInstance())
						.insert(msg);
				if (mApplication.mMessageListCache.containsKey(key)) {
					mApplication.mMessageListCache.get(key).clear();
				}
				List<MessageEntity> list2 = new ArrayList<>();
				list2.add(MsgEntity);
				mApplication.mMessageListCache.put(key, list2);
				sendBroadcast(new Intent(
						"com.belnotec.app.ui.ONE2ONE_MSG_RECEIVER_ACTION"));
				sendBroadcast(new Intent(
						"com.belnotec.app.ui.CHAT_RECORD_MSG_RECEIVER_ACTION"));
				break;
			case 2:
				msg.setVideoPath(MsgEntity.getMsg());
				DBManger.getInstance(this).insert(msg);
				if (mApplication.mMessageListCache.containsKey(key)) {
					mApplication.mMessageListCache.get(key).clear();
				}
				List<MessageEntity> list1 = new ArrayList<>();
				list1.add(MsgEntity);
				mApplication.mMessageListCache.put(key, list1);
				sendBroadcast(new Intent(
						"com.belnotec.app.ui.ONE2ONE_MSG_RECEIVER_ACTION"));
				sendBroadcast(new Intent(
						"com.belnotec.app.ui.CHAT_RECORD_MSG_RECEIVER_ACTION"));
				break;
			case 3:
				msg.setImagePath(RequestConstant.getImageURL(MsgEntity
						.getMsg()));
				DBManger.getInstance(this).insert(msg);
				if (mApplication.mMessageListCache.containsKey(key)) {
					mApplication.mMessageListCache.get(key).clear();
				}
				List<MessageEntity> list3 = new ArrayList<>();
				list3.add(MsgEntity);
				mApplication.mMessageListCache.put(key, list3);
				sendBroadcast(new Intent(
						"com.belnotec.app.ui.ONE2ONE_MSG_RECEIVER_ACTION"));
				sendBroadcast(new Intent(
						"com.belnotec.app.ui.CHAT_RECORD_MSG_RECEIVER_ACTION"));
				break;
			}
		}

	}

	private void prase102Data(String data, String key) {
		ParseJson.parseJson2O2OInviteMsgEntity(data);
	}

	/**
	 * Handles an accepted invitation. Any contact row with the same mobile is deleted before the
	 * insert, so each mobile keeps one row marked as a friend ("1"); a failed delete is logged and
	 * the insert still runs.
	 */
	private void prase103Data(String data, String key) {
		One2OneInviteMsgEntity msgEntity = ParseJson
				.parseJson2O2OInviteMsgEntity(data);

		AZSortEntity entity = new AZSortEntity();
		entity.setUserid(msgEntity.getUid());
		entity.setNickname(msgEntity.getNick());
		entity.setHeadurl(msgEntity.getHeadurl());
		entity.setColor(msgEntity.getColor());
		entity.setTime(msgEntity.getTime());
		entity.setMobile(msgEntity.getMobile());
		entity.setViewcircle(msgEntity.getViewcircle());
		entity.setVisitcircle(msgEntity.getVisitcircle());
		entity.setAlias(msgEntity.getAlias());
		entity.setIsStatus("1");//是好友
		try {
			DBManger.getInstance(mApplication).deleteAZSortEntityMobile(
					entity.getMobile());
		} catch (Exception e) {
			LogUtil.getLogger().e(e);
		}
		DBManger.getInstance(mApplication).insert(entity);
		sendBroadcast(new Intent("com.belnotec.app.ui_FRIENDS_CHANGE_ACTION"));
		// The friend-list time is set from this message's time.
		BaseApplication.getInstance().setFreindsListTime(entity.getTime());
	}

	/**
	 * The new nickname and avatar are written by userid into the contact table, the chat-list
	 * table and the stored one-to-one messages.
	 */
	private void prase105Data(String data, String key) {
		ChangeNickHeadUrlMsgEntity msgEntity1 = ParseJson.parseJson(
				ChangeNickHeadUrlMsgEntity.class, data);
		DBManger.getInstance(mApplication)
				.UpateFriendsAZSortEntityNameAndHeadUrlByuserid(
						msgEntity1.getNick(), msgEntity1.getHeadurl(),
						msgEntity1.getUid());
		DBManger.getInstance(mApplication) .UpateNameAndHeadUrlByuserid("FriendChatAccountEntity",
				msgEntity1.getNick(), msgEntity1.getHeadurl(),
				msgEntity1.getUid());
		DBManger.getInstance(mApplication).UpateChatOne2OneMsgEntityNameAndHeadUrlByuserid("ChatOne2OneMsgEntity",
				msgEntity1.getNick(), msgEntity1.getHeadurl(),
				msgEntity1.getUid());
		
		// The same JSON is parsed a second time as an invite entity to update the contact's
		// nickname and headurl columns; the friends-change broadcast is sent only when that parse
		// returns non-null.
		One2OneInviteMsgEntity msgEntity = ParseJson.parseJson2O2OInviteMsgEntity(data);
		if(msgEntity != null  ){
			AZSortEntity entity = new AZSortEntity();
			entity.setUserid(msgEntity.getUid());
			entity.setNickname(msgEntity.getNick());
			entity.setHeadurl(msgEntity.getHeadurl());
			DBManger.getInstance(this).updataAZSortEntityByuserid(entity,"nickname","headurl");
			sendBroadcast(new Intent("com.belnotec.app.ui_FRIENDS_CHANGE_ACTION"));
		}
	}

	/**
	 * Handles removal of a friend by the other side. It deletes the contact by userid, that
	 * friend's chat-list row and all one-to-one messages with them, then refreshes both the friend
	 * list and the chat record views.
	 */
	private void prase106Data(String data, String key) {
		One2OneInviteMsgEntity msgEntity = ParseJson
				.parseJson2O2OInviteMsgEntity(data);
		AZSortEntity entity = new AZSortEntity();
		entity.setUserid(msgEntity.getUid());
		entity.setTime(msgEntity.getTime());
		DBManger.getInstance(this).deleteAZSortEntity(entity.getUserid());
		DBManger.getInstance(this).DeleteByUserId(
				"FriendChatAccountEntity", entity.getUserid());
		DBManger.getInstance(this).DeleteByUserId(
				"ChatOne2OneMsgEntity", entity.getUserid());
		sendBroadcast(new Intent("com.belnotec.app.ui_FRIENDS_CHANGE_ACTION"));
		BaseApplication.getInstance().setFreindsListTime(
				entity.getTime());
		sendBroadcast(new Intent(
				"com.belnotec.app.ui.CHAT_RECORD_MSG_RECEIVER_ACTION"));
	}

	/**
	 * If the added member is the current user, the group is not known locally yet, so
	 * InitializeService is started with type "group" to load it; otherwise the member row is saved
	 * and a notice is added.
	 */
	private void prase201Data(String data, String key) {
		if (!BaseApplication.getInstance().userId.equals(ParseJson
				.parseJson2String("uid", data))) {
			GroupMemberEntity entity = new GroupMemberEntity();
			entity.setGroupid(ParseJson.parseJson2String("gid", data));
			entity.setUserid(ParseJson.parseJson2String("uid", data));
			entity.setNickname(ParseJson.parseJson2String("nick", data));
			entity.setHeadurl(ParseJson.parseJson2String("headurl", data));
			DBManger.getInstance(this).savaGroupMemberEntity(entity);
			GroupChatMsgEntity msgEntity = ParseJson
					.parseJson2GroupChatMsgEntity(data);
			// Membership notices from types 201, 202, 203 and 205 all use 7 for source and type;
			// group chat messages (204) use 6 as their source instead.
			msgEntity.setMsgSource(7);
			msgEntity.setMsgtype(7);
			// 处理群消息
			save201_205Msg(msgEntity);
		} else {
			Intent intent = new Intent(mApplication,
					InitializeService.class);
			intent.putExtra("type", "group");
			startService(intent);
		}
	}

	private void prase202Data(String data, String key) {
		GroupChatMsgEntity msgEntity = ParseJson
				.parseJson2GroupChatMsgEntity(data);
		msgEntity.setMsgSource(7);
		msgEntity.setMsgtype(7);
		// 删除GroupMemberEntity
		DBManger.getInstance(this).deleteGroupMemberEntityByGroupidUserid(
				msgEntity.getGid(), msgEntity.getUid());
		sendBroadcast(new Intent(
				"com.belnotec.app.ui_ADD_DELETE_GROUP_ACTION"));
		// 处理群消息
		save201_205Msg(msgEntity);
	}

	/**
	 * If the removed member is the current user, the whole group is deleted and no notice is
	 * stored; otherwise only that member row goes and a notice is added.
	 */
	private void prase203Data(String data, String key) {
		String groupid = ParseJson.parseJson2String("gid", data);
		String useid = ParseJson.parseJson2String("uid", data);
		if (BaseApplication.getInstance().userId.equals(useid)) {
			// 我被群主删除
			LogUtil.getLogger().i("我被群主删除");
			DBManger.getInstance(this).deleteGroup(groupid);
			sendBroadcast(new Intent(
					"com.belnotec.app.ui_ADD_DELETE_GROUP_ACTION"));
		} else {
			DBManger.getInstance(this).deleteGroupMemberEntityByGroupidUserid(
					groupid, useid);
			sendBroadcast(new Intent(
					"com.belnotec.app.ui_ADD_DELETE_GROUP_ACTION"));
			GroupChatMsgEntity msgEntity = ParseJson
					.parseJson2GroupChatMsgEntity(data);
			msgEntity.setMsgSource(7);
			msgEntity.setMsgtype(7);
			LogUtil.getLogger().i(msgEntity.getNick() + "被群主删除");
			// 处理群消息
			save201_205Msg(msgEntity);
		}
	}

	private void prase204Data(String data, String key) {
		GroupChatMsgEntity msgEntity = ParseJson
				.parseJson2GroupChatMsgEntity(data);
		AZSortEntity mAZSortEntity = DBManger.getInstance(this)
				.SearchAZSortEntityByUserid(msgEntity.getUid());
		// The stored group-member avatar is refreshed only for senders who are not contacts, and
		// only when it differs from the one in the message.
		if (mAZSortEntity == null) {
			GroupMemberEntity temp = DBManger.getInstance(this)
					.searchGroupMemberEntityByGroupidUserid(msgEntity.getGid(),
							msgEntity.getUid());
			if (temp != null && !msgEntity.getHead().equals(temp.getHeadurl())) {
				temp.setHeadurl(msgEntity.getHead());
				DBManger.getInstance(this).updataGroupMemberEntity(temp,
						"headurl");
			}
		}
		msgEntity.setMsgSource(6);
		// Image messages (msgtype 3) get their full image URL before saving; both branches then
		// save the same way.
		if (msgEntity.getMsgtype() == 3) {
			msgEntity.setImage(RequestConstant.getImageURL(msgEntity
					.getMsg()));
			save201_205Msg(msgEntity);
		} else {
			save201_205Msg(msgEntity);
		}
	}

	private void prase205Data(String data, String key) {
		String groupid = ParseJson.parseJson2String("gid", data);
		String userid = ParseJson.parseJson2String("nuid", data);
		String olduserid = ParseJson.parseJson2String("suid", data);
		// The previous admin ("suid") loses their member row in this group whatever happens next.
		DBManger.getInstance(this).deleteGroupMemberEntityByGroupidUserid(
				groupid, olduserid);
		// Only when the current user is the new admin ("nuid") is the group row updated, with role
		// 1 and adminid, and the admin-change broadcast sent.
		if (mApplication.userId.equals(userid)) {
			GroupEntity entity = new GroupEntity();
			entity.setGroupid(groupid);
			entity.setRole(1);// 群主
			entity.setAdminid(userid);
			DBManger.getInstance(this).updataGroupAdmin(entity, "isadmin",
					"adminid");
			sendBroadcast(new Intent(
					"com.belnotec.app.GROUP_ADMIN_CHANGE_ACTION"));
		}
		// The notice is built from scratch, carrying only the group id and type "205".
		GroupChatMsgEntity msgEntity = new GroupChatMsgEntity();
		msgEntity.setGid(groupid);
		msgEntity.setType("205");
		msgEntity.setMsgSource(7);
		msgEntity.setMsgtype(7);
		save201_205Msg(msgEntity);
	}

	/**
	 * Renames the group in the local table, notifies the UI and stores the message time as the
	 * group-list time.
	 */
	private void prase206Data(String data, String key) {
		String groupid = ParseJson.parseJson2String("gid", data);
		String newName = ParseJson.parseJson2String("tgname", data);
		String time = ParseJson.parseJson2String("time", data);
		GroupEntity entity = new GroupEntity();
		entity.setGroupid(groupid);
		entity.setGroupname(newName);
		DBManger.getInstance(this).updataGroupNameById(entity,
				"groupname");
		sendBroadcast(new Intent(
				"com.belnotec.app.ui_GROUP_CHANGE_NAME_ACTION"));
		BaseApplication.getInstance().setGroupListTime(time);
	}

	/**
	 * Group messages are cached per group under "group" plus the gid. An already cached list is
	 * checked with contains, which uses GroupChatMsgEntity's equals; a duplicate returns before
	 * any database write or broadcast. On a cache miss the list is seeded from the stored messages
	 * for that group and the new one is appended, without a duplicate check.
	 */
	private void save201_205Msg(GroupChatMsgEntity msgEntity) {
		if (mApplication.mMessageListCache.containsKey("group"
				+ msgEntity.getGid())) {
			List<GroupChatMsgEntity> temp = (List<GroupChatMsgEntity>) mApplication.mMessageListCache.get("group"
					+ msgEntity.getGid());
			if (temp.contains(msgEntity)) {
				return;
			}
			temp.add(msgEntity);
			LogUtil.getLogger().i("接收消息");
		} else {
			List<GroupChatMsgEntity> MsgList = DBManger.getInstance(this)
					.SearchGroupMsgByGid(msgEntity.getGid());
			List<GroupChatMsgEntity> list = new ArrayList<>();
			if (MsgList != null) {
				list.addAll(MsgList);
			}
			list.add(msgEntity);
			mApplication.mMessageListCache.put("group"
					+ msgEntity.getGid(), list);
		}
		// Only type "204" chat messages update the chat-list row; notices are inserted as they are
		// and trigger the add/delete-group broadcast.
		if ("204".equals(msgEntity.getType())) {
			DBManger.getInstance(this).saveGroupChatMsgEntity(msgEntity);
			GroupEntity mListG = DBManger.getInstance(mApplication)
					.searchGroupById(msgEntity.getGid());
			if (mListG != null
					&& Utility.isData(msgEntity.getMsgtype() + "")) {
				FriendChatAccountEntity entity = new FriendChatAccountEntity();
				entity.setMsgId(msgEntity.getMsgid());
				entity.setType(1);
				entity.setGid(msgEntity.getGid());
				entity.setImagePath(mListG.getHeadUrl());
				entity.setLastTime(msgEntity.getTime() + "");
				entity.setName(mListG.getGroupname());
				// msgtype 2 has no case here, so a video message leaves the preview text unset.
				switch (msgEntity.getMsgtype()) {
				case 0:
					entity.setLastContent(URLDecoder.decode(msgEntity.getText()));// 文本
					break;
				case 1:
					entity.setLastContent("[语音]");// 语音
					break;
				case 3:
					entity.setLastContent("[图片]");// 图片
					break;
				}
				List<FriendChatAccountEntity> mList1 = DBManger.getInstance(
						mApplication).SearchByGid(FriendChatAccountEntity.class,
						msgEntity.getGid());
				FriendChatAccountEntity oldEntity = (FriendChatAccountEntity) DBManger
						.getInstance(mApplication).SearchEntityByMsgId(
								FriendChatAccountEntity.class,
								msgEntity.getMsgid());
				// If a chat-list row already points to this msgid for the same group, the message
				// has been counted and the row is left alone; otherwise the unread count grows by
				// one, so 2 becomes 3, or a new row starts at 1.
				if (oldEntity == null
						|| !oldEntity.getGid().equals(msgEntity.getGid())) {
					if (mList1 != null && mList1.size() > 0) {
						entity.setNotCount(mList1.get(0).getNotCount() + 1);
						DBManger.getInstance(mApplication)
								.UpateFriendChatAccountEntityByGid(entity, "type",
								"imagePath","name",
								"lastContent", "lastTime", "notCount", "msgId");
					} else {
						entity.setNotCount(1);
						DBManger.getInstance(this).insert(entity);
					}
					sendBroadcast(new Intent(
							"com.belnotec.app.ui.CHAT_RECORD_MSG_RECEIVER_ACTION"));
				}
			}
		} else {
			DBManger.getInstance(this).insert(msgEntity);
			sendBroadcast(new Intent(
					"com.belnotec.app.ui_ADD_DELETE_GROUP_ACTION"));
		}
		// Sent for every group message that passes the cache duplicate check.
		sendBroadcast(new Intent("com.belnotec.app.ui_GROUP_MSG_ACTION"));// 发送广播 更新消息
	}

	private String getVoicePath() {

		// Creates the voice directory under external storage when it is missing and returns its
		// path.
		File dir = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/bangbang/voice");
		if (!dir.exists())
			dir.mkdirs();
		return dir.toString();
	}

	/**
	 * 对网络连接状态进行判断
	 * 
	 * @return true, 可用； false， 不可用
	 */
	protected Boolean checkAndShowNetworkState() {
		// 判断网络连接，并进行连接和没有连接时的处理
		Boolean connected = mBASENetWorkUtils.CheckNetwork();
		// 没有网络的时候记录日志
		if (!connected) {
			LogUtil.getLogger().d("workService no network, pause send request");
		}
		return connected;
	}

	/**
	 * Remembers the BSSID of the record being uploaded so the 7019 callback deletes that row. It
	 * is shared with the async callback, and uploadLiveInfo returns after one request, so only one
	 * record is handled per call.
	 */
	private String liveBssid = "";

	/**
	 * Handles at most one stored record per call: the first record with isUpload 0 is sent as a
	 * 7019 request; otherwise the first with isFinished 0 gets its first image uploaded.
	 */
	private void uploadLiveInfo() {
		if (checkAndShowNetworkState()) {
			List<LiveHonerInfoEntity> mList = DBManger.getInstance(
					mApplication).Search(LiveHonerInfoEntity.class);
			if (mList != null && mList.size() > 0) {
				for (LiveHonerInfoEntity entity : mList) {
					if (entity.getIsUpload() == 0) {
						liveBssid = entity.getBSSID();
						RequestParams param = new RequestParams();
						param.addQueryStringParameter("devicemac",
								entity.getBSSID());
						param.addQueryStringParameter("firstimg",
								entity.getFirstImgPath());
						param.addQueryStringParameter("secondimg",
								entity.getSecondImgPath());
						param.addQueryStringParameter("faceimg",
								entity.getFaceimgPath());
						param.addQueryStringParameter("faceleftimg",
								entity.getFaceleftimgPath());
						param.addQueryStringParameter("facerightimg",
								entity.getFacerightimg());
						param.addQueryStringParameter("backimg",
								entity.getBackimg());
						param.addQueryStringParameter("signimg",
								entity.getSignimg());
						param.addQueryStringParameter("descaddr",
								entity.getDescaddr());
						param.addQueryStringParameter("devicetype",
								entity.getDevicetype());
						param.addQueryStringParameter("latitude",
								BaseApplication.getInstance()
										.getSharedPreferencesValue("latitude"));
						// The coordinates come from preferences under the keys "latitude" and
						// "lontitude", spelled exactly as they are stored.
						param.addQueryStringParameter("longitude",
								BaseApplication.getInstance()
										.getSharedPreferencesValue("lontitude"));
						httprequestLive(HttpRequest.HttpMethod.POST, 7019, param,
								"/auth/accreditdeviceEx");
						return;
					} else if (entity.getIsFinished() == 0) {
						liveBssid = entity.getBSSID();
						sendImage(entity.getFirstImgPath());
						return;
					}

				}

			}
		}
	}

	/**
	 * The file goes as a multipart body parameter through httprequest, whose callback has no case
	 * for 10015.
	 */
	private void sendImage(String path) {
		RequestParams param = new RequestParams();
		param.addBodyParameter("imgpath", new File(path));
		httprequest(HttpRequest.HttpMethod.POST, 10015, param,
				"/vt/uploadadimg");
	}

	private void httprequestLive(HttpRequest.HttpMethod mtype, int type,
			RequestParams params, String url) {
		if (checkAndShowNetworkState()) {
			BBHttpClient.getInstance().get(mtype, type, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onStart(int currentType) {
							super.onStart(currentType);
						}

						@Override
						public void onFailure(HttpException error,
								String message) {
							// A failed upload is only logged, so the record stays stored and is
							// picked up again on a later call.
							LogUtil.getLogger().d(error);
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo,
								int resultCode, String message, String data,
								int requestType) {
							LogUtil.getLogger().d("onSuccess=" + data.toString());
							if (resultCode == 0) {
								switch (requestType) {
								case 7019:
									// On success the stored record matching liveBssid is deleted,
									// which is why uploadLiveInfo must set that field before
									// sending the request.
									DBManger.getInstance(mApplication)
											.deleteByBSSID(liveBssid);
									break;

								}
							}
						}
					});
		}
	}

	/**
	 * 是否可以ping 不能上网
	 */
	private void checkBBWifi() {
		// Requires the SSID to be longer than 12 characters, with characters 1 to 9 (the first
		// character skipped) matching the fixed prefix. The ping runs on a separate thread because
		// it does network I/O.
		if (Utility.isData(WifiUtil.getInstance().getSSID())
				&& WifiUtil.getInstance().getSSID().length() > 12
				&& WifiUtil.getInstance().getSSID().substring(1, 10)
						.equals("bangzhong")) {// 用户连上帮众设备先Ping外网
			new Thread() {
				public void run() {
					// The router key is requested only when the ping fails.
					if (!NetWorkUtils.ping()) {
						LogUtil.getLogger().e("不能上外网");
						getToken();
					}
					super.run();
				}
			}.start();
		}
	}

	/**
	 * Starts the two-step router exchange: 900001 fetches a key, and its reply feeds sendToken,
	 * which sends 900002.
	 */
	private void getToken() {
		routerHttprequest(HttpRequest.HttpMethod.GET, 900001, null,
				RequestConstant.getRouterMethodUrl("/getkey"));
	}

	private void sendToken(String StrTokrn) {
		routerHttprequest(HttpRequest.HttpMethod.POST, 900002, null,
				RequestConstant.getRouterMethodUrl("/auth", StrTokrn));
	}

	private void routerHttprequest(final HttpRequest.HttpMethod mtype, final int type,
			RequestParams params, final String url) {
		BBHttpClient.getInstance().getRouter(mtype, type, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart(int currentType) {
						super.onStart(currentType);
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}

					@Override
					public void onFailure(HttpException error, String message) {
						LogUtil.getLogger().e(error);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo,
							int resultCode, String message, String data,
							int requestType) {
						if (resultCode == 0) {
							switch (requestType) {
							case 900001:
								Gson g = new Gson();
								// The reply is read into WifiTestActivity.JsonEn, and its mac and
								// time are passed to WifiUtil.getMd5Result to build the value sent
								// on to "/auth".
								WifiTestActivity.JsonEn jj = g.fromJson(data, WifiTestActivity.JsonEn.class);
								String mac = jj.mac;
								String time = jj.time;
								sendToken(WifiUtil.getInstance().getMd5Result(
										mac, time));
								break;
							}
						}
					}
				});
	}

}
