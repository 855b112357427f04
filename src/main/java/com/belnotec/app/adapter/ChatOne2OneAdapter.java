/*
 * Binds a list of one-to-one chat messages into rows, picking the "me" or "other" row layout from
 * each message's sender type and showing text, voice or a picture in it. getView also wires taps:
 * a text link opens a web page, a voice row plays a local .amr file or downloads it first, and a
 * picture opens a preview. Long presses open a shared popup that is handed mHandler, whose message
 * 33 redraws the list. All rows share one MediaPlayer field, so starting any clip ends the
 * previous one. Picture loads report to bitmapCallBack, which scrolls the list to its last row.
 */
package com.belnotec.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnotec.app.db.DBManger;
import com.belnotec.app.entity.AZSortEntity;
import com.belnotec.app.entity.ChatOne2OneMsgEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.RequestConstant;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.SimpleWebPageActivity;
import com.belnotec.app.ui.view.ChatMsgPop;
import com.belnotec.app.utils.ImageUtils;
import com.belnotec.app.utils.LogUtil;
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
import java.util.List;

public class ChatOne2OneAdapter extends BaseAdapter{
	/**
	 * One player shared by every row. playRecorder replaces it and stopRecorder releases it, so at
	 * most one clip plays at a time.
	 */
	private MediaPlayer mPlayer = null;
	String[] from;
	private long time = 0;
	/**
	 * Holds the position of the last "other" voice row that was tapped. A finished download plays
	 * only if it still equals the position that started it, so an older download that finishes
	 * after a newer tap stays silent.
	 */
	int prePositon = -1;
	/**
	 * A loaded picture can make its row taller, so the list is moved back to its last row
	 * (getCount() - 1) after each load.
	 */
	private BitmapLoadCallBack<View> bitmapCallBack = new DefaultBitmapLoadCallBack<View>() {
		@Override
		public void onLoadCompleted(View container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
			super.onLoadCompleted(container, uri, bitmap, config, from);
			if(listView != null) {
				listView.setSelection(getCount() - 1);	
			}
		}
	};
	Context context=null;
	/**
	 * The avatar id is at who*2 and the text id at who*2+1. Sender type 0 therefore uses the first
	 * pair and type 1 the second.
	 */
	int[] to={R.id.chatlist_image_me,R.id.chatlist_text_me,
			R.id.chatlist_image_other,R.id.chatlist_text_other};
	
	int[] to_voice={R.id.chatlist_voice_me,R.id.chatlist_voice_other};
	int[] to_pic={R.id.chatlist_pic_me,R.id.chatlist_pic_other};
	/**
	 * Indexed directly by sender type, so the order must match IMsgViewType and the values
	 * returned by getItemViewType.
	 */
	int[] layout={R.layout.chat_listitem_me,R.layout.chat_listitem_other};

	List<ChatOne2OneMsgEntity> chatList = null;	 
	private LayoutInflater mInflater;
	private ListView listView = null;
	/**
	 * getView compares these against getMsgType. VIDEO has no case in its switch.
	 */
	public interface MsgType
	{
		public int TEXT  = 0;
		public int VOICE = 1;
		public int VIDEO = 2;
		public int PIC	 = 3;
	}
	public interface IMsgViewType
	{
		 int ME   = 0;
		 int OTHER = 1;
	}
	public ChatOne2OneAdapter(Context context,
			List<ChatOne2OneMsgEntity> chatList,ListView listview){
		this.context=context ;
		this.chatList=chatList ;
		this.listView = listview;
		mInflater = LayoutInflater.from(context);
	}
	
