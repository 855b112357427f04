/*
 * Binds a list of task entities to list rows and sends a tap on a row to the matching detail
 * screen. A row's content and its tap action depend on two values: the entity's type string (INFO,
 * MONITOR or AUTHOR) and the list mode passed to the constructor (FINDJOB, DOINGJOB or
 * TRANSCARRY). getView inflates each row once, caches its views in a ViewHolder, and re-tags the
 * row's content view with the current entity on every call, so the row's one click listener always
 * acts on the entity now shown. In DOINGJOB mode the status text comes from dataIsDong, which
 * reads a saved transfer-progress record from the local database. Some taps post a message to the
 * handler given through setHandler, or write static fields of BaseApplication for the next screen
 * to read.
 */
package com.belnotec.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnotec.app.db.DBManger;
import com.belnotec.app.entity.InfoTransferProgressLogEntity;
import com.belnotec.app.entity.PoorTaskEntity;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.poor.PoorMainActivity;
import com.belnotec.app.ui.poor.TaskInfoActivity;
import com.belnotec.app.ui.poor.TaskInfoEmptyActivity;
import com.belnotec.app.ui.poor.findjob.FindBigJianBoMissionDetailActivity;
import com.belnotec.app.ui.poor.findjob.FindJianBoMissionDetailActivity;
import com.belnotec.app.ui.poor.isdoing.JianBoMissionBigDetailActivity;
import com.belnotec.app.ui.poor.isdoing.JianBoMissionDetailActivity;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.NetWorkUtils;
import com.belnotec.app.utils.Utility;

import java.text.DecimalFormat;
import java.util.List;

public class PoorTaskAdapter extends BaseObjectListAdapter{
	private Handler handler;
	/**
	 * Request code used only when FINDJOB mode opens the big-screen monitor detail screen for a
	 * result.
	 */
	public static final int CODE = 21;
	/**
	 * The field initializer type = -1 runs right after super() and before this body, so the mode
	 * passed in here is the value that stays.
	 */
	public PoorTaskAdapter(BaseApplication application,Activity activity,List<PoorTaskEntity> data,int type) {
		super(application,activity,data);
		datas = data;
		this.type = type;
		this.activity = activity;
	}
	/**
	 * List modes compared against type in both getView and the click listener; any other value
	 * shows no status text from the mode switch and makes taps do nothing.
	 */
	public static final int FINDJOB = 1;
	public static final int DOINGJOB = 3;
	public static final int TRANSCARRY = 4;
	private int type = -1;
	private List<PoorTaskEntity> datas;
	private Activity activity;
	@Override
	public int getCount() {
		// Returns zero for a null list, so an adapter built with null shows an empty list.
		return datas == null ? 0 : datas.size();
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
	public View getView(int position, View convertView, ViewGroup viewgroup) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_poor_newtask, null);
			holder.address = (TextView) convertView.findViewById(R.id.address); // 地址
			holder.time = (TextView) convertView.findViewById(R.id.time); // 时间
			holder.person = (TextView) convertView.findViewById(R.id.person); // 发任务人
			holder.jobType = (TextView) convertView.findViewById(R.id.jobType); // 状态
			holder.fee = (TextView) convertView.findViewById(R.id.receiverType);

			holder.textview_success = (TextView) convertView.findViewById(R.id.textview_success); // 成功Icon
			holder.textview_timename = (TextView) convertView.findViewById(R.id.textview_timename); // 结束时间

			holder.moubleLayout = (LinearLayout) convertView.findViewById(R.id.moubleLayout);
			holder.content = (LinearLayout) convertView.findViewById(R.id.content);
			holder.quqiangdan = (LinearLayout) convertView.findViewById(R.id.qiangdan); //同行抢单
			holder.tv_11 = (LinearLayout) convertView.findViewById(R.id.tv_11); 


			holder.mTvMobile = (TextView) convertView.findViewById(R.id.tv_mobile); //手机号

			holder.mTvFrom = (TextView) convertView.findViewById(R.id.tv_from); //来源

			holder.mTvDistance = (TextView) convertView.findViewById(R.id.tv_distance);//距离

			holder.infocarryLayout = (LinearLayout) convertView.findViewById(R.id.infocarryLayout);

			holder.personLayout = (LinearLayout) convertView.findViewById(R.id.personLayout);

			holder.jianboLayout = (LinearLayout) convertView.findViewById(R.id.jianboLayout);

			holder.linearlayout_time = (LinearLayout) convertView.findViewById(R.id.linearlayout_time);


