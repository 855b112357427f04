/*
 * Runs a one-to-one chat screen: it loads stored messages and the contact's profile from DBManger
 * on each resume, sends text, recorded voice and picked or camera images to the server, and shows
 * incoming messages delivered by broadcast. Outgoing content flows from send to httprequest to
 * BBHttpClient. When the error code is zero, doResult turns the reply's msgid and time into a
 * message through addTextToList, which also stores it and updates the conversation-list row.
 * Incoming messages arrive through One2OneChatBroadcastReceiver, which reads the application's
 * message cache and reloads the list from the database. The field mCacheStr carries a send's
 * content across to the asynchronous reply, and the static SelectImageSrc picks are consumed in
 * onResume.
 */
package com.belnotec.app.ui.friends.message;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.belnotec.app.adapter.ChatOne2OneAdapter;
import com.belnotec.app.db.DBManger;
import com.belnotec.app.entity.AZSortEntity;
import com.belnotec.app.entity.ChatOne2OneMsgEntity;
import com.belnotec.app.entity.FriendChatAccountEntity;
import com.belnotec.app.entity.MessageEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.manage.ActivityManager;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ACTION:一对一聊天界面
 */
@SuppressLint("ResourceAsColor")
public class ChatOne2OneActivity extends BaseActivity implements
		View.OnClickListener, RecordButton.OnFinishedRecordListener {
	/**
	 * These are the contact profile fields. userId starts from the "userId" extra and, with the
	 * others, is overwritten in onResume from the first AZSortEntity row found for it. They are
	 * copied into every message and conversation row built in addTextToList.
	 */
	private String userId;
	private String nickName;
	private String headUrl;
	private String color;
	private String alias;
	private String mobile;
	private String viewcircle;
	private String visitcircle;
	private List<AZSortEntity> mChatAccountList;
	/**
	 * These are request kinds for send only. They are not the stored message types, which use 0
	 * text, 1 voice, 2 video and 3 image, so doResult maps 8007, 8008 and 8009 back to 0, 1 and 3.
	 */
	public static final int sendTextType = 1001;
	public static final int sendVoiceType = 1002;
	public static final int sendImageType = 1003;
	private Context mContext = this;
	private ImageSelectDialog mImageSelectDialog;
	/**
	 * The receiver is registered for this action in FirstInitViews. A broadcast with it makes the
	 * screen read the "101" entry of the application's message cache.
	 */
	public static final String ONE2ONE_MSG_RECEIVER_ACTION = "com.belnotec.app.ui.ONE2ONE_MSG_RECEIVER_ACTION";
	private One2OneChatBroadcastReceiver mRecever;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_one2onechat);
		// Registers this screen with the ActivityManager singleton before the base class's
		// onCreate runs.
		ActivityManager.getInstance_2().addActivity(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onHeadClick(int id) {
		switch (id) {
		case R.id.bt_back:// 返回
			// The window's decor view token is used, because no view may have focus here.
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(
					getWindow().getDecorView().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			expanded = false;
			defaultFinish();
			break;
		case R.id.bt_people:// 进入详情
			// Hands the contact fields loaded in onResume to the detail screen; headUrl travels
			// under the key "imagPath".
			Bundle bundle = new Bundle();
			bundle.putString("userId", userId);
			bundle.putString("nickName", nickName);
			bundle.putString("imagPath", headUrl);
			bundle.putString("color", color);
			bundle.putString("alias", alias);
			bundle.putString("visitcircle", visitcircle);
			bundle.putString("viewcircle", viewcircle);
			bundle.putString("mobile", mobile);
			startActivity(ChatOne2OneDetailActivity.class, bundle);
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.chat_bottom_look:// 看否是语音
			// expanded true means the voice button is shown and the text box hidden. Each tap
			// flips both the layout and the flag, so they stay in step.
			if (expanded) {
				setFaceLayoutExpandState(false);
				expanded = false;
			} else {
				setFaceLayoutExpandState(true);
				expanded = true;
			}
			break;
		case R.id.chat_bottom_add:// 添加图片
			// SelectImageSrc is static shared state. It is emptied and limited to one picture
			// here, and onResume later sends the first picked path as an image.
			SelectImageSrc.clear();
			SelectImageSrc.setmMaxPics(1);// 最多选择一张图片
			ShowImageDialog();
			break;
		case R.id.chat_bottom_sendbutton:// 发送消息
			// Concatenating with "" turns the Editable into a String. Content that Utility.isData
			// rejects is refused with a toast, and so is anything over 256 characters, e.g. a
			// 257-character string. Only content passing both checks is sent, and then the box is
			// cleared.
			String content = editText.getText() + "";
			if (!Utility.isData(content)) {
				showCustomToast("发送信息不能为空");
				return;
			}
			if (content.length() > 256) {
				showCustomToast("最多发送256个字");
				return;
			}
			send(content, sendTextType);
			editText.setText("");
			editText.requestFocus();
			break;

		default:
			break;
		}

	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.chat_one2one_title, this);
		chatSendButton = (Button) findViewById(R.id.chat_bottom_sendbutton);
		editText = (EditText) findViewById(R.id.chat_bottom_edittext);
		// This filter array is replaced in ThirdInitAction, because setFilters swaps the whole
		// array rather than adding to it.
		editText.setFilters(new InputFilter[] { Utility.getEmojiFilter() });
		chatListView = (ListView) findViewById(R.id.chat_list);
		chatBottomLook = (ImageButton) findViewById(R.id.chat_bottom_look);
		chatVoiceButton = (RecordButton) findViewById(R.id.chat_bottom_bt_voice);
		chatPicButton = (ImageButton) findViewById(R.id.chat_bottom_add);
		mImageSelectDialog = new ImageSelectDialog(this);
		mImageSelectDialog.setMultiSelectMode();
		// Registered here and unregistered in onDestroy. The pair must stay balanced, since
		// unregisterReceiver throws for a receiver that is not registered.
		mRecever = new One2OneChatBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ONE2ONE_MSG_RECEIVER_ACTION);
		registerReceiver(mRecever, filter);
	}

	@Override
	protected void SecondInitEvents() {
		userId = getIntent().getStringExtra("userId");
		getHead().setCustomBack(true);
		// isFirst holds the "first" extra. A value that Utility.isData accepts makes
		// showFirstToast show the new-friend toast.
		isFirst = getIntent().getStringExtra("first");
	}

	@Override
	protected void ThirdInitAction() {
		// The emoji filter is listed again next to the 256-character limit, since setFilters drops
		// the filters set earlier. The limit matches the length check in onClick.
		editText.setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(256), Utility.getEmojiFilter() });
		chatPicButton.setOnClickListener(this);
		chatVoiceButton.setOnFinishedRecordListener(this);
		chatVoiceButton.setSavePath(Utility.getVoicePath());
		chatBottomLook.setOnClickListener(this);
		editText.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the text box while the voice button is shown switches back to text
				// input. Returning false lets the EditText still handle the touch itself.
				if (expanded) {
					setFaceLayoutExpandState(false);
					expanded = false;
				}
				return false;
			}
		});
		chatSendButton.setOnClickListener(this);
	}

	/** 是否表情展开标志, true:已经展开 */
	private boolean expanded = false;
	protected ListView chatListView = null;
	protected Button chatSendButton = null;
	protected EditText editText = null;
	protected ImageButton chatBottomLook = null;
	protected RecordButton chatVoiceButton = null;
	protected ImageButton chatPicButton = null;
	/**
	 * The adapter shows these messages. The list is replaced from the database in onResume and
	 * whenever a received message is added.
	 */
	List<ChatOne2OneMsgEntity> chatList = null;
	protected ChatOne2OneAdapter adapter = null;

	/**
	 * 展开或隐藏表情和语音按钮.
	 * 
	 * @param state
	 *            true:展开
	 */
	private void setFaceLayoutExpandState(boolean state) {

		// When hiding the voice button, this restores the voice icon, shows and focuses the text
		// box, and toggles the soft keyboard.
		if (!state) {
			chatBottomLook.setBackgroundResource(R.drawable.bbang_bottom_voice);
			chatVoiceButton.setVisibility(View.GONE);
			// 表情按钮不可见时， 让输入法显示出来.
			editText.setVisibility(View.VISIBLE);
			editText.requestFocus();
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} else {
			// 隐藏输入法
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// Hides the keyboard first, while the text box is still visible, then swaps in the
			// keyboard icon and the voice button.
			imm.hideSoftInputFromWindow(
					this.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			chatBottomLook
					.setBackgroundResource(R.drawable.bbang_friend_keyboard);
			chatVoiceButton.setVisibility(View.VISIBLE);
			editText.setVisibility(View.GONE);
		}
	}

	/**
	 * Holds the content of the latest send, either text or a file path. For example, text "hi" is
	 * sent, then an image path is sent before the first reply arrives. When the text reply comes
	 * back, httprequest writes its own snapshot "hi" back here, so doResult still stores "hi"
	 * rather than the image path.
	 */
	private String mCacheStr = "";
	private String isFirst = "";

	@Override
	protected void onResume() {
		// Each resume clears the unread count for this contact and rebuilds the list and adapter
		// from the database, so messages stored while the screen was away are shown.
		DBManger.getInstance(this).UpateFriendChatAccountEntityNotCount(0,
				userId);// 未读消息为0
		chatList = DBManger.getInstance(this).SearchByUserId(
				ChatOne2OneMsgEntity.class, userId);
		if (chatList == null) {
			chatList = new ArrayList<ChatOne2OneMsgEntity>();
		}
		mChatAccountList = DBManger.getInstance(this).SearchByUserId(
				AZSortEntity.class, userId);
		if (mChatAccountList == null) {
			mChatAccountList = new ArrayList<AZSortEntity>();
		} else {
			// Only the first contact row is used, and its userid replaces the one from the intent.
			// With no row, the profile fields keep their previous values, which are null on a
			// first resume.
			if (mChatAccountList.size() > 0) {
				userId = mChatAccountList.get(0).getUserid();
				nickName = mChatAccountList.get(0).getNickname();
				headUrl = mChatAccountList.get(0).getHeadurl();
				color = mChatAccountList.get(0).getColor();
				alias = mChatAccountList.get(0).getAlias();
				visitcircle = mChatAccountList.get(0).getVisitcircle();
				viewcircle = mChatAccountList.get(0).getViewcircle();
				mobile = mChatAccountList.get(0).getMobile();
				LogUtil.getLogger().d("userId=" + userId);
			}
		}
		// The header shows the alias when set, otherwise the nickname.
		if (Utility.isData(alias)) {
			getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_PEOPLE, alias);
		} else {
			getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_PEOPLE, nickName);
		}

		// 填充数据和适配器
		adapter = new ChatOne2OneAdapter(this, chatList, chatListView);
		chatListView.setAdapter(adapter);
		// 设置事件监听
		chatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 关闭键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						ChatOne2OneActivity.this.getWindow().getDecorView()
								.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				// Re-syncs the flag with what is actually on screen after a tap on a message.
				expanded = chatVoiceButton.getVisibility() == View.VISIBLE;
			}
		});
		adapter.notifyDataSetChanged();
		chatListView.setSelection(adapter.getCount());
		// A picture chosen through the multi-select path is passed through ImageUtils.getImage and
		// sent as an image. Any exception shows a damaged-image toast. The picks are cleared
		// whether or not a send happened, so each pick is used once.
		if (SelectImageSrc.mPicPathes.size() > 0) {
			try {
				mCacheStr = SelectImageSrc.mPicPathes.get(0);
				mCacheStr = ImageUtils.getImage(mCacheStr);
				send(mCacheStr, sendImageType);
			} catch (Exception e) {
				showCustomToast("图片破损，请重新选择");
			}
		}
		SelectImageSrc.clear();
		showFirstToast();
		super.onResume();
	}
	
	/**
	 * ACTION:成为好友后的首次提示
	 */
	private void showFirstToast() {
		// Cleared after the first toast, so later resumes of the same screen do not repeat it.
		if (Utility.isData(isFirst)) { // 判断是否有提示
			if (Utility.isData(alias)) {
				showCustomToast(alias + "已成为你的好友，你们现在可以开始通话了。");
			} else {
				showCustomToast(nickName + "已成为你的好友，你们现在可以开始通话了。");
			}
			isFirst = "";
		}
	}

	@SuppressLint("SimpleDateFormat")
	protected void addTextToList(String text, String time, int who, int type,
			int msgid) { // 填充单条数据并更新显示
		// Stores text in the field matching type: 0 text, 1 audio path, 2 video path, 3 image
		// path. Other types keep only the common fields.
		ChatOne2OneMsgEntity msg = new ChatOne2OneMsgEntity();
		msg.setMsgid(msgid);
		msg.setUserId(userId);
		msg.setName(nickName);
		msg.setColor(color);
		msg.setAlias(alias);
		msg.setMobile(mobile);
		msg.setVisitcircle(visitcircle);
		msg.setViewcircle(viewcircle);
		msg.setSendTime(time);
		msg.setMsgType(type);
		switch (type) {
		case 0: // 文本
			msg.setText(text);
			break;
		case 1: // 语音
			msg.setAudioPath(text);
			break;
		case 2: // 视频
			msg.setVideoPath(text);
			break;
		case 3: // 图片
			msg.setImagePath(text);
			break;
		default:
			break;
		}
		msg.setMsgFromType(who);
		msg.setHeadUrl(headUrl);
		// who is 0 for messages this user sent and 1 for received ones. Sent messages are
		// appended, scrolled to and inserted into the database here. Received ones are not
		// inserted; instead, the list is reloaded from the database and handed to
		// adapter.updateView.
		if (who == 0) {
			chatList.add(msg);
			adapter.notifyDataSetChanged();
			chatListView.setSelection(chatList.size() - 1);
			DBManger.getInstance(this).insert(msg);// 保存本地数据库
		} else {
			chatList = DBManger.getInstance(this).SearchByUserId(
					ChatOne2OneMsgEntity.class, userId);
			adapter.updateView(chatList);// 更新adapter
			chatListView.setSelection(adapter.getCount());
		}
		// MsgFromType 0发的,1收的
		if (who == 0) { // 自己发的
			FriendChatAccountEntity entity = new FriendChatAccountEntity();
			entity.setUserId(userId);
			entity.setImagePath(headUrl);
			entity.setName(nickName);
			entity.setColor(color);
			entity.setAlias(alias);
			entity.setMobile(mobile);
			entity.setViewcircle(viewcircle);
			entity.setVisitcircle(visitcircle);
			entity.setLastTime(time);
			switch (type) {
			case 0: // "文本"
				entity.setLastContent(text);
				break;
			case 1: // "语音"
				entity.setLastContent("[语音]");
				break;
			case 2:// “视频”
				entity.setLastContent("[视频]");
				break;
			case 3: // “图片”
				entity.setLastContent("[图片]");
				break;
			default:
				break;
			}
			List<FriendChatAccountEntity> mList1 = DBManger.getInstance(
					mApplication).SearchByUserId(FriendChatAccountEntity.class,
					userId);// 是否存在此好友
			// If a row already exists for this userId, only the named columns are updated;
			// otherwise a new row is inserted.
			if (mList1 != null && mList1.size() > 0) {
				entity.setNotCount(0);
				DBManger
						.getInstance(mApplication)
						.UpateFriendChatAccountEntity(
								entity,
								"userId",
								"color",
								"imagePath",
								"name",
								"alias",
								"lastContent",
								"mobile",
								"lastTime",
								"visitcircle",
								"viewcircle",
								"notCount");
			} else {
				entity.setNotCount(0);
				DBManger.getInstance(this).insert(entity);
			}
		}
	}

	/**
	 * 发送消息.
	 * @param str
	 *            消息
	 * @param type
	 *            1001:文本,1002：语音:1003：图片
	 */
	private void send(final String str, int type) {
		// doResult reads this field when the server replies; httprequest restores it to this
		// request's content before calling doResult.
		mCacheStr = str;
		// Text goes as query parameters to /sns/sendtextmsg. Voice and image upload the file at
		// str as a body parameter, with the contact id in the path. Each request carries its own
		// code (8007, 8008 or 8009), which comes back as reqFlag. An unknown type sends nothing.
		RequestParams param = new RequestParams();
		switch (type) {
		case sendTextType:
			param.addQueryStringParameter("frienduserid", userId);
			param.addQueryStringParameter("content", str);
			httprequest(HttpRequest.HttpMethod.POST, 8007, param,
					"/sns/sendtextmsg");
			break;
		case sendVoiceType:// 语音
			param.addBodyParameter("voicepath", new File(str));
			httprequest(HttpRequest.HttpMethod.POST, 8008, param,
					"/sns/sendvoicemsg/" + userId);
			break;
		case sendImageType:// 图片
			param.addBodyParameter("imgpath", new File(str));
			httprequest(HttpRequest.HttpMethod.POST, 8009, param,
					"/sns/sendimgmsg/" + userId);
			break;
		}
	}

	/**
	 * 聊天后返回.
	 */
	@SuppressLint("SimpleDateFormat")
	private void doResult(String data, int requsetFlag) {
		try {
			// optInt and optLong give 0 when a key is missing, so such a reply still adds a
			// message with msgid 0 and send time "0". A reply that is not JSON only prints the
			// stack trace and adds nothing.
			JSONObject jsonObject = new JSONObject(data);
			int msgId = jsonObject.optInt("msgid");
			long time = jsonObject.optLong("time");
			LogUtil.getLogger().d("msgid=" + msgId);
			LogUtil.getLogger().d("time=" + time);
			switch (requsetFlag) {
			case 8007: // 文本发送成功
				addTextToList(mCacheStr, time + "", 0, 0, msgId);
				break;
			case 8008: // 语音发送成功
				addTextToList(mCacheStr, time + "", 0, 1, msgId);
				break;
			case 8009: // 图片发送成功
				addTextToList(mCacheStr, time + "", 0, 3, msgId);
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 短连接请求.
	 * 
	 * @param method
	 * @param action
	 * @param params
	 * @param methodName
	 */
	private void httprequest(HttpRequest.HttpMethod method, int action,
			RequestParams params, String methodName) {
		new NetWorkUtils(this);
		// Snapshot of mCacheStr taken as the request starts and captured by the callback.
		final String content = mCacheStr;
		// With no network, a toast is shown, but the request is still handed to BBHttpClient.
		Boolean net = NetWorkUtils.CheckNetwork();
		if (!net) {
			showCustomToast("无网络请检查网络连接");
		}
		BBHttpClient.getInstance().get(method, action, methodName, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart(int requestFlag) {
						super.onStart(requestFlag);
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						showCustomToast(arg0);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0,
							int errcode, String errmsg, String data,
							int reqFlag) {
						LogUtil.getLogger().d("onSuccess=" + data.toString());
						// Only errcode 0 counts as sent: the snapshot is written back to mCacheStr
						// and doResult builds the message. Any other code goes to
						// showPublicFalureDialog, and nothing is added.
						if (errcode == 0) {
							mCacheStr = content;
							doResult(data, reqFlag);
						} else {
							showPublicFalureDialog(errcode, errmsg);
						}
					}
				});
	}

	/**
	 * 
	 * 显示图片控件.
	 */
	private void ShowImageDialog() {
		// Opens the image dialog with a "取消" button that only dismisses it.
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
		// Cancelled results are ignored. For 5001, the camera file at
		// ImageUtils.imageUriFromCamera is passed to compressImage when it decodes to a bitmap,
		// and to getImage otherwise. For 5002, a gallery Uri is resolved to a path and passed to
		// getImage. Either result is then sent as an image.
		if (resultCode != RESULT_CANCELED) { // 判断操作是否被取消
			switch (requestCode) {
			case 5001: // 拍照回调
				if (ImageUtils.imageUriFromCamera != null) {
					mCacheStr = ImageUtils.imageUriFromCamera.getPath();
					Bitmap bitmap = ImageUtils.getResultImage(mCacheStr);
					if (bitmap != null) {
						mCacheStr = ImageUtils.compressImage(bitmap); // 压缩照片，保存地址
					} else {
						mCacheStr = ImageUtils.getImage(mCacheStr);
					}
					send(mCacheStr, sendImageType);
				}
				break;
			case 5002: // 选取系统图库照片，不用进行剪切
				Uri uri = data.getData();
				if (uri != null) {
					mCacheStr = ImageUtils.getPath(this, uri); // 获取uri地址
					mCacheStr = ImageUtils.getImage(mCacheStr);
					send(mCacheStr, sendImageType);
				}
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void onFinishedRecord(String audioPath, int time) {
		LogUtil.getLogger().d("audioPath=" + audioPath + "||time=" + time);
		// The recorded file path goes straight to send; the duration is only logged.
		send(audioPath, sendVoiceType); // 发送语音
	}

	private class One2OneChatBroadcastReceiver extends BroadcastReceiver {

		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ONE2ONE_MSG_RECEIVER_ACTION.equals(intent.getAction())) {
				// Reads the cache entry "101" without removing it from
				// mApplication.mMessageListCache.
				List<MessageEntity> list = (List<MessageEntity>) mApplication.mMessageListCache
						.get("101");
				if (list != null) {
					for (int i = 0; i < list.size(); i++) { // 添加所有消息
						// Entries from other users are skipped, so only entries for this chat
						// are added.
						if (userId.equals(list.get(i).getUid())) { // 过滤不是自己的消息
							DBManger.getInstance(ChatOne2OneActivity.this).UpateFriendChatAccountEntityNotCount(0,
									userId);// 未读消息为0
							// Msgtype and msgid go through Integer.parseInt, so both must be
							// numeric strings. Text is URI-decoded first, and type 2 and any other
							// types are ignored.
							switch (Integer.parseInt(list.get(i).getMsgtype())) { // 0：文字，1：语音，2：视频，3：图片
							case 0:
								addTextToList(Uri.decode(list.get(i).getMsg()),
										list.get(i).getTime(), 1, 0,
										Integer.parseInt(list.get(i).getMsgid()));
								break;
							case 1:
								addTextToList(list.get(i).getMsg(), list.get(i)
										.getTime(), 1, 1, Integer.parseInt(list
										.get(i).getMsgid()));
								break;
							case 3:
								addTextToList(list.get(i).getMsg(), list.get(i)
										.getTime(), 1, 3, Integer.parseInt(list
										.get(i).getMsgid()));
								LogUtil.getLogger().d("图片地址: "
										+ list.get(0).getMsg());
								break;
							default:
								break;
							}
						} else { // 其他用户消息
							continue;
						}
					}
				}
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// SelectImageSrc is static, so leftover picks are cleared here; otherwise the next chat
		// screen's onResume would send them. The receiver registered in FirstInitViews is also
		// unregistered.
		SelectImageSrc.clear();
		unregisterReceiver(mRecever);
		if (adapter != null) {
			adapter.stopRecorder();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onStartRecord() {
		// Asks the adapter to stop its recorder, the same call onDestroy makes, when RecordButton
		// reports that a recording is starting.
		if (adapter != null) {
			adapter.stopRecorder();
		}
	}

}
