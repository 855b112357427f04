/*
 * Shows a list of entities as single-text rows and reports a tapped row to a Handler. The message
 * has what 3, the row position in arg1 and the entity in obj. The row text is the nickname or the
 * device description, depending on the entity's type, and setHandler lets the owner receive the
 * clicks.
 */
package com.belnotec.app.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnotec.app.entity.BaseEntity;
import com.belnotec.app.entity.CommerceColiMemberEntity;
import com.belnotec.app.entity.MACEntity;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;

import java.util.List;

/**
 * 显示只有一个TextView控件的列表
 */
public class OneTextViewAdapter extends BaseObjectListAdapter{
	private List<? extends BaseEntity> datas;
	/**
	 * Until setHandler is called, clicks go to this default Handler, which is built on the
	 * constructing thread's Looper and does nothing with the messages.
	 */
	private Handler handler=new Handler();
	public OneTextViewAdapter(BaseApplication application,
			Context context, List<? extends BaseEntity> datas) {
		super(application, context, datas);
		this.datas=datas;
	}

	@Override
	public int getCount() {
		return datas==null?0:datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call rather than reusing convertView; an entity of any
		// other type keeps the layout's default text.
		TextView text=(TextView) mInflater.inflate(R.layout.item_one_textview, null);
		if(datas.get(position) instanceof CommerceColiMemberEntity){
			text.setText(((CommerceColiMemberEntity)datas.get(position)).getNickname());
		}else if(datas.get(position) instanceof MACEntity){//设备列表
			text.setText(((MACEntity)datas.get(position)).getDeviceDesc());
		}
		text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 将选中项通过消息(what=3)发送给handler
				Message msg=handler.obtainMessage(3, position, 0, datas.get(position));
				handler.sendMessage(msg);
			}
		});
		return text;
	}

	public void updateChangeData(List<BaseEntity> list){
		datas=list;
		this.notifyDataSetChanged();
	}
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	

}