			// Created only once per inflated row, so it must read the entity from the view's tag
			// instead of capturing position.
			holder.content.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					PoorTaskEntity entity = (PoorTaskEntity) v.getTag();
					if("INFO".equals(entity.getType())) { //乞讨
						if (type == DOINGJOB) {//  正在替他乞讨
							// The entity is sent to the host only if setHandler was called;
							// without a handler, tapping an INFO row in DOINGJOB mode does
							// nothing.
							if(handler!=null){
								Message msg = handler.obtainMessage();
								msg.obj = entity;
								msg.what =1;
								handler.sendMessage(msg);
							}
							
						} else if(type == TRANSCARRY){ //转移完成
							showCustomToast("任务已完成");
						} else if (type == FINDJOB) { // 寻找乞讨任务

							Intent intent = null;
							// A non-empty materials list opens TaskInfoActivity; a null or empty
							// list opens TaskInfoEmptyActivity.
							if (entity.getMaterials() != null && entity.getMaterials().size() > 0) { 
								intent =new Intent(mContext, TaskInfoActivity.class);
							} else { 
								intent =new Intent(mContext, TaskInfoEmptyActivity.class);
							}
							intent.putExtra("orderStatus", type);//订单任务提示
							BaseApplication.getInstance();
							// The entity travels to the next screen through this static field
							// rather than through the intent.
							BaseApplication.mInfoCarryEntity = entity;
							// The result comes back to the host activity's onActivityResult.
							activity.startActivityForResult(intent, PoorMainActivity.REQUEST_CODE);
						}
					} else if("MONITOR".equals(entity.getType())){ // 监播
						if (type == FINDJOB) { // 寻找监播
							// Calls equals on the broadcast type, so a null value throws here; "2"
							// selects the big-screen detail screens.
							boolean isPlatinum = entity.getBroadcasttype().equals("2") ? true : false;
							if (isPlatinum) { // 判断是否大屏幕
								Intent i = new Intent();
								i.setClass(mContext, FindBigJianBoMissionDetailActivity.class);
								Bundle b = new Bundle();
								b.putString("task", "巨屏监播任务");
								b.putString("address", entity.getDeviceaddr());
								b.putString("time", Utility.getFormatTime4(entity.getEndat()));
								b.putString("monitorid", entity.getMonitorid()+"");
								b.putString("deviceid", entity.getDeviceid()+"");
								b.putString("worktime", entity.getWorktime()+"");
								// The fee must be an integer string; a value such as "1.5" or null
								// makes parseInt throw inside the click handler.
								b.putInt("price", Integer.parseInt(entity.getFee()));
								i.putExtras(b);
								activity.startActivityForResult(i, CODE);
							} else {
								// GPS is checked before Wi-Fi, so when both are off only the GPS
								// prompt is shown.
								if(!NetWorkUtils.isGPSNormal()){
									showCustomToast("请打开GPS");
								}else if(!NetWorkUtils.isWiFiNormal()){
									showCustomToast("请打开Wifi");
								}else{
									Intent i = new Intent();
									i.setClass(mContext,
											FindJianBoMissionDetailActivity.class);
									Bundle b = new Bundle();// 向Bundle中存入数据
									b.putString("task", "监播任务");
									b.putString("address", entity.getDeviceaddr());
									// An end time of 0 is sent as an empty time string instead of
									// being formatted.
									if (entity.getEndat() != 0) {
										b.putString("time", Utility.getFormatTime4(entity.getEndat()));
									} else {
										b.putString("time", "");
									}
									b.putString("monitorid", entity.getMonitorid()+"");
									b.putString("deviceid", entity.getDeviceid()+"");
									b.putString("MAC", entity.getMac()+"");
									b.putInt("price", Integer.parseInt(entity.getFee()));
									i.putExtras(b);
									// Started from mContext without a request code, so unlike the
									// big-screen case no result comes back to the host activity.
									mContext.startActivity(i);
								}
							}
						} else if(type == DOINGJOB){ //// 正在监播
							boolean isPlatinum = entity.getBroadcasttype().equals("2") ? true : false;
							if (isPlatinum) { // 判断是否大屏幕
								Intent i = new Intent();
								i.setClass(mContext, JianBoMissionBigDetailActivity.class);
								Bundle b = new Bundle();
								b.putString("task", entity.getAdname());
								b.putString("address", entity.getDeviceaddr());
								// Doing-mode screens get the end time formatted with
								// getFormatTime2 and also the raw timestamp under "timelong".
								b.putString("time", Utility.getFormatTime2(entity.getEndat()));
								b.putString("timelong", entity.getEndat()+"");//时间戳
								b.putString("monitorid", entity.getMonitorid()+"");
								b.putString("deviceid", entity.getDeviceid()+"");
								b.putString("mid", entity.getMid()+"");
								b.putString("orderid", entity.getOrderid()+"");
								b.putString("worktime", entity.getWorktime()+"");
								b.putString("MAC", entity.getMac()+"");
								i.putExtras(b);
								mContext.startActivity(i);
							} else {

								if(!NetWorkUtils.isGPSNormal()){
									showCustomToast("请打开GPS");
								}else if(!NetWorkUtils.isWiFiNormal()){
									showCustomToast("请打开Wifi");
								}else {
									Intent i = new Intent();
									i.setClass(mContext, JianBoMissionDetailActivity.class);
									Bundle b = new Bundle();// 向Bundle中存入数据
									b.putString("task", entity.getMname());
									b.putString("address", entity.getDeviceaddr());
									b.putString("time", Utility.getFormatTime2(entity.getEndat()));
									b.putString("monitorid", entity.getMonitorid()+"");
									b.putString("deviceid", entity.getDeviceid()+"");
									b.putString("MAC", entity.getMac()+"");
									b.putString("mid", entity.getMid()+"");
									b.putString("orderid", entity.getOrderid()+"");
									b.putString("timelong", entity.getEndat()+"");//时间戳
									i.putExtras(b);
									mContext.startActivity(i);
								}
							}
						} else if(type==TRANSCARRY){   //转移完成
							showCustomToast("任务已完成");
						}
					} else if("AUTHOR".equals(entity.getType())){ // 认证
						if (type == FINDJOB) { // 寻找诚实认证
							Intent i = new Intent();
							i.setClass(mContext, FindJianBoMissionDetailActivity.class);
							Bundle b = new Bundle();// 向Bundle中存入数据
							// Honesty authentication reuses the monitor detail screen; mid is
							// fixed to "00", and the int extra type 1 marks the task as
							// authentication.
							b.putString("task", "诚实性认证任务");
							b.putString("address", entity.getDeviceaddr());
							if (entity.getEndat() != 0) {
								b.putString("time", Utility.getFormatTime4(entity.getEndat()));
							} else {
								b.putString("time", "");
							}
							
							
							b.putString("authid", entity.getAuthid()+"");
							b.putString("deviceid", entity.getDeviceid()+"");
							b.putString("MAC", entity.getMac()+"");
							b.putString("mid", "00");
							b.putString("orderid", entity.getOrderid()+"");
							b.putInt("type", 1);
							i.putExtras(b);
							mContext.startActivity(i);
						} else if (type==DOINGJOB) { //正在认证
							Intent i = new Intent();
							i.setClass(mContext, JianBoMissionDetailActivity.class);
							Bundle b = new Bundle();// 向Bundle中存入数据
							// AUTHID is stored statically before launch, and this branch puts type
							// as the string "11", not as an int.
							BaseApplication.AUTHID = entity.getAuthid();
							b.putString("task", entity.getMname());
							b.putString("address", entity.getDeviceaddr());
							b.putString("time", Utility.getFormatTime2(entity.getEndat()));
							b.putString("monitorid", entity.getMonitorid()+"");
							b.putString("deviceid", entity.getDeviceid()+"");
							b.putString("type", "11");
							b.putString("MAC", entity.getMac()+"");
							
							i.putExtras(b);
							mContext.startActivity(i);
						} else if(type==TRANSCARRY){ //转移完成
							showCustomToast("任务已完成");
						}
					}

				}
			});

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Must run on every call, recycled row or not; otherwise a tap would act on the entity
		// that first filled the view.
		holder.content.setTag(datas.get(position));

		holder.time.setText(Utility.getFormatTime4(datas.get(position).getEndat()));
		// The publisher wins when it is non-null; otherwise the user nickname is shown.
		if(datas.get(position).getPublisher()!=null){
			holder.person.setText(datas.get(position).getPublisher());
		}else{
			holder.person.setText(datas.get(position).getUidnick());
		}


		holder.mTvMobile.setText(datas.get(position).getPubmobile());

		try {
			String distance = "";
			// Distance is computed only when a latitude is stored and is not "0"; a missing
			// longitude or a non-numeric value throws and lands in the catch below.
			if(BaseApplication.getInstance().lat != null && !BaseApplication.getInstance().lat.equals("0"))
				distance = Utility.getDistance(datas.get(position).getLatitude(), Double.parseDouble(BaseApplication.getInstance().lat+""), datas.get(position).getLongitude(), Double.parseDouble(BaseApplication.getInstance().lon+""));
			if(Utility.isNum(distance)){
				// 不足1km显示m, 否则显示km
				if((Double.parseDouble(distance) / 1000)<1){
					holder.mTvDistance.setText(distance+"m");
				}else{
					// For example, a distance of "2345" metres gives 2.345 and is shown as
					// "2.3km", while "850" falls into the branch above and is shown as "850m".
					DecimalFormat   df=new  DecimalFormat("#.0");
					holder.mTvDistance.setText(df.format(Double.parseDouble(distance) / 1000)+"km");
				}
			}else{
				holder.mTvDistance.setText("未知距离");
			}
		} catch (Exception e) {
			LogUtil.getLogger().e(e);
			holder.mTvDistance.setText("未知距离");
		}

		// Only the exact string "0" counts as boss-published; null and every other value show
		// platform-published.
		if("0".equals(datas.get(position).getIsplat())){
			holder.mTvFrom.setText("老板发布");
		}else{
			holder.mTvFrom.setText("平台发布");
		}

		holder.fee.setText(datas.get(position).getFee());
		holder.linearlayout_time.setVisibility(View.VISIBLE); //结束时间

		if ("INFO".equals(datas.get(position).getType())) {

			holder.infocarryLayout.setVisibility(View.VISIBLE);
			holder.personLayout.setVisibility(View.VISIBLE);
			holder.jianboLayout.setVisibility(View.GONE);
			holder.tv_11.setVisibility(View.VISIBLE);
		} else if("MONITOR".equals(datas.get(position).getType())){
			holder.infocarryLayout.setVisibility(View.GONE);
			holder.personLayout.setVisibility(View.GONE);
			holder.jianboLayout.setVisibility(View.VISIBLE);
			holder.tv_11.setVisibility(View.GONE);

			// The grab-order button appears only for paid monitor tasks in FINDJOB mode; a
			// non-integer fee throws here while the row is bound.
			if(Integer.parseInt(datas.get(position).getFee())>0 && type == FINDJOB){
				holder.quqiangdan.setVisibility(View.VISIBLE);// 同行抢单
			}else{
				holder.quqiangdan.setVisibility(View.GONE);// 同行不能抢单
			}
		} else if("AUTHOR".equals(datas.get(position).getType())){  //  诚信认证
			holder.jianboLayout.setVisibility(View.VISIBLE);

			holder.linearlayout_time.setVisibility(View.GONE); //结束时间
			// This text is overwritten by the mode switch below in all three known modes; it
			// survives only when type holds some other value.
			holder.jobType.setText("已接受");
			if(datas.get(position).getPubmobile()!=null){
				holder.mTvMobile.setText(datas.get(position).getPubmobile());
			}else{
				holder.mTvMobile.setText(datas.get(position).getUidnick());
			}
		}
		switch (type) {
		case FINDJOB:
			holder.jobType.setText("未接受");
			break;
		case DOINGJOB:
			dataIsDong(holder, position,0);
			break;
		case TRANSCARRY:
			// A fee above zero selects the paid-task status table; a null or non-positive fee
			// selects the second table. For example, status 2 shows "完成待评价" with fee "5" but "已拒绝"
			// with fee "0".
			if (datas.get(position).getFee() !=null && Integer.parseInt(datas.get(position).getFee()) > 0) {
				switch (datas.get(position).getStatus()) {
				case 0:
					holder.jobType.setText("发布/未抢单");
					break;
				case 1:
					holder.jobType.setText("已抢单/正在执行");
					break;
				case 2:
					holder.jobType.setText("完成待评价");
					break;
				case 3:
					holder.jobType.setText("正常监播评价完成");
					break;
				case 4:
					holder.jobType.setText("超时实效");
					break;
				case 5:
					holder.jobType.setText("异常申报");
					break;
				case 6:
					holder.jobType.setText("异常申报评价完成");
					break;

				// Status values outside 0–6 fall back to the finished text.
				default:
					holder.jobType.setText("已完成");
					break;
				}

			}else{
				switch (datas.get(position).getStatus()) {
				case 0:
					holder.jobType.setText("未确认");
					break;
				case 1:
					holder.jobType.setText("已接受");
					break;
				case 2:
					holder.jobType.setText("已拒绝");
					break;
				case 3:
					holder.jobType.setText("已完成");
					break;
				case 4:
					holder.jobType.setText("已失效");
					break;
				case 5:
					holder.jobType.setText("异常申报");
					break;

				// In this table, status values outside 0–5 also fall back to the finished text.
				default:
					holder.jobType.setText("已完成");
					break;
				}
			}
			// In TRANSCARRY mode this block replaces the visibility set earlier by entity type, so
			// completed monitor tasks show the info-carry layout instead of the monitor layout.
			if ("MONITOR".equals(datas.get(position).getType())) {

				holder.infocarryLayout.setVisibility(View.VISIBLE);
				holder.personLayout.setVisibility(View.GONE);
				holder.jianboLayout.setVisibility(View.GONE);
				holder.textview_timename.setText("监播截止时间");
				holder.tv_11.setVisibility(View.GONE);
			}else if ("AUTHOR".equals(datas.get(position).getType())) {

				holder.jianboLayout.setVisibility(View.GONE); 
				holder.linearlayout_time.setVisibility(View.GONE);// 结束时间
				holder.jianboLayout.setVisibility(View.GONE);   //监播信息
				holder.infocarryLayout.setVisibility(View.VISIBLE);
				holder.tv_11.setVisibility(View.GONE);
			}else if ("INFO".equals(datas.get(position).getType())) {

				holder.jianboLayout.setVisibility(View.GONE);
				holder.infocarryLayout.setVisibility(View.GONE);
				holder.textview_success.setVisibility(View.VISIBLE);
				holder.tv_11.setVisibility(View.GONE);
			}
			break;
		}

		// A null or empty device address falls back to showing the MAC.
		if(datas.get(position).getDeviceaddr()!=null&&!datas.get(position).getDeviceaddr().equals("")){
			holder.address.setText(datas.get(position).getDeviceaddr());
		}else{
			holder.address.setText(datas.get(position).getMac());
		}
		return convertView;
	}
	 
	// 根据传输进度记录设置任务状态
	private void dataIsDong(ViewHolder holder, int position, int i) {
		//数据下载
		//1.查询DB
		InfoTransferProgressLogEntity temp = null;
		// The progress record is looked up only when Utility.isData accepts the transfer id; the
		// id must then parse as an int. If there is no id or no record, the row shows "未处理".
		if (Utility.isData(datas.get(position).getTranid())) {       // 获取传输ID
			temp = DBManger.getInstance(activity).SearchInfoTransferProgressLogEntity(Integer.parseInt(datas.get(position).getTranid()));
		}
		if (temp != null) {
			temp.getType();
			int sizeDown = temp.getFileSizeDown();
			int sizeUp = temp.getFileSizeUp();
			//2.判断数据是否存在 
			//3.存在
			//3.1 判断是否有效
			if (temp.getIsvaild() != 1) {
				holder.jobType.setText("已失效");
			}else {
				//下载不完整的
				if (sizeDown < temp.getFileSize()) {
					holder.jobType.setText("数据准备中");
				}else if(sizeDown >= temp.getFileSizeDown() && sizeUp == 0){ //下载完成
					holder.jobType.setText("数据准备完成");
				} else if(sizeDown >= temp.getFileSizeDown() && sizeUp < temp.getFileSize()){ // 上传不完整
					holder.jobType.setText("数据传输中");
				} else if(sizeDown >= temp.getFileSizeDown() && sizeUp >= temp.getFileSize()){ // 上传完成
					
					// A finished upload counts as complete only if the static isUpScu flag is set
					// or the saved "taskIdUP" preference equals this transfer id; otherwise the
					// row still shows transferring.
					String taskIdUP = mApplication.getSharedPreferencesValue("taskIdUP");
					if(BaseApplication.isUpScu || (taskIdUP!=null && taskIdUP.equals(datas.get(position).getTranid()))){
						holder.jobType.setText("数据传输完成");
					}else{
						holder.jobType.setText("数据传输中");
					}
				}
			}
		} else{
			holder.jobType.setText("未处理");
		}
	}

	/**
	 * Caches the row's child views so that findViewById runs only when a row is inflated; it is
	 * stored as the tag of the row's root view.
	 */
	class ViewHolder { 
		TextView address;
		TextView time;
		TextView fee;
		TextView person;
		TextView jobType;
		TextView textview_success;
		TextView textview_timename;
		LinearLayout moubleLayout;
		LinearLayout quqiangdan;
		LinearLayout tv_11;

		TextView mTvMobile;
		TextView mTvFrom;
		TextView mTvDistance;

		LinearLayout infocarryLayout;

		LinearLayout personLayout;

		LinearLayout jianboLayout;

		LinearLayout linearlayout_time;

		LinearLayout content; // Root
	}
	/**
	 * Handler that receives what = 1 with the tapped entity as obj for INFO rows in DOINGJOB mode;
	 * it may be set at any time, because the listener reads the field when a tap happens.
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
}
