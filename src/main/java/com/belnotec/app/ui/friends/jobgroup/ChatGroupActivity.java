/*
 * Runs a group chat screen: messages for one group are loaded from an application-wide cache and
 * the database into a shared list shown by the adapter. Text, voice and image messages are posted
 * over HTTP, and only when the server answers with code 0 is the message added to that list,
 * saved, and written into the group's conversation summary row. A broadcast receiver refreshes the
 * list and unread count on new messages and recounts members on membership changes. Pictures
 * arrive either through onActivityResult, via a background compression task, or through the shared
 * selection in SelectImageSrc, which onResume sends and then clears.
 */
package com.belnotec.app.ui.friends.jobgroup;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.belnotec.app.adapter.GroupChatAdapter;
import com.belnotec.app.db.DBManger;
import com.belnotec.app.entity.FriendChatAccountEntity;
import com.belnotec.app.entity.GroupChatMsgEntity;
import com.belnotec.app.entity.GroupEntity;
import com.belnotec.app.entity.GroupMemberEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.ParseJson;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.dialog.ImageSelectDialog;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.ui.view.RecordButton;
import com.belnotec.app.utils.ImageUtils;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.NetWorkUtils;
import com.belnotec.app.utils.Utility;
import com.belnotec.app.utils.multiselectimages.SelectImageSrc;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class ChatGroupActivity extends BaseActivity implements View.OnClickListener,
		RecordButton.OnFinishedRecordListener, AdapterView.OnItemClickListener {

	/**
	 * Request code for the group info screen; onActivityResult only acts on its rename and exit
	 * answers when the request code matches.
	 */
	private static final int REQUEST_CODE = 2;
	/**
	 * Returned to this screen's caller after the group is renamed or left.
	 */
	public static final int RESULT_CODE = 3;
	private MyBroadcastReceiver mMyBroadcastReceiver;
	protected ListView chatListView = null;
	protected Button chatSendButton = null;
	protected EditText editText = null;
	protected ImageButton chatBottomLook = null;
	protected RecordButton chatVoiceButton = null;
	protected ImageButton chatPicButton = null;
	/**
	 * True while the voice button replaces the text field; flipped together with
	 * setFaceLayoutExpandState.
	 */
	private boolean expanded = false;
	protected GroupChatAdapter adapter = null;
	private List<GroupChatMsgEntity> chatList;
	private GroupMemberEntity me;
	/**
	 * Holds the picked gallery URI between onActivityResult and CompressImageAsyncTask, which
	 * reads it from the background thread.
	 */
	private Uri uri;

	private String groupid, groupname,groupUrl;

	private ImageSelectDialog mImageSelectDialog;

	private final int listViewSelection = 16;
	/**
	 * Message 16 scrolls to the last row; callers post it 200 ms late so the list has time to
	 * relayout after the keyboard opens or the data changes.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case listViewSelection:
				// Skipped on an empty list, where the last index would be -1.
				if (adapter.getCount() != 0) {
					chatListView.setSelection(chatList.size() - 1);
				}
				break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_group_chat);
		super.onCreate(savedInstanceState);
		mMyBroadcastReceiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.belnotec.app.ui_GROUP_MSG_ACTION");
		filter.addAction("com.belnotec.app.ui_ADD_DELETE_GROUP_ACTION");
		// Registered here and unregistered in onDestroy, so the receiver lives for the whole
		// activity.
		registerReceiver(mMyBroadcastReceiver, filter);
	}

	/**
	 * Opens group info only when the group is in the local database, because the role extra comes
	 * from that row; otherwise the click does nothing.
	 */
	public void onHeadClick(int id) {
		switch (id) {
		case R.id.bt_group:
			Intent intent = new Intent(this, GroupInfoActivity.class);
			intent.putExtra("groupid", groupid);
			intent.putExtra("groupname", groupname);
			GroupEntity groupEntity = DBManger.getInstance(mApplication).searchGroupById(groupid);
			if (groupEntity != null) {
				intent.putExtra("role", groupEntity.getRole());
				startActivityForResult(intent, REQUEST_CODE);
			}
			break;
		}
	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.chat_one2one_title, this);
		chatSendButton = (Button) findViewById(R.id.chat_bottom_sendbutton);
		editText = (EditText) findViewById(R.id.chat_bottom_edittext);
		chatListView = (ListView) findViewById(R.id.chat_list);
		chatBottomLook = (ImageButton) findViewById(R.id.chat_bottom_look);
		chatVoiceButton = (RecordButton) findViewById(R.id.chat_bottom_bt_voice);
		chatPicButton = (ImageButton) findViewById(R.id.chat_bottom_add);
		mImageSelectDialog = new ImageSelectDialog(this);
		mImageSelectDialog.setMultiSelectMode();
	}

	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_GROUP, "");
		chatVoiceButton.setOnFinishedRecordListener(this);
		chatPicButton.setOnClickListener(this);
		chatBottomLook.setOnClickListener(this);
		chatSendButton.setOnClickListener(this);
		chatListView.setOnItemClickListener(this);
		editText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					handler.sendMessageDelayed(handler.obtainMessage(listViewSelection), 200);
				}
				return false;
			}
		});
	}

	@Override
	protected void ThirdInitAction() {
		// Caps input at 256 characters and adds the emoji filter from Utility.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(256), Utility.getEmojiFilter() });
		// groupid must be read before the member count, the lookup of me and initListView, which
		// all query by it. Note the URL extra key is "GroupUrl" with a capital G.
		groupid = getIntent().getStringExtra("groupid");
		groupname = getIntent().getStringExtra("groupname");
		groupUrl = getIntent().getStringExtra("GroupUrl");
		setGroupMemberNumber();
		chatVoiceButton.setSavePath(getPath());
		// May be null if this user is not stored as a member; addMsgToList then leaves head and
		// nick unset.
		me = DBManger.getInstance(this).searchGroupMemberEntityByGroupidUserid(groupid, mApplication.userId);
		initListView();
	}

	/**
	 * Title becomes name plus member count, for example "Team(4)" when the database holds four
	 * members.
	 */
	private void setGroupMemberNumber() {
		List<GroupMemberEntity> temp = DBManger.getInstance(this).SearchGroupMemberEntity(groupid);
		getHead().setTitle(groupname + "(" + temp.size() + ")");
	}

	private void initListView() {
		chatListView.setCacheColorHint(0);
		// The list is cached under "group" plus the id, so a later screen for the same group
		// reuses the same list object.
		if (mApplication.mMessageListCache.containsKey("group" + groupid)) {
			chatList = (List<GroupChatMsgEntity>) mApplication.mMessageListCache.get("group" + groupid);
		} else {
			// Wrapped as a synchronized list before being shared through the application cache.
			chatList = Collections.synchronizedList(new ArrayList<GroupChatMsgEntity>());
			mApplication.mMessageListCache.put("group" + groupid, chatList);
		}
		// 如果有没读取的消息，读出来
		List<GroupChatMsgEntity> dbChatList = DBManger.getInstance(this).SearchGroupMsgByGid(groupid);
		// When the query returns a list, its rows fully replace the cached contents, even if that
		// list is empty.
		if (dbChatList != null) {
			chatList.clear();
			chatList.addAll(dbChatList);
		}
		adapter = new GroupChatAdapter(BaseApplication.getInstance(), this, chatList, chatListView);
		chatListView.setAdapter(adapter);
		// 设置ListView的item位置始终为最后一个item
		if (adapter.getCount() != 0) {
			chatListView.setSelection(chatList.size() - 1);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chat_bottom_look:
			if (expanded) {
				setFaceLayoutExpandState(false);
				expanded = false;
			} else {
				setFaceLayoutExpandState(true);
				expanded = true;
			}
			break;
		case R.id.chat_bottom_add:// 图片功能
			SelectImageSrc.clear();
			SelectImageSrc.setmMaxPics(1);
			ShowImageDialog();
			break;
		case R.id.chat_bottom_sendbutton:
			// Empty input only shows a toast; otherwise the field is cleared at once, not after
			// the server answers.
			if (Utility.isNullOrEmpty(editText.getText().toString())) {
				showCustomToast("发送的内容不能为空");
			} else {
				String myWord = editText.getText().toString();
				LogUtil.getLogger().i(myWord.length());
				sendmsg(myWord);
				editText.setText("");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * false shows the text field and forces the keyboard open, then scrolls to the end; true hides
	 * the keyboard and shows the record button, swapping the toggle's icon each way.
	 */
	private void setFaceLayoutExpandState(boolean isexpand) {
		if (!isexpand) {
			chatBottomLook.setBackgroundResource(R.drawable.bbang_bottom_voice);
			chatVoiceButton.setVisibility(View.GONE);
			editText.setVisibility(View.VISIBLE);
			editText.requestFocus();
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
			handler.sendMessageDelayed(handler.obtainMessage(listViewSelection), 200);
		} else {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(chatBottomLook.getWindowToken(), 0);
			chatBottomLook.setBackgroundResource(R.drawable.bbang_friend_keyboard);
			chatVoiceButton.setVisibility(View.VISIBLE);
			editText.setVisibility(View.GONE);
		}
	}

	/**
	 * Only builds the entity; it joins chatList later, in onSuccess. Type 0 fills text, 1 the
	 * voice path, 3 the image path, and any other type leaves the content unset.
	 */
	protected GroupChatMsgEntity addMsgToList(String msg, int type) {
		GroupChatMsgEntity msgEntity = new GroupChatMsgEntity();
		msgEntity.setMsgtype(type);
		switch (type) {
		case 0:
			msgEntity.setMsg(msg);
			break;
		case 1:
			msgEntity.setVoice(msg);
			break;
		case 3:
			msgEntity.setImage(msg);
			break;
		}
		msgEntity.setMsgSource(5);
		msgEntity.setGid(groupid);
		if (me != null) {
			msgEntity.setHead(me.getHeadurl());
			msgEntity.setNick(me.getNickname());
		}

		return msgEntity;
	}

	/**
	 * Recording target under external storage, created on first use.
	 */
	private String getPath() {
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/bangbang/" + "voice");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.toString();
	}

	private void ShowImageDialog() {
		// 自定义的Dialog
		mImageSelectDialog.getDialog("", "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		mImageSelectDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result is ignored for every request code.
		if (resultCode == RESULT_CANCELED) {
		} else {

			// The group info screen answers RESULT_CODE with a new name, or RESULT_CODE_EXIT to close
			// this chat too. Both are passed on to this screen's caller as RESULT_CODE.
			if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE) {
				groupname = data.getStringExtra("groupname");
				getHead().setTitle(groupname);
				setResult(RESULT_CODE);
			} else if (requestCode == REQUEST_CODE && resultCode == GroupInfoActivity.RESULT_CODE_EXIT) {
				setResult(RESULT_CODE);
				defaultFinish();
			} else {
				// RESULT_CODE_DELE_MSG empties the shown list for any request code, before the image
				// cases are checked.
				if (resultCode == GroupInfoActivity.RESULT_CODE_DELE_MSG) {
					chatList.clear();
					notifyDataSetChanged();
				}

				switch (requestCode) {
				case 5001:
					if (ImageUtils.imageUriFromCamera != null) {
						new CompressImageAsyncTask().execute(5001);
					}
					break;
				case 5002:
					// Kept in the field because the background task reads uri instead of receiving
					// it as a parameter.
					uri = data.getData();
					if (uri != null) {

						new CompressImageAsyncTask().execute(5002);
					}

					break;
				}
			}
		}
	}

	@Override
	public void onFinishedRecord(String audioPath, int time) {
		// The recording duration is not sent; only the file path is uploaded.
		sendVoice(audioPath);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(parent.getWindowToken(), 0);
	}

	/**
	 * Voice and image uploads send the file as a multipart body parameter, while text goes as
	 * query parameters.
	 */
	private void sendVoice(String path) {
		GroupChatMsgEntity msgEntity = addMsgToList(path, 1);
		RequestParams params = new RequestParams();
		params.addBodyParameter("voicepath", new File(path));
		httprequest(HttpRequest.HttpMethod.POST, 8012, params, "/sns/sendgrpvoicemsg/" + groupid, msgEntity);
	}

	private void sendImage(String path) {
		GroupChatMsgEntity msgEntity = addMsgToList(path, 3);
		RequestParams params = new RequestParams();
		params.addBodyParameter("imgpath", new File(path));
		httprequest(HttpRequest.HttpMethod.POST, 8011, params, "/sns/sendgrpimgmsg/" + groupid, msgEntity);
	}

	private void sendmsg(String msg) {
		GroupChatMsgEntity msgEntity = addMsgToList(msg, 0);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("groupid", groupid);
		params.addQueryStringParameter("content", msg);
		httprequest(HttpRequest.HttpMethod.POST, 8010, params, "/sns/sendgrptextmsg", msgEntity);
	}

	/**
	 * Shared send path for all three message kinds; type is passed through to BBHttpClient
	 * unchanged. With no network only a toast appears and msgEntity is discarded.
	 */
	private void httprequest(HttpRequest.HttpMethod mtype, int type, RequestParams params, String url,
			final GroupChatMsgEntity msgEntity) {
		NetWorkUtils netWorkUtils = new NetWorkUtils(this);
		Boolean b = netWorkUtils.CheckNetwork();
		if (!b) {
			showCustomToast("无网络请检查网络连接");
		} else {
			BBHttpClient.getInstance().get(mtype, type, url, params, new RequestCallBack<String>() {
				@Override
				public void onStart(int currentType) {
					super.onStart(currentType);
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					super.onLoading(total, current, isUploading);
				}

				// A failed send is only logged and toasted; the message never enters the list.
				@Override
				public void onFailure(HttpException exception, String message) {
					LogUtil.getLogger().e(message);
					showCustomToast("发送失败");
				}

				@Override
				public void onSuccess(ResponseInfo<String> response, int code, String msg, String body, int resultType) {
					LogUtil.getLogger().d("onSuccess=" + body.toString());
					// Code 0 is the only success; any other code shows the shared failure dialog
					// with the server's message.
					if (code == 0) {

						String msgid = ParseJson.parseJson2String("msgid", body);
						String time = ParseJson.parseJson2String("time", body);
						msgEntity.setMsgid(msgid);
						long ti;
						// A missing or non-numeric time (parseLong throws NumberFormatException on
						// null or "abc") falls back to the device clock in milliseconds.
						try {
							ti = Long.parseLong(time);
						} catch (NumberFormatException e) {
							e.printStackTrace();
							ti = System.currentTimeMillis();
						}
						msgEntity.setTime(ti);
						msgEntity.setSendResult(17);
						// Added to the list before saving so the refresh below shows it, then the
						// summary row is updated with the same time.
						chatList.add(msgEntity);
						DBManger.getInstance(mApplication).saveGroupChatMsgEntity(msgEntity);
						save2FriendChatAccountEntity(msgEntity);
						notifyDataSetChanged();
						LogUtil.getLogger().i("发送成功");
					} else {
						showPublicFalureDialog(code, msg);
					}

				}

			});
		}
	}

	/**
	 * Builds the conversation summary for this group: type 1, the group's image and name, the send
	 * time as a string, and a preview that is the text or a voice or image placeholder.
	 */
	private void save2FriendChatAccountEntity(GroupChatMsgEntity msgEntity) {
		FriendChatAccountEntity entity = new FriendChatAccountEntity();
		entity.setType(1);
		entity.setGid(msgEntity.getGid());
		entity.setImagePath(groupUrl);
		entity.setLastTime(msgEntity.getTime() + "");
		entity.setName(groupname);
		switch (msgEntity.getMsgtype()) {
		case 0:
			entity.setLastContent(msgEntity.getText());
			break;
		case 1:
			entity.setLastContent("[语音]");
			break;
		case 3:
			entity.setLastContent("[图片]");
			break;
		}
		List<FriendChatAccountEntity> mList1 = DBManger.getInstance(mApplication).SearchByGid(
				FriendChatAccountEntity.class, msgEntity.getGid());
		// Updates the listed columns of the existing row for this gid, or inserts a new one;
		// either way the unread count is 0, since the last message is the user's own.
		if (mList1 != null && mList1.size() > 0) {
			entity.setNotCount(0);
			DBManger.getInstance(mApplication).UpateFriendChatAccountEntityByGid(entity, "gid", "type", "imagePath",
					"name", "lastContent", "lastTime", "notCount");
		} else {
			entity.setNotCount(0);
			DBManger.getInstance(this).insert(entity);
		}

	}

	@Override
	protected void onStop() {
		super.onStop();

		// Stops any playing voice clip when the screen is no longer visible.
		if (adapter != null) {
			adapter.stopVoice();
		}
	}

	/**
	 * Refreshes the rows and then queues the delayed scroll to the newest message.
	 */
	private void notifyDataSetChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			handler.sendMessageDelayed(handler.obtainMessage(listViewSelection), 200);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared picture selection so a pick made for this screen is not sent by
		// another.
		SelectImageSrc.clear();
		unregisterReceiver(mMyBroadcastReceiver);
	}

	class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.belnotec.app.ui_GROUP_MSG_ACTION".equals(intent.getAction())) {
				LogUtil.getLogger().i("新消息");
				// The chat is open, so the group's unread count is reset; the adapter is refreshed
				// over chatList without reading the database again.
				DBManger.getInstance(ChatGroupActivity.this).UpateFriendChatAccountEntityNotCountByGid(0, groupid);
				notifyDataSetChanged();
			} else if ("com.belnotec.app.ui_ADD_DELETE_GROUP_ACTION".equals(intent.getAction())) {
				// Recomputes the member count in the title after a member is added or removed.
				setGroupMemberNumber();
			}
		}

	}

	@Override
	protected void onResume() {
		// Opening the screen marks the group as read.
		DBManger.getInstance(this).UpateFriendChatAccountEntityNotCountByGid(0, groupid);
		// Picks made through the multi-select dialog land in SelectImageSrc; only the first path
		// is sent, matching the limit of 1 set before showing the dialog.
		if (SelectImageSrc.mPicPathes.size() > 0) {
			try {
				String picture = ImageUtils.getImage(SelectImageSrc.mPicPathes.get(0));
				sendImage(picture);
			} catch (Exception e) {
				showCustomToast("图片破损，请重新选择");
			}
		}
		// Cleared on every resume so the same picture is not sent again on the next resume.
		SelectImageSrc.clear();
		super.onResume();
	}

	/**
	 * Prepares the picture off the main thread and sends it from onPostExecute on the main thread.
	 */
	class CompressImageAsyncTask extends AsyncTask<Integer, Void, String> {

		@Override
		protected String doInBackground(Integer... params) {
			String mCacheStr = "";
			switch (params[0]) {
			// For 5001 the camera file from ImageUtils is decoded; if a bitmap results it is
			// compressed, otherwise ImageUtils.getImage processes the path instead.
			case 5001:
				if (ImageUtils.imageUriFromCamera != null) {
					mCacheStr = ImageUtils.imageUriFromCamera.getPath();
					Bitmap bitmap = ImageUtils.getResultImage(mCacheStr);
					if (bitmap != null) {
						mCacheStr = ImageUtils.compressImage(bitmap);
					} else {
						mCacheStr = ImageUtils.getImage(mCacheStr);
					}

				}
				break;
			// For 5002 the picked URI is resolved to a file path before processing.
			case 5002:
				String path = ImageUtils.getPath(mApplication, uri);
				mCacheStr = ImageUtils.getImage(path);
				break;
			}
			return mCacheStr;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				sendImage(result);
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Deletes one message from both the shown list and the database by its key id; unlike
	 * notifyDataSetChanged here, no scroll follows.
	 */
	public void remove(GroupChatMsgEntity entity) {
		chatList.remove(entity);
		DBManger.getInstance(this).deleteGroupChatMsgEntityById(entity.getKeyId());
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onStartRecord() {
		if (adapter != null) {
			adapter.stopVoice();
		}

	}

	/**
	 * Returns the current name, which a rename from group info may have changed.
	 */
	public String getGroupName(){
		return groupname;
	}
}