	/**
	 * Keeps the given list reference instead of copying it, then triggers a full rebind.
	 */
	public void updateView(List<ChatOne2OneMsgEntity> chatList){
		this.chatList = chatList;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return chatList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Returns the sender type, which must be 0 or 1 because getViewTypeCount returns 2. The list
	 * then only hands getView a recycled row built from the same layout.
	 */
	@Override
	public int getItemViewType(int position) {
		return chatList.get(position).getMsgFromType();
	}
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	class ViewHolder{
		public ImageView imageView=null;
		public TextView textView=null;
		public TextView mtv_voice = null;
		public ImageView mIV_pic = null;
		public TextView mTvTime = null;
	}
	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ChatOne2OneMsgEntity msg = chatList.get(position);
		// who chooses the layout and the entries of to, to_voice and to_pic for this row.
		final int who=Integer.valueOf(msg.getMsgFromType());
		 Log.d("MyChatAdapter", "who="+who);
		ViewHolder viewholder=null;
		// Child views are looked up once per inflated row and kept in the tag, so recycled rows
		// skip findViewById.
		if(convertView==null){
			convertView=mInflater.inflate(layout[who], null);
			viewholder=new ViewHolder();
			
			viewholder.imageView=(ImageView) convertView.findViewById(to[who*2+0]);
			viewholder.textView=(TextView) convertView.findViewById(to[who*2+1]);
			viewholder.mtv_voice=(TextView) convertView.findViewById(to_voice[who]);
			viewholder.mIV_pic=(ImageView) convertView.findViewById(to_pic[who]);
			viewholder.mTvTime = (TextView)convertView.findViewById(R.id.tv_sendtime);
			convertView.setTag(viewholder);
		}else{
			viewholder=(ViewHolder) convertView.getTag();
		}
		// Own messages get an empty avatar URL. For the other side, the head path is looked up in
		// the local database by user id and turned into a full URL, falling back to empty when no
		// record exists.
		if(who==0){
			BaseApplication.getInstance().mBitmapUtils.display(viewholder.imageView,"");
		} else {
			AZSortEntity ll = (AZSortEntity) DBManger.getInstance(BaseApplication.getInstance()).SearchByUserid(AZSortEntity.class,msg.getUserId());
			if (ll!=null) {
				BaseApplication.getInstance().mBitmapUtils.display(viewholder.imageView,
						RequestConstant.getImageURL(ll.getHeadurl()));
			} else {
				BaseApplication.getInstance().mBitmapUtils.display(viewholder.imageView,
						"");
			}
		}
		// Each case sets the visibility of all three content views, because a recycled row may
		// still be showing another message type.
		switch (msg.getMsgType())
		{
		case MsgType.TEXT:
		{
			viewholder.textView.setVisibility(View.VISIBLE);
			viewholder.mtv_voice.setVisibility(View.GONE);
			viewholder.mIV_pic.setVisibility(View.GONE);
			viewholder.textView.setText(msg.getText());
		}break;
		case MsgType.VOICE:
		{
			viewholder.textView.setVisibility(View.GONE);
			viewholder.mtv_voice.setVisibility(View.VISIBLE);
			viewholder.mIV_pic.setVisibility(View.GONE);
		}break;
		case MsgType.PIC:
		{
			viewholder.textView.setVisibility(View.GONE);
			viewholder.mtv_voice.setVisibility(View.GONE);
			viewholder.mIV_pic.setVisibility(View.VISIBLE);
			BaseApplication.getInstance().mBitmapUtils.display(viewholder.mIV_pic,msg.getImagePath(),ImageUtils.getBitmapDisplayConfig(),bitmapCallBack);
		}break;
		}
		// show the send time for the first message and after a gap of more than five minutes
		if(position == 0){
			viewholder.mTvTime.setVisibility(View.VISIBLE);
			viewholder.mTvTime.setText(Utility.getFormatTime(Long.parseLong(msg.getSendTime())));
		} else {
			// Send times are millisecond strings, and 1000*60*5 is 300000. For example, a message
			// at 1000000 after one at 600000 differs by 400000, so its time is shown; one at
			// 800000 differs by 200000 and the time is hidden.
			if((Long.parseLong(msg.getSendTime()) - Long.parseLong(chatList.get(position -1).getSendTime())) > 1000*60*5){
			viewholder.mTvTime.setVisibility(View.VISIBLE);
			viewholder.mTvTime.setText(Utility.getFormatTime(Long.parseLong(msg.getSendTime())));
		} else {
			viewholder.mTvTime.setVisibility(View.GONE);
		 }
		}
		
		// Listeners are re-attached on every bind so they capture this row's msg and position, not
		// those of the message the recycled view held before.
		viewholder.textView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only text recognised as an internet URL reacts to a tap. The full URL is passed
				// to the web page screen.
				if(Utility.isInternetUrl(msg.getText())){
					Intent i = new Intent();
		        	i.setClass(context,SimpleWebPageActivity.class);
		        	Bundle bundle = new Bundle();
		        	bundle.putString("strTitle", "网址链接");
		        	bundle.putString("strUrl", Utility.getFullUrl(msg.getText()));
		        	i.putExtras(bundle);
			        context.startActivity(i);	
				}
				
			}
		});
		viewholder.textView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The popup is a shared instance. It gets the position, message, list and mHandler
				// so it can act on this message and redraw the list.
				ChatMsgPop.getInstance(context).showPop(v, 0);
				ChatMsgPop.getInstance(context).setText(msg.getText());
				ChatMsgPop.getInstance(context).setMsgAndAdapter(position, msg, chatList, mHandler);
				return true;
			}
		});
		viewholder.mtv_voice.setOnClickListener(new View.OnClickListener() 
		{			
			@Override
			public void onClick(View v) {
				// For the other side the audio path is a key that is resolved and possibly
				// downloaded. Own messages play the path directly.
				if(who==1)//别人
				{		
					prePositon = position;
					playOtherRecorder(msg.getAudioPath(), position);
				}else {
					playRecorder(msg.getAudioPath());
				}
			}
		});
		viewholder.mtv_voice.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				ChatMsgPop.getInstance(context).showPop(v, 1);
				ChatMsgPop.getInstance(context).setMsgAndAdapter(position, msg, chatList, mHandler);
				return true;
			}
		});
		viewholder.mIV_pic.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Appends to the static SelectImageSrc.mPicPathes list, and the preview opens at
				// index 0 of that list.
				SelectImageSrc.mPicPathes.add(msg.getImagePath());
				Intent intent = new Intent(context, ImagePreviewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("position", 0);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		viewholder.mIV_pic.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				ChatMsgPop.getInstance(context).showPop(v, 1);
				ChatMsgPop.getInstance(context).setMsgAndAdapter(position, msg, chatList, mHandler);
				return true;
			}
		});
		return convertView;
	}
	/**
	 * The cache file is the voice directory plus the key plus ".amr". An existing file plays at
	 * once; otherwise the file is downloaded to that path from the URL built by getImageURL.
	 */
	private void playOtherRecorder(String keyUrl, final int position)
	{
		final String path = Utility.getVoicePath() + keyUrl + ".amr";
		File f = new File(path);
		if(f.exists()) {
			LogUtil.getLogger().d("已经下载");
			playRecorder(path);  
		} else {
			LogUtil.getLogger().d("没有下载");
			BBHttpClient.getInstance().download(RequestConstant.getImageURL(keyUrl), path, true, true, new RequestCallBack<File>() {
				@Override
				public void onLoading(long total, long current,
						boolean isUploading) {
					
				}
	
				@Override
				public void onStart(int currentType) {
					
				}
	
				@Override
				public void onSuccess(ResponseInfo<File> info, int code,
						String headers, String expand, int type) {
					// Plays only if no other "other" voice row was tapped while downloading.
					if(prePositon == position)
						playRecorder(path);
				}
	
				@Override
				public void onFailure(HttpException error, String reason) {
					// Removes any partly written file so a later tap downloads again instead of
					// finding a broken file.
					File f = new File(path);
					f.delete();
					BaseApplication.getInstance().showCustomToast("语音下载失败");
					
				}
	    		
	    	});	
		}
	}
	/**
	 * Stops and releases any current player before creating a new one. prepare() is synchronous
	 * and blocks the caller until the file is ready. An IOException is only logged and leaves the
	 * new player unstarted.
	 */
	private void playRecorder(String path)
	{
		if(mPlayer != null && mPlayer.isPlaying())
		{
			mPlayer.stop();
		}
		stopRecorder();
		
		mPlayer = new MediaPlayer();
		try
		{
		    mPlayer.setDataSource(path);
		    mPlayer.prepare();
		    mPlayer.start();
		}
		catch (IOException e)
		{
			LogUtil.getLogger().e("播放失败");
		}
	}
	public void stopRecorder()
	{
		// Setting the field to null lets later calls and playRecorder skip a player that was
		// already released.
		if(null != mPlayer)
		{
			mPlayer.release();
			mPlayer = null;
		}
	}
	/**
	 * Code 33 is the only message handled, and it rebinds all rows.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 33:
				ChatOne2OneAdapter.this.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
}
