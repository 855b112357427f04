/*
 * Shows a list of service entries as rows and turns taps on a row into app actions. getView fills
 * each row and tags its views with the row's entity; onClick reads that tag back to decide what to
 * do. Tapping a row sends a broadcast whose "type" extra depends on the entity type, tapping the
 * open/close label posts OPEN_WHAT or CLOSE_WHAT with the entity to the handler, and tapping the
 * auth label opens an activity if WiFi is up. getView also writes the "infobanyun" preference,
 * which onClick later reads for INFO rows.
 */
package com.belnotec.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnotec.app.entity.PoorMyServiceEntity;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.dialog.FlippingLoadingDialog;
import com.belnotec.app.ui.investment.owner.LiveHonestAuthProgressActivity;
import com.belnotec.app.utils.NetWorkUtils;

import java.util.List;

public class Poor_NotOpen_Adapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Backing rows, indexed directly by position; getCount calls size() on it, so it must not be
	 * null.
	 */
	private List<PoorMyServiceEntity> list = null;
	private Context mContext;
	/** 读取消息的handler */
	private Handler handler = null;
	private FlippingLoadingDialog mBASELoadingDialog;
	
	/** 开通服务 */
	public static final int OPEN_WHAT = 0x1000;
	/** 取消开通服务 */
	public static final int CLOSE_WHAT = 0x2000;
	
	/** 关闭findjob对话框 */
	public static final int CLOSE_POPUPWINDOW = 0x3000;
	
	/**
	 * Keeps the caller's list and handler as given; the handler may be null, and every send below
	 * is guarded for that case.
	 */
	public Poor_NotOpen_Adapter(Context mContext, List<PoorMyServiceEntity> list,Handler handler) {
		this.mContext = mContext;
		this.list = list;
		this.handler = handler;
		mBASELoadingDialog = new FlippingLoadingDialog(mContext,"加载中...");
		mBASELoadingDialog.setCancelable(false);
	}

	/**
	 * Swaps in a new list reference and redraws; no copy is made.
	 */
	public void updateListView(List<PoorMyServiceEntity> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Views are looked up and listeners attached only when a row is first inflated; recycled
		// rows reuse the holder and keep this adapter as their listener.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_poor_pop, null);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_red = (TextView) convertView.findViewById(R.id.tv_item_poor_red);
			viewHolder.tv_kaitong = (TextView) convertView.findViewById(R.id.tv_kaitong);
			viewHolder.mRel = (RelativeLayout) convertView.findViewById(R.id.rell);
			viewHolder.tv_rzjh = (TextView) convertView.findViewById(R.id.tv_rzjh);
			viewHolder.mRel.setOnClickListener(this);
			viewHolder.tv_kaitong.setOnClickListener(this);
			viewHolder.tv_rzjh.setOnClickListener(this);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Tags are reset on every bind because a recycled row still carries the previous row's
		// entity, and onClick relies on the tag to know which entity was tapped.
		viewHolder.mRel.setTag(list.get(position));
		viewHolder.tv_name.setText(list.get(position).getName());
		// getType() must not be null here, since equals is called on it.
		if(list.get(position).getType().equals("INFO")){
			if(list.get(position).getIsopen()==0){
				viewHolder.tv_red.setVisibility(View.INVISIBLE);
				viewHolder.tv_kaitong.setText("暂未开通");
				// The preference tracks the open state of the INFO row last bound; if several INFO
				// rows exist, the last one drawn wins.
				BaseApplication.getInstance().setSharedPreferencesBooleanValue("infobanyun", false);
			}else{
				viewHolder.tv_red.setVisibility(View.INVISIBLE);
				viewHolder.tv_kaitong.setText("开通");
				BaseApplication.getInstance().setSharedPreferencesBooleanValue("infobanyun", true);

			}
			// The badge decision overrides the INVISIBLE set just above: num 3 shows "3", num 0
			// hides it.
			if(list.get(position).getNum()>0){
				viewHolder.tv_red.setVisibility(View.VISIBLE);
				viewHolder.tv_red.setText(list.get(position).getNum()+"");
			}else{
				viewHolder.tv_red.setVisibility(View.INVISIBLE);
			}
			viewHolder.mRel.setBackgroundResource(R.drawable.selector_btn_gray);
			viewHolder.mRel.setTag(list.get(position));
			viewHolder.tv_kaitong.setBackgroundResource(R.drawable.selector_list_white);
			viewHolder.tv_kaitong.setTag(list.get(position));
			viewHolder.tv_kaitong.setVisibility(View.VISIBLE);
		}else{
			// Non-INFO rows hide the open/close label and badge, so only INFO rows can trigger the
			// tv_kaitong branch in onClick.
			viewHolder.tv_kaitong.setVisibility(View.INVISIBLE);
			viewHolder.tv_red.setVisibility(View.INVISIBLE);
		}
		// The auth label appears only on AUTHOR rows; GONE removes its space for others.
		if(list.get(position).getType().equals("AUTHOR")){
			viewHolder.tv_rzjh.setVisibility(View.VISIBLE);
		}else{
			viewHolder.tv_rzjh.setVisibility(View.GONE);
		}
		return convertView;
	}
	static final class ViewHolder {
		TextView tv_name;
		TextView  tv_red;
		TextView  tv_kaitong;
		RelativeLayout mRel;
		TextView tv_rzjh;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rell:
			PoorMyServiceEntity entity = (PoorMyServiceEntity) v.getTag();
			// Each known entity type sets its own "type" code on this action; an unknown type
			// sends no broadcast but the popup is still closed below.
			Intent i = new Intent("com.belnotec.app.ui.FIND_JOB_RECEIVER");
			if("MONITOR".equals(entity.getType())){
				boolean isTur = BaseApplication.getInstance().getSharedPreferencesBooleanValue("jianbo", false);
				// The count and service id are attached only when there are pending items and the
				// flag is still false, e.g. num 2 with "jianbo" false adds num=true and the
				// service id.
				if(entity.getNum()>0 && isTur==false){
					i.putExtra("num", true);
					i.putExtra("serviceid", entity.getServiceid());
				}
				
				i.putExtra("type", 5001);
				mContext.sendBroadcast(i);
			}
			else if("INFO".equals(entity.getType())){
				// Reads the flag that getView wrote from the INFO row's open state.
				boolean isTur = BaseApplication.getInstance().getSharedPreferencesBooleanValue("infobanyun", false);
				if(entity.getNum()>0 && isTur==false){
					i.putExtra("num", true);
					i.putExtra("serviceid", entity.getServiceid());
				}
				i.putExtra("type", 5002);
				mContext.sendBroadcast(i);

			}
			else if("BROAD".equals(entity.getType())){// 直播
				i.putExtra("type", 5003);
				mContext.sendBroadcast(i);

			}
			else if("AUTHOR".equals(entity.getType())){// 认证
				i.putExtra("type", 5005);
				mContext.sendBroadcast(i);

			}else if("RZZR".equals(entity.getType())){// 认证转让
				i.putExtra("type", 5007);
				mContext.sendBroadcast(i);

			}else if("GUANGDIANJIANBO".equals(entity.getType())){// 广电监播
				i.putExtra("type", 5008);
				mContext.sendBroadcast(i);

			}
			// Every row tap asks the handler to close the popup, whatever the type.
			if (handler != null) {
				handler.sendEmptyMessage(CLOSE_POPUPWINDOW);
			}
			break;
		case R.id.tv_rzjh:
			// Without WiFi it returns after the toast, so the popup stays open and no activity
			// starts.
			if(!NetWorkUtils.isWiFiNormal()){
				Toast.makeText(mContext, "请打开Wifi", Toast.LENGTH_SHORT).show();
				return;
			}else{
				if (handler != null) {
					handler.sendEmptyMessage(CLOSE_POPUPWINDOW);
				}
				Intent intent = new Intent();
				intent.setClass(mContext, LiveHonestAuthProgressActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				// AUTHID is cleared before the activity is launched.
				BaseApplication.getInstance().AUTHID = "";
				mContext.startActivity(intent);
			}
			break;
		case R.id.tv_kaitong://开通和关闭
			PoorMyServiceEntity p = (PoorMyServiceEntity) v.getTag();
			// The entity goes in msg.obj so the handler knows which service to open (isopen 0) or
			// close (any other value).
			if (p.getIsopen() == 0) {
				//立即开通
				if (handler != null) {
					Message msg = handler.obtainMessage();
					msg.obj = p;
					msg.what = OPEN_WHAT;
					handler.sendMessage(msg);
				}
			} else {
				if (handler != null) {
					Message msg = handler.obtainMessage();
					msg.obj = p;
					msg.what = CLOSE_WHAT;
					handler.sendMessage(msg);
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Finds the matching row with indexOf, so a match depends on the entity's equals; when nothing
	 * matches it returns silently, and only the type field is copied before redrawing.
	 */
	public void updata(PoorMyServiceEntity entity){
		if(entity!=null){
			int index  = list.indexOf(entity);
			if(index<0){
				return ;
			}
			list.get(index).setType(entity.getType());
			notifyDataSetChanged();
		}
	}
}
