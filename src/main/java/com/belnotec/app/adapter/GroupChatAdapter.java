/*
 * Binds group chat messages to list rows. Each row shows as the user's own message, another
 * member's message or a system notice, picked by source code 5, 6 or 7, and as text, voice or
 * image, picked by msgtype 0, 1 or 3. Taps open an image preview, play a voice clip or open a link
 * page, and long presses show a shared popup whose delete action also refreshes the conversation
 * summary row. Click handlers store the tapped message in entity_tag, and the popup listener and
 * the playback helpers then read it. Voice clips are played by one PlayVoiceAsyncTask per tap, and
 * only one started MediaPlayer is kept in the mediaPlayer field.
 */
package com.belnotec.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnotec.app.db.DBManger;
import com.belnotec.app.entity.AZSortEntity;
import com.belnotec.app.entity.BaseEntity;
import com.belnotec.app.entity.FriendChatAccountEntity;
import com.belnotec.app.entity.GroupChatMsgEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.RequestConstant;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.SimpleWebPageActivity;
import com.belnotec.app.ui.friends.jobgroup.ChatGroupActivity;
import com.belnotec.app.ui.view.ChatMsgPop;
import com.belnotec.app.utils.ImageUtils;
import com.belnotec.app.utils.NetWorkUtils;
import com.belnotec.app.utils.Utility;
import com.belnotec.app.utils.multiselectimages.ImagePreviewActivity;
import com.belnotec.app.utils.multiselectimages.SelectImageSrc;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class GroupChatAdapter extends BaseObjectListAdapter implements View.OnLongClickListener, View.OnClickListener{

	/**
	 * Most recent playback task; clearing its isPlay flag stops a clip that is still preparing
	 * from being started.
	 */
	private PlayVoiceAsyncTask playTask;
	/**
	 * Player that is currently started; it is set only in onPostExecute and cleared by stopVoice
	 * or by the next task's onPreExecute.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * Bubble view of the last voice tap, compared by reference in paly to decide whether the tap
	 * is a stop/replay of the same bubble.
	 */
	private View voicePlaying;
	/**
	 * Static, so it is shared by all adapter instances; it holds target file paths whose download
	 * is in flight, so repeated taps don't start a second download of the same file.
	 */
	private static List<String> downloadingPath = new ArrayList<String>(); 
	/**
	 * Message of the last clicked or long-pressed bubble; the popup listener, lookBigImage,
	 * downloadOrPlay and playVoice all read this field rather than taking the message as a
	 * parameter.
	 */
	private GroupChatMsgEntity entity_tag;
	private ListView listView;
	public GroupChatAdapter(BaseApplication application, Activity context,
			List<? extends BaseEntity> datas ,ListView listView) {
		super(application, context, datas);
		this.listView = listView;
	}
	
	/**
	 * Throws ClassCastException if the backing list holds a BaseEntity that is not a
	 * GroupChatMsgEntity.
	 */
	private GroupChatMsgEntity getItemObject(int position) {
		return (GroupChatMsgEntity) getItem(position);
	}
	
	/**
	 * Used only for image bubbles: when an image finishes loading, the list jumps to its last row,
	 * so a row that grows after its image arrives doesn't leave the newest message scrolled out of
	 * view.
	 */
	private BitmapLoadCallBack<View> bitmapCallBack = new DefaultBitmapLoadCallBack<View>() {
		@Override
		public void onLoadCompleted(View container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
			super.onLoadCompleted(container, uri, bitmap, config, from);
			if(null != listView)
				listView.setSelection(getCount()-1);
		}
	};
	
	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		// Holder pattern: views are looked up and listeners registered once per inflated row,
		// while the message is re-tagged onto the body view on every bind so the shared click
		// handlers read the row's current message.
		ViewHolder mHolder = null;
		if (converView == null) {
			mHolder = new ViewHolder();
			converView = mInflater.inflate(R.layout.item_group_chat,
					null);
			mHolder.my = (RelativeLayout) converView.findViewById(R.id.my);
			mHolder.friend = (RelativeLayout) converView.findViewById(R.id.friend);
			mHolder.system = (TextView) converView.findViewById(R.id.system);
			mHolder.time = (TextView) converView.findViewById(R.id.time);
			mHolder.msgTxt_my = (TextView) converView
					.findViewById(R.id.msgTxt_my);
			mHolder.nickname_friend = (TextView) converView.findViewById(R.id.nickname_friend);
			mHolder.msgTxt_friend = (TextView) converView
					.findViewById(R.id.msgTxt_friend);
			mHolder.body_my = (RelativeLayout) converView
					.findViewById(R.id.body_my);
			mHolder.body_friend = (RelativeLayout) converView
					.findViewById(R.id.body_friend);
			mHolder.status_my = (LinearLayout) converView
					.findViewById(R.id.status_my);

			mHolder.head_my = (ImageView) converView
					.findViewById(R.id.head_my);
			mHolder.sendFall_my = (ImageView) converView
					.findViewById(R.id.sendFall_my);
			mHolder.imageVoice_my = (ImageView) converView
					.findViewById(R.id.imageVoice_my);
			
			mHolder.head_friend = (ImageView) converView.findViewById(R.id.head_friend);
			mHolder.imageVoice_friend = (ImageView)converView.findViewById(R.id.imageVoice_friend);
			
			mHolder.body_my.setOnLongClickListener(this);
			mHolder.body_friend.setOnLongClickListener(this);
			mHolder.body_my.setOnClickListener(this);
			mHolder.body_friend.setOnClickListener(this);
			converView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) converView.getTag();
		}
		final GroupChatMsgEntity entity = getItemObject(position);
		mHolder.time.setText(Utility.getFormatTime(entity.getTime()));
		// The time header shows on the first row and wherever the gap to the previous message
		// exceeds 5*60*1000 = 300000 ms; e.g. times 1000000 and 1300001 differ by 300001 and show
		// it, while a gap of exactly 300000 hides it.
		if(position == 0 ){
			mHolder.time.setVisibility(View.VISIBLE);
		}else{
			long itemtime = getItemObject(position).getTime()-getItemObject(position-1).getTime();
			if(itemtime > 5*60*1000){
				mHolder.time.setVisibility(View.VISIBLE);
			}else{
				mHolder.time.setVisibility(View.GONE);
			}
			
		}
			
		// For a source value other than 5, 6 or 7, visibilities are left as the recycled row last
		// had them.
		switch (entity.getMsgSource()) {
		case 5:// ME
			mHolder.body_my.setTag(entity);
			mHolder.my.setVisibility(View.VISIBLE);
			mHolder.friend.setVisibility(View.GONE);
			mHolder.system.setVisibility(View.GONE);
			BaseApplication.getInstance().mBitmapUtils
					.display(mHolder.head_my, RequestConstant.getImageURL(
							entity.getHead()));
					// Only msgtype 0, 1 and 3 are handled; any other type keeps whatever the
					// recycled bubble last showed.
					switch (entity.getMsgtype()) {
					case 0:
						mHolder.imageVoice_my.setVisibility(View.GONE);
						mHolder.msgTxt_my.setVisibility(View.VISIBLE);
						mHolder.msgTxt_my.setText(entity.getText());
						break;
					case 1:// 语音
						// Voice icon gets a fixed 60 by 60 pixel size, placed to the right of the
						// status area in the user's own bubble.
						RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
								60, 60);
						params1.addRule(RelativeLayout.CENTER_VERTICAL);
						params1.addRule(RelativeLayout.RIGHT_OF, R.id.status_my);
						mHolder.imageVoice_my.setLayoutParams(params1);
						mHolder.imageVoice_my.setVisibility(View.VISIBLE);
						mHolder.msgTxt_my.setVisibility(View.GONE);
						mHolder.imageVoice_my
								.setImageResource(R.drawable.aas2);
						break;

					// Wrap-content params are set again because a recycled row may still carry the
					// 60 by 60 size from a voice bind.
					case 3:// 图片
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						params.addRule(RelativeLayout.CENTER_VERTICAL);
						mHolder.imageVoice_my.setLayoutParams(params);
						mHolder.imageVoice_my.setVisibility(View.VISIBLE);
						mHolder.msgTxt_my.setVisibility(View.GONE);
						BaseApplication.getInstance().mBitmapUtils.display(mHolder.imageVoice_my,entity.getImage(),
								ImageUtils.getBitmapDisplayConfig(),bitmapCallBack);
						
						break;
					}
			
			break;
		case 6: { // FRIEND
			mHolder.body_friend.setTag(entity);
			mHolder.my.setVisibility(View.GONE);
			mHolder.friend.setVisibility(View.VISIBLE);
			mHolder.system.setVisibility(View.GONE);
			
			// A local contact's alias and head are preferred. Otherwise the message's own nick and
			// head are shown.
			AZSortEntity mAZSortEntity = DBManger.getInstance(mContext).SearchAZSortEntityByUserid(entity.getUid());
			if(mAZSortEntity != null){
				if(Utility.isData((mAZSortEntity.getAlias()))){
					mHolder.nickname_friend.setText(mAZSortEntity.getAlias()+":");
				}else{
					mHolder.nickname_friend.setText(entity.getNick()+":");
				}
				mApplication.mBitmapUtils.display(mHolder.head_friend, RequestConstant.getImageURL(mAZSortEntity.getHeadurl()));
			}else{
				mHolder.nickname_friend.setText(entity.getNick()+":");
				mApplication.mBitmapUtils.display(mHolder.head_friend, RequestConstant.getImageURL(entity.getHead()));
			}
			
			switch (entity.getMsgtype()) {
			case 0:
				mHolder.imageVoice_friend.setVisibility(View.GONE);
				mHolder.msgTxt_friend.setVisibility(View.VISIBLE);
				// Member text is URL-decoded before display; a malformed percent sequence throws
				// IllegalArgumentException, and the raw text is shown instead.
				try {
					mHolder.msgTxt_friend.setText(URLDecoder.decode(entity.getText()));
				} catch (IllegalArgumentException e) {
					mHolder.msgTxt_friend.setText(entity.getText());
				}
				break;
			case 1:// 语音
				RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
						60, 60);
				params1.addRule(RelativeLayout.CENTER_VERTICAL);
				mHolder.imageVoice_friend.setLayoutParams(params1);
				mHolder.imageVoice_friend.setVisibility(View.VISIBLE);
				mHolder.msgTxt_friend.setVisibility(View.GONE);
				mHolder.imageVoice_friend
						.setImageResource(R.drawable.aas);
				break;

			case 3:// 图片
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				mHolder.imageVoice_friend.setLayoutParams(params);
				mHolder.imageVoice_friend.setVisibility(View.VISIBLE);
				mHolder.msgTxt_friend.setVisibility(View.GONE);
				BaseApplication.getInstance().mBitmapUtils.display(mHolder.imageVoice_friend,entity.getImage(),
						ImageUtils.getBitmapDisplayConfig(),bitmapCallBack);
				break;

			}
			break;
		}
		case 7: // SYSTEM
			mHolder.my.setVisibility(View.GONE);
			mHolder.friend.setVisibility(View.GONE);
			mHolder.system.setVisibility(View.VISIBLE);
			// Only type codes 201, 202, 203 and 205 set the notice text; other codes keep the text
			// from the row's previous bind.
			if("201".equals(entity.getType())){
				mHolder.system.setText(entity.getNick()+"加入本群");
			}else if("202".equals(entity.getType())){
				mHolder.system.setText(entity.getNick()+"离开本群");
			}else if("203".equals(entity.getType())){
				mHolder.system.setText(entity.getNick()+"被群主踢出本群");
			}else if("205".equals(entity.getType())){
				mHolder.system.setText("原群主退出本群");
			}
			break;
		default:
			break;
		}

		return converView;
	}
	


	/**
	 * Returns false, leaving the press unconsumed, when the message type is not 0, 1 or 3; the
	 * body_friend case falls through to default.
	 */
	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.body_my:
			entity_tag = (GroupChatMsgEntity) v.getTag();
			if(entity_tag.getMsgtype() == 0){
				// Popup variant 0 is used for text messages and variant 1 for voice and image
				// messages.
				return showMsgActionPop(0,v);
			}else if(entity_tag.getMsgtype() == 3 || entity_tag.getMsgtype() == 1){
				return showMsgActionPop(1, v);
			}
			
			break;
		case R.id.body_friend:
			entity_tag = (GroupChatMsgEntity) v.getTag();
			if(entity_tag.getMsgtype() == 0){
				return showMsgActionPop(0,v);
			}else if(entity_tag.getMsgtype() == 3 || entity_tag.getMsgtype() == 1){
				return showMsgActionPop(1, v);
			}
		default:
			break;
		}
		return false;
	}
	
	/**
	 * The popup comes from getInstance(mContext), and its listener is replaced on every show; the
	 * delete action reads entity_tag when the option is chosen, so it acts on the most recently
	 * tapped message. Always returns true, so the long press counts as consumed.
	 */
	private boolean showMsgActionPop(int type,View v){
		ChatMsgPop.getInstance(mContext).showPop(v, type);
		try {
			// If decoding throws, setText is skipped and the popup keeps whatever text it already
			// had.
			ChatMsgPop.getInstance(mContext).setText(URLDecoder.decode(entity_tag.getText()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		ChatMsgPop.getInstance(mContext).setOnClicKLisenner(new ChatMsgPop.OnClicKLisenner() {
			@Override
			public void onClick(int i) {
				switch (i) {
				case R.id.tv_delete:
					// Deletion is done only when the adapter belongs to ChatGroupActivity; in any
					// other context the choice does nothing.
					if(mContext instanceof ChatGroupActivity){
						int position = mDatas.indexOf(entity_tag);
						// Removing the only message deletes the group's conversation summary
						// entry, found by gid.
						if(mDatas.size() == 1){
							DBManger.getInstance(mContext).deleteGroupMsgByGid(FriendChatAccountEntity.class,
									entity_tag.getGid());
						}else{
							// Removing the newest message rebuilds the summary from the one before
							// it; e.g. with 3 messages, deleting index 2 copies index 1's time,
							// head and a content label into the summary. Deleting a message that
							// is not the newest leaves the summary unchanged.
							if (position == mDatas.size() - 1) {
								FriendChatAccountEntity fEntity = new FriendChatAccountEntity();
								GroupChatMsgEntity entity_tag1 = (GroupChatMsgEntity) mDatas.get(position - 1);
								fEntity.setType(1);
								fEntity.setGid(entity_tag1.getGid());
								fEntity.setImagePath(entity_tag1.getHead());
								fEntity.setName(((ChatGroupActivity) mContext).getGroupName());
								fEntity.setLastTime(entity_tag1.getTime() + "");
								switch (entity_tag1.getMsgtype()) {
								case 0:
									fEntity.setLastContent(entity_tag1.getText());
									break;
								case 1:
									fEntity.setLastContent("[语音]");
									break;
								case 2:
									fEntity.setLastContent("[视频]");
									break;
								case 3:
									fEntity.setLastContent("[图片]");
									break;
								}
								// Only the listed columns are written, including notCount, which
								// takes whatever value a freshly built FriendChatAccountEntity
								// holds because nothing sets it here.
								DBManger.getInstance(mContext).UpateFriendChatAccountEntity(fEntity, "type", "gid", "imagePath", "name",
										"lastContent", "lastTime", "notCount");
							}
						}
						((ChatGroupActivity) mContext).remove(entity_tag);
					}
					break;
				default:
					break;
				}
				
			}

		});
		return true;
	}

	/**
	 * The body_friend case falls through to default, which only breaks.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.body_my:
			entity_tag = (GroupChatMsgEntity) v.getTag();
			if (entity_tag.getMsgtype() == 3) {
				lookBigImage();
			} else if (entity_tag.getMsgtype() == 1) {
				paly(v);
			} else if (entity_tag.getMsgtype() == 0 && Utility.isInternetUrl(entity_tag.getMsg())) {
				Intent i = new Intent();
				i.setClass(mContext, SimpleWebPageActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("strTitle", "网址链接");
				bundle.putString("strUrl", Utility.getFullUrl(entity_tag.getMsg()));
				i.putExtras(bundle);
				mContext.startActivity(i);
			}
			break;
		case R.id.body_friend:
			entity_tag = (GroupChatMsgEntity) v.getTag();
			if (entity_tag.getMsgtype() == 3) {
				lookBigImage();
			} else if (entity_tag.getMsgtype() == 1) {
				paly(v);
			} else if (entity_tag.getMsgtype() == 0 && Utility.isInternetUrl(entity_tag.getMsg())) {
				Intent i = new Intent();
				i.setClass(mContext, SimpleWebPageActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("strTitle", "网址链接");
				bundle.putString("strUrl", Utility.getFullUrl(entity_tag.getMsg()));
				i.putExtras(bundle);
				mContext.startActivity(i);
			}
		default:
			break;
		}
	
	}

	/**
	 * Appends the image to the shared static path list and opens the preview at index 0 of that
	 * list.
	 */
	private void lookBigImage() {
		SelectImageSrc.mPicPathes.add(entity_tag.getImage());
		Intent intent = new Intent(mContext,ImagePreviewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("position", 0);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
		
	}
	
	/**
	 * A second tap on a bubble that is playing stops it; the stopped player is not released here,
	 * so the next tap replays through downloadOrPlay, whose task's onPreExecute releases it.
	 * Tapping another bubble clears isPlay on any pending task, stops the current clip and starts
	 * the new one.
	 */
	private void paly(View v) {
		if (voicePlaying == v) {// 当前声音控件是正播放
			if (playTask != null) {
				playTask.isPlay = false;
			}
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				} else {
					downloadOrPlay();
				}
			} else {// 从未播放过
				downloadOrPlay();
			}
		} else {// 不是当前声音控件播放
			voicePlaying = v;
			if (playTask != null) {
				playTask.isPlay = false;
			}
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				downloadOrPlay();
			} else {
				downloadOrPlay();
			}
		}


	}
	
	/**
	 * An empty voice field means the clip has no local copy yet, so it is downloaded into the
	 * cache directory under the file name taken from getMsg and played once the download finishes.
	 * A filled field is treated as a ready path and played directly.
	 */
	private void downloadOrPlay() {
		String voicePath = entity_tag.getVoice();
		if(Utility.isNullOrEmpty(voicePath)){
			playTask = new PlayVoiceAsyncTask();
			String voiceDir = getVoicePath();
			voicePath = voiceDir+"/"+entity_tag.getMsg();
			// A name that resolves outside the cache directory, such as one containing "../", is
			// rejected and nothing plays.
			if (!isInsideDir(voiceDir, voicePath)) {
				return;
			}
			playVoice(entity_tag, voicePath,playTask);
		}else{
			playTask = new PlayVoiceAsyncTask();
			playTask.execute(entity_tag.getVoice());
		}
	}
	
	/**
	 * Canonical paths resolve "." and ".." segments and symbolic links before comparing. The
	 * separator is appended so a sibling such as "/voice2/a" doesn't match the base "/voice", and
	 * the directory itself is not counted as inside. Any IOException counts as outside.
	 */
	private static boolean isInsideDir(String dir, String path) {
		try {
			String base = new File(dir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * 关闭播放声音并释放播放资源
	 */
	public void stopVoice() {
		// A playing clip is stopped first; the player is then released. Nulling the field makes
		// the next play build a fresh player.
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {// 声音正在播放中
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * AsyncTask instances run only once, so a new task is built for each play request.
	 */
	class PlayVoiceAsyncTask extends AsyncTask<String, Void, Void> {
		/**
		 * Read after prepare in the background and again in onPostExecute; when paly clears it, a
		 * prepared player is released instead of started.
		 */
		boolean isPlay = true;
		private MediaPlayer player;
		private boolean prepared;

		@Override
		protected void onPreExecute() {
			// The player is created on the UI thread before the background prepare. The previous
			// player in the field is released; the new one takes the field when it starts.
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
			player = new MediaPlayer();
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					// Completion is routed through publishProgress so onProgressUpdate can call
					// stopVoice and release the player.
					publishProgress();
				}
			});
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				player.setDataSource(params[0]);
				player.prepare();
				player.setLooping(false);
				if (!isPlay) {
					player.release();
					player = null;
				} else {
					prepared = true;
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (player == null) {
				return;
			}
			if (!prepared || !isPlay) {
				player.release();
				player = null;
				if (!prepared) {
					showCustomToast("语音播放失败");
				}
				return;
			}
			mediaPlayer = player;
			mediaPlayer.start();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			stopVoice();
		}
	}
	class ViewHolder{
		ImageView head_friend;
		ImageView imageVoice_friend;
		TextView nickname_friend;
		
		LinearLayout status_my;
		ImageView head_my;
		ProgressBar sendBar_my;
		ImageView sendFall_my;
		ImageView imageVoice_my;
		RelativeLayout my;
		RelativeLayout friend;
		TextView system;
		TextView time;
		TextView msgTxt_my;
		TextView msgTxt_friend;
		RelativeLayout body_my;
		RelativeLayout body_friend;
	}

	/**
	 * With no network nothing happens and no message is shown. A path that is already downloading
	 * is ignored, so a second tap during a download adds no second task.
	 */
	private void playVoice(final GroupChatMsgEntity entity,final String voicePath,final PlayVoiceAsyncTask paly){
		new NetWorkUtils(mContext);
		if (NetWorkUtils.CheckNetwork()) {
		   if(!downloadingPath.contains(voicePath)){
			   downloadingPath.add(voicePath);
		       // The download URL is built from getMsg with the same helper used for image URLs,
		       // and the file is written to voicePath.
		       BBHttpClient.getInstance().download(RequestConstant.getImageURL(entity.getMsg()), voicePath,true, false, new RequestCallBack<File>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// The partial file is deleted and the path leaves the in-flight list, so a
						// later tap can retry the download.
						File file = new File(voicePath);
						file.delete();
						downloadingPath.remove(voicePath);
						showCustomToast("语音下载失败");
					}

					@Override
					public void onSuccess(ResponseInfo<File> res, int length,
							String str, String arg2, int arg3) {
						// Saving the path to the message and to the "voice" column lets later taps
						// play the local file without downloading it again.
						entity.setVoice(voicePath);
						downloadingPath.remove(voicePath);
						DBManger.getInstance(mContext).updataGroupChatMsgEntityById(entity, "voice");
						paly.execute(entity.getVoice());
						
					}

				});
		   }
		}

	}
	// 语音缓存目录，不存在时创建
	private String getVoicePath() {

			// Voice cache directory under the external storage root, created on first use if
			// missing; the path is returned even if creation fails.
			File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/bangbang/voice");
			if (!dir.exists()) {
				dir.mkdirs();
			}
		return dir.toString();
	}
	
}
