/*
 * Renders group chat messages, picking the "me" or "other" layout from each message's sender type.
 * It then shows text, a voice label or a picture depending on the message type. Declaring two view
 * types lets the list recycle a view only into a row with the same sender layout, and the holder's
 * cached view IDs depend on that. Tapping a voice label plays its audio through one shared
 * MediaPlayer, which playRecorder releases before starting the next clip.
 */
package com.belnotec.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnotec.app.entity.ChatOne2OneMsgEntity;
import com.belnotec.app.ui.R;
import com.belnotec.app.utils.LogUtil;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 群聊天List适配器
 * 
 */
public class ChatGroupAdapter extends BaseAdapter {
	
	private MediaPlayer mPlayer = null;       //播放器
	
	String[] from;
	
	Context context = null;
	
	//图片、文字、语音
	int[] to = {R.id.chatlist_image_me, R.id.chatlist_text_me, R.id.chatlist_image_other, R.id.chatlist_text_other};
	int[] to_voice={R.id.chatlist_voice_me, R.id.chatlist_voice_other};
	int[] to_pic={R.id.chatlist_pic_me, R.id.chatlist_pic_other};
	/**
	 * Indexed by the sender type, so getMsgFromType must return 0 or 1; any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	int[] layout = {R.layout.chatgroup_listitem_me, R.layout.chatgroup_listitem_other};
	
    List<ChatOne2OneMsgEntity> chatList = null;
	
	private LayoutInflater mInflater;


	  /** 
     * 聊天信息来源分类 
     */  
    public interface IMsgViewType {  
        int ME = 0;  
        int OTHER = 1;  
    }  
    
      /** 
     * 消息类型 
     */  
    public interface MsgType { 
        int TEXT = 0;          //文本  
        int VOICE = 1;         //语音  
        int VIDEO = 2;         //视频
        int PIC = 3;    //图片  
    }  

	public ChatGroupAdapter(Context context,List<ChatOne2OneMsgEntity> chatList){
		this.context = context;
		this.chatList = chatList;
		mInflater = LayoutInflater.from(context); 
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
	
    @Override  
    public int getItemViewType(int position) { 
    	
    	// The value must be 0 or 1 to match getViewTypeCount and the per-sender ID arrays.
    	return chatList.get(position).getMsgFromType();
    } 
    
    @Override  
    public int getViewTypeCount() {
    	
        return 2;  
    }      
    
    
	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        final ChatOne2OneMsgEntity msg = chatList.get(position);  
        int who = Integer.valueOf(msg.getMsgFromType());  
        ViewHolder holder = null;
        Log.d("MyChatAdapter", "who=" + who);  
		if(convertView == null) {
			convertView = mInflater.inflate(layout[who], null);
			holder = new ViewHolder();
			holder.imageView = (ImageView)convertView.findViewById(to[who * 2 + 0]);
			holder.textView = (TextView)convertView.findViewById(to[who * 2 + 1]);
			holder.mtv_voice = (TextView)convertView.findViewById(to_voice[who]);
			holder.mIV_pic = (ImageView)convertView.findViewById(to_pic[who]);
			holder.mTvTime = (TextView)convertView.findViewById(R.id.tv_sendtime);
			convertView.setTag(holder);
		} else {  
            holder = (ViewHolder) convertView.getTag();  
        }  
		holder.imageView.setBackgroundResource(msg.getImageId());
        // VIDEO has no case, so such a row keeps the visibility and content of whatever message
        // its recycled view last showed.
        switch (msg.getMsgType()) {  
        case MsgType.TEXT: {  
            holder.textView.setVisibility(View.VISIBLE);  
            holder.mtv_voice.setVisibility(View.GONE);  
            holder.mIV_pic.setVisibility(View.GONE);  
            holder.textView.setText(msg.getText());  
        }  
            break;  
        case MsgType.VOICE: {  
            holder.textView.setVisibility(View.GONE);  
            holder.mtv_voice.setVisibility(View.VISIBLE);  
            holder.mIV_pic.setVisibility(View.GONE);  
        }  
            break;  
        case MsgType.PIC:  
            holder.textView.setVisibility(View.GONE);  
            holder.mtv_voice.setVisibility(View.GONE);  
            holder.mIV_pic.setVisibility(View.VISIBLE);  
            holder.mIV_pic.setImageBitmap(msg.getBitmap());
            break;  
      }  
        //消息的发送时间（毫秒数）
       DateFormat df = new SimpleDateFormat("E hh:mm:ss");
       holder.mTvTime.setText(df.format(new Date(Long.parseLong(msg.getSendTime()))));
		
		holder.textView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		// Each bind replaces the listener, so a tap plays this row's audio path and not that of
		// the view's previous row.
		holder.mtv_voice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    playRecorder(msg.getAudioPath());
			}
		});
		return convertView;
	}

	class ViewHolder{
		public ImageView imageView = null;
		public TextView textView = null;
		public TextView mtv_voice = null;
		public ImageView mIV_pic = null;
		public TextView mTvTime = null;
	}
	
	
	  /** 
     *开始播放语音
     *
     */
	private void playRecorder(String path){
		// Releasing the previous player first means at most one clip plays at a time.
		if (mPlayer != null) {
			stopRecorder();
		}
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(path);
			// prepare blocks the calling thread until the source is ready. On IOException the
			// player stays unstarted in mPlayer, and the next playRecorder call releases it.
			mPlayer.prepare();
			mPlayer.start();
		} catch (IOException e) {
			LogUtil.getLogger().e("播放失败");
		}
	}
	
    /** 
    *停止播放语音
    *
    */	
	private void stopRecorder(){
		// Requires mPlayer to be non-null, which playRecorder checks before calling.
		mPlayer.release();
		mPlayer = null;
	}
}
