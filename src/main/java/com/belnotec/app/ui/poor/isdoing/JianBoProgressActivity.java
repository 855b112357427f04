/*
 * Runs a step-by-step check against a remote machine: a material query at startup, then a
 * handshake, a QR scan, a photo step and a final 360-degree photo step, each step unlocking the
 * next. Requests go through httprequestqll. It sends successful replies either on to mSatrt or
 * into parseResultJson. That parser picks a branch from the last three digits of the reply's msgid
 * and posts codes to mHandler, which updates the views and opens the scanner or the photo screens.
 * Results from those screens come back through onActivityResult, which enables the next step or
 * finishes with RESULT_OK. The flags and the last request's parameters, type and URL are fields
 * shared by all these callbacks.
 */
package com.belnotec.app.ui.poor.isdoing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.RequestConstant;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.aatest.WifiTestActivity.JsonEn;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.BaseDialog;
import com.belnotec.app.ui.base.Mylog;
import com.belnotec.app.ui.view.HeaderView.HeaderStyle;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.NetWorkUtils;
import com.belnotec.app.utils.WifiUtil;
import com.belnotec.app.zxing.scan.MipcaActivityCapture;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class JianBoProgressActivity extends BaseActivity implements OnClickListener {

	/**
	 * Request code for JianBo360PicActivity; a RESULT_OK reply to it makes this activity return
	 * RESULT_OK and finish.
	 */
	private static final int JIANBO360CODE = 80;
	private Context mContext = this;
	private Button mBtShenBao;
	private ImageView mIvWoshou;
	private ImageView mIvPaizhao;
	private ImageView mIv360Paizhao;
	private TextView mTvWoshou;
	private TextView mTvPaizhao;
	private TextView mTv360Paizhao;
	
	private String orderid;
	private String mid;
	String time;
	String Commands;
	private BaseDialog baseDialog;
	/**
	 * Chooses what the dialog's confirm button does: true (set by code 1002) re-sends the
	 * handshake request; false (set by 1006 and 1009) opens the 360 photo screen in type 1.
	 */
	boolean isfalg;
	/**
	 * Gates the handshake tap; it stays false until a 515 reply carries monitorResult 1.
	 */
	boolean isjianbo;
	private String address;
	private static String[] mPathKeys;
	/**
	 * Static, so it is shared by every instance; it is filled from the photo screen's result and
	 * forwarded as "PathKeys" by message 1111.
	 */
	private static String[] mPaths;
	private String monitorid = "";
	/**
	 * Filled together with mPlayTime and countDown from a qrCheck 1 reply, then passed on to the
	 * photo screens.
	 */
	private int monitorCount = 0;
	private int mPlayTime = 0;
	/**
	 * Shown when the handshake text is tapped while isjianbo is false; it stays null until code
	 * 1015 or 1016 arrives, so such a tap shows nothing.
	 */
	String jianbotext;
	/**
	 * Body of the last request, kept so that message 1345 can re-send it.
	 */
	RequestParams mParams;
	/**
	 * Re-sends made for the current request; message 1345 stops re-sending once it reaches 3.
	 */
	int countTry;
	/**
	 * Type and URL of the last call to httprequestqll, used with mParams when re-sending.
	 */
	private int mLastType;
	private String mLastUrl;
	String bssid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_poor_jianbo_progress);
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public void onHeadClick(int id) {
		switch (id) {
		case R.id.bt_back:
			defaultFinish();
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_woshou:
			// The handshake needs a 515 reply with monitorResult 1 first; otherwise the stored
			// reason, if any, is shown.
			if(isjianbo){
			RequestParams params = new RequestParams();
			params.addBodyParameter("commands",Commands);
			mParams = new RequestParams();
			mParams = params;
			countTry=0;
			// A code-0 reply to type 10056 goes straight on to mSatrt, the handshake request.
			httprequestqll(HttpMethod.POST, 10056, params, RequestConstant.BASE_URL_NEW + "/PostEggsc");
			}else{
				if(jianbotext!=null){
					showCustomToast(jianbotext);}
			}
			break;
		case R.id.tv_pziahzo:
			// The photo step turns itself off when tapped, so a second tap cannot open another
			// photo screen.
			mTvPaizhao.setFocusable(false);
			mTvPaizhao.setClickable(false);
			mTvPaizhao.setTextColor(Color.BLACK);
			Intent intent = new Intent();
			intent.putExtra("monitorCount", monitorCount);
			intent.putExtra("timelong", time);
			intent.setClass(mContext, JianBoADPicActivity.class);
			startActivityForResult(intent, 2);
			break;
		case R.id.tv_paizhao_2:
			mHandler.sendEmptyMessage(1111);
			break;
		case R.id.bt_shenbao:
			// Exception report: the 360 screen is opened in type 1 with both counts set to "-1",
			// the same intent the confirm button builds when isfalg is false.
			Intent ss = new Intent(this,JianBo360PicActivity.class);
			ss.putExtra("type", 1);
			ss.putExtra("address", this.address);
			ss.putExtra("monitorid",this.monitorid);
			ss.putExtra("PathKeys", JianBoProgressActivity.mPathKeys);
			ss.putExtra("monitorCount","-1");
			ss.putExtra("mPlayTime","-1");
			startActivityForResult(ss, JIANBO360CODE);
			break;
			
		}
	}
	
	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.poor_doing_mission_title_view,this);	
		mBtShenBao = (Button) findViewById(R.id.bt_shenbao);
		mIvWoshou = (ImageView) findViewById(R.id.iv_1);
		mIvPaizhao = (ImageView) findViewById(R.id.iv_2);
		mIv360Paizhao = (ImageView) findViewById(R.id.iv_4);
		mTvWoshou = (TextView) findViewById(R.id.tv_woshou);
		mTvPaizhao = (TextView) findViewById(R.id.tv_pziahzo);
		mTv360Paizhao = (TextView) findViewById(R.id.tv_paizhao_2);
		mTvWoshou.setTextColor(Color.RED);
		// Both photo steps start disabled; handshake and photo results enable them in turn.
		mTv360Paizhao.setEnabled(false);
		mTvPaizhao.setEnabled(false);
		mIvWoshou.setImageResource(R.drawable.one_status_circle);
		
	}
	
	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderStyle.BACK_TITLE_MSG, "监播流程");
		mBtShenBao.setOnClickListener(this);
		mTvWoshou.setOnClickListener(this);
		mTvPaizhao.setOnClickListener(this);
		mTv360Paizhao.setOnClickListener(this);
		
	}

	@Override
	protected void ThirdInitAction() {
		// Extras are read before mSelect because every request puts time into its msgid and sends
		// orderid and mid.
		isfalg = false;
		isjianbo=false;
		baseDialog = new BaseDialog(this);
		address = this.getIntent().getStringExtra("address");
		monitorid = this.getIntent().getStringExtra("monitorid");
		mid = this.getIntent().getStringExtra("mid");
		orderid = this.getIntent().getStringExtra("orderid");
		LogUtil.getLogger().e("monitorid="+monitorid );
		time = this.getIntent().getStringExtra("time");
		Commands = getIntent().getStringExtra("commands");
		// The first request, a material query whose 515 reply decides whether the handshake is
		// allowed.
		mSelect();
		
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void saomiao() {
		// The scanner opens only once a latitude is known; otherwise a new location fix is
		// requested and the user must run the step again.
		if (BaseApplication.getInstance().lat != null) {
			Intent intent = new Intent(mContext,MipcaActivityCapture.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivityForResult(intent, 1);
		} else {
			showCustomToast("经纬度获取失败，请重新尝试或重新登录");
			BaseApplication.getInstance().requestLocation();
		}

	}
	
	private String qrCode;
	String SSID;
	
	
	@Override
	protected void onActivityResult(int requestCode, 
			int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Scanner result: the QR text must contain at least two '*' separators. For example
		// "a*b*c" splits into three parts, SSID becomes "b" and the full text is sent on; "a*b"
		// gives two parts and only a toast.
		if (requestCode == 1 && resultCode == 1) {
			mTvWoshou.setTextColor(Color.BLACK);
			mTvPaizhao.setEnabled(true);
			qrCode = intent.getExtras().getString("strQRCode");
			String[]items = qrCode.toString().split("\\*");
			if(items.length>2){
			SSID=items[1];
			SendWoshouCode(qrCode);
			}else{
				showCustomToast("二维码内容错误");
			}
			
		} else if (requestCode == 2 && resultCode == 2) {
			// Photo step finished; the 360 step is enabled only when the result carries an "isjb"
			// extra.
			mPaths = intent.getExtras().getStringArray("ImagePaths");
			String isjb = intent.getExtras().getString("isjb");
			if(isjb!=null){
			mTv360Paizhao.setEnabled(true);
			mTv360Paizhao.setTextColor(Color.RED);
			showCustomToast("监播拍照完成");
			mTvPaizhao.setFocusable(false);
			mTvPaizhao.setClickable(false);
			mIv360Paizhao.setImageResource(R.drawable.one_status_circle);
			}
		} else if (RESULT_OK == resultCode && requestCode == 2) {
			setResult(RESULT_OK);
			finish();
		}
		else if (requestCode == 11 && resultCode == 11) {
			           mTvWoshou.setEnabled(true);
                       mTvWoshou.setTextColor(Color.RED);
			showCustomToast(intent.getExtras().getString("strQRCode"));
		}else if (RESULT_OK == resultCode && requestCode == JIANBO360CODE) {
			setResult(RESULT_OK);
			finish();
		}else if (resultCode == 3 && requestCode == 2) {
			mTvWoshou.setFocusable(true);
			mTvWoshou.setClickable(true);
			mTvWoshou.setEnabled(true);
			mTvWoshou.setTextColor(Color.RED);
			mIvPaizhao.setImageResource(R.drawable.one_status_circle_black);
			mTvPaizhao.setEnabled(false);
		}
	}
	
	
	
	/**
	 * Handshake request: msgid is "*" + the device MAC without colons + time + "501", with
	 * authentication "1" in the data object.
	 */
	private void mSatrt(){
		LogUtil.getLogger().d("发送握手");
		JSONObject json = new JSONObject();
		try {
			json.put("msgid", "*"+ WifiUtil.getInstance().getMacAddress().replace(":","")+time+"501");
			JSONObject j = new JSONObject();
			j.put("order_id",orderid);
			j.put("mid", mid);
			j.put("uid", BaseApplication.getInstance().userId);
			j.put("authentication", "1");
			json.put("data", j);
			RequestParams param = new RequestParams();
			param.addBodyParameter("data", json.toString());
			mParams = new RequestParams();
			mParams = param;
			countTry=0;
			Mylog.e("监播URL","data"+ json.toString());
			// All three auth requests use type 10111, so a code-0 reply is always parsed by
			// parseResultJson, whatever its msgid suffix.
			httprequestqll(HttpMethod.POST, 10111, param, RequestConstant.IMAGE_URL+"/phone/auth");

			} catch (Exception e) {
	
         e.printStackTrace();
			}
	}
	/**
	 * Same shape as mSatrt but with suffix 508 and no authentication field; it is sent once from
	 * ThirdInitAction.
	 */
	private void mSelect(){
		LogUtil.getLogger().d("发送查询素材存在不存在");
		JSONObject json = new JSONObject();
		try {
			json.put("msgid", "*"+ WifiUtil.getInstance().getMacAddress().replace(":","")+time+"508");
			JSONObject j = new JSONObject();
			j.put("order_id",orderid);
			j.put("mid", mid);
			j.put("uid", BaseApplication.getInstance().userId);
			json.put("data", j);
			RequestParams param = new RequestParams();
			param.addBodyParameter("data", json.toString());
			mParams = new RequestParams();
			mParams = param;
			countTry=0;
			httprequestqll(HttpMethod.POST, 10111, param, RequestConstant.IMAGE_URL+"/phone/auth");

			} catch (Exception e) {
	
         e.printStackTrace();
			}
	}
	
	/**
	 * Sends the scanned QR text back with suffix 502; the qrCheck in the reply decides whether the
	 * photo step opens.
	 */
	private void SendWoshouCode(String qrCode) {
		JSONObject json = new JSONObject();
		try {
			json.put("msgid", "*"+ WifiUtil.getInstance().getMacAddress().replace(":","")+time+"502");
			JSONObject j = new JSONObject();
			j.put("qr", qrCode);
			j.put("order_id",orderid);
			j.put("mid", mid);
			j.put("uid", BaseApplication.getInstance().userId);
			json.put("data", j);
			RequestParams param = new RequestParams();
			param.addBodyParameter("data", json.toString());
			mParams = new RequestParams();
			mParams = param;
			countTry=0;
			httprequestqll(HttpMethod.POST, 10111, param, RequestConstant.IMAGE_URL+"/phone/auth");
			} catch (JSONException e) {
			e.printStackTrace();
			}
	}
	
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				
				// Any code not listed below shows a generic error toast.
				default:
					showCustomToast("广告机返回错误，请重试");
					break;
				// isfalg is set to true so that the dialog's confirm button re-sends the
				// handshake.
				case 1002:
					showCustomToast("握手二维码生成失败");
					mTvWoshou.setTextColor(Color.RED);
					mTvWoshou.setEnabled(true);
					baseDialog.getDialog("广告机反馈信息", "二维码生成失败是否重试", "是",
							new ConfirmOnClickListener(),
							"否", new CanCelOnClickListener(), null, null);
					baseDialog.show();
					isfalg = true;
					break;
				case 1003:
					showCustomToast("握手二维码检测失败");
					mTvWoshou.setTextColor(Color.RED);
					mTvWoshou.setEnabled(true);

					break;  
				case 1004:
					showCustomToast("握手二维码发送超时");
					mTvWoshou.setTextColor(Color.RED);
					mTvWoshou.setEnabled(true);
					
					break; 
				// Handshake passed: monitorid must hold a decimal integer here, because it is
				// parsed with Integer.parseInt before the photo screen opens.
				case 1005:
					mIvPaizhao.setImageResource(R.drawable.one_status_circle);
					mTvPaizhao.setEnabled(true);
					showCustomToast("握手二维码验证通过");
					Mylog.e("监播倒计时时间",countDown+"");
					Intent intent = new Intent();
					intent.putExtra("monitorCount", monitorCount);
					intent.putExtra("monitorid",Integer.parseInt(monitorid));
					intent.putExtra("mid",mid);
					intent.putExtra("countDown", countDown);
					intent.putExtra("orderid", orderid);
					intent.putExtra("timelong", time);
					intent.setClass(mContext, JianBoADPicActivity.class);
					startActivityForResult(intent, 2);
					mTvWoshou.setFocusable(false);
					mTvWoshou.setClickable(false);
					break;  
				// isfalg is set to false so that the confirm button opens the exception report
				// screen.
				case 1006:
					baseDialog.getDialog("广告机反馈信息", "素材不在当前播放列表中是否进行异常申报", "是",
							new ConfirmOnClickListener(),
							"否", new CanCelOnClickListener(), null, null);
					baseDialog.show();
					isfalg = false;
					break;
				case 1007:
					showCustomToast("正在有其他人进行监播，请耐心等候");
					break; 
				case 1009:
					//监播任务时间与广告机不一致是否进行异常申报
					baseDialog.getDialog("广告机反馈信息", "监播任务时间与广告机不一致是否进行异常申报", "是",
							new ConfirmOnClickListener(),
							"否", new CanCelOnClickListener(), null, null);
					baseDialog.show();
					isfalg = false;
					break; 
				case 1014:
					showCustomToast("监播素材存在");
					break;  
				case 1015:
					isjianbo=false;
					jianbotext="监播素材不存在";
					showCustomToast(jianbotext);
					break; 
				case 1016:
					isjianbo=false;
					jianbotext="监播任务时间与广告机不一致";
					showCustomToast(jianbotext);
					break;
				// Unlike 1005, monitorCount and mPlayTime are sent as strings, together with the
				// image paths stored from the photo step.
				case 1111://上报图片
					Intent janbointent = new Intent();
					janbointent.putExtra("type", 2);
					janbointent.putExtra("address", address);
					janbointent.putExtra("monitorid", monitorid);
					janbointent.putExtra("monitorCount", monitorCount + "");
					janbointent.putExtra("mPlayTime", mPlayTime + "");
					janbointent.putExtra("PathKeys", mPaths);
					janbointent.putExtra("timelong", time);
					janbointent.setClass(mContext, JianBo360PicActivity.class);
					janbointent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivityForResult(janbointent, JIANBO360CODE);
					break;
				// Drops the current Wi-Fi network after the "too many users on this router" toast.
				case 1012:
					showCustomToast("该路由器连的人太多,请稍后再试");
					int networkid =WifiUtil.getInstance().getNetworkId();
					WifiUtil.getInstance().DisconnectWifi(networkid);
					break;
				case 1013:
					showCustomToast("握手失败,请稍后再试");
					break;
				// QR code ready on the remote side: the loading dialog is closed and the scanner
				// opened, and the handshake text becomes tappable again.
				case 1001://二维码验证
					dismissLoadingDialog();
					saomiao();
					mTvWoshou.setFocusable(true);
					mTvWoshou.setClickable(true);
					
					break;	
				case 1345:
					// Each new request resets countTry to 0, so one failure can be followed by at
					// most three re-sends. Re-sends reuse mParams with the type and URL of the
					// last request.
					if(countTry!=3){
						httprequestqll(HttpMethod.POST, mLastType, mParams, mLastUrl);
						countTry++;
					}else{
						showCustomToast("请求超时，请重试或检查网络");
					}
					
					break;
				}
				// The switch runs before the base Handler's handleMessage for every code.
				super.handleMessage(msg);
			}
		};
		

	/**
	 * Seconds of countdown, or whatever unit the reply uses, taken from a qrCheck 1 reply and
	 * forwarded by message 1005.
	 */
	int countDown;
	/**
	 * msgid must have at least three characters, ending in digits; only JSONException is caught
	 * here, so shorter or non-numeric endings throw out of this method.
	 */
	private void parseResultJson(String json) {

		JSONObject j2 = null;
		
		try {
			final JSONObject jj = new JSONObject(json);
			String msgid = jj.optString("msgid");
			
			// A msgid ending "…511" gives lastStr "511", which picks the branch; the suffix of the
			// request sent does not matter.
			String lastStr = msgid.substring(msgid.length()-3,msgid.length());
			LogUtil.getLogger().d("lastStr=" + lastStr);
			switch (Integer.parseInt(lastStr)) {
			case 510:
				JSONObject j1 = new JSONObject(jj.optString("data"));
				LogUtil.getLogger().d("j1==" + j1);
				LogUtil.getLogger().d(
						"j1.optInt('qrStatus)==" + j1.optString("qrStatus"));
				// optInt gives 0 when qrStatus is missing, so such replies fall through to the
				// 1002 "QR generation failed" branch.
				if(j1.optInt("qrStatus") == 1) {
					mHandler.sendEmptyMessage(1001);
					
				} else if(j1.optInt("qrStatus") == 2) {
					// 素材不在当前播放列表中
					mHandler.sendEmptyMessage(1006);
					
				}else if(j1.optInt("qrStatus") == 3) {
					// 正在监播中
					mHandler.sendEmptyMessage(1007);
				} 
				else {	
					// 二维码获取失败
					mHandler.sendEmptyMessage(1002);
				}

				break;

			case 511:
				
				j2 = new JSONObject(jj.optString("data"));
				LogUtil.getLogger().d("j2==" + j2);
				// qrCheck 1 stores the counters before posting 1005, because the handler reads
				// them when it builds the photo intent; any value other than 1, 2, 3 or 5 posts
				// 1007.
				if(j2.optInt("qrCheck") == 1) {
					//执行监播拍照流程和正常倒计时操作
					monitorCount = j2.optInt("monitorCount");
					mPlayTime = j2.optInt("playTime");
					countDown = j2.optInt("countDown");
					mHandler.sendEmptyMessage(1005);
					 
				} else if(j2.optInt("qrCheck") == 2) {
					//二维码无效
					mHandler.sendEmptyMessage(1003);
					
				}else if(j2.optInt("qrCheck") == 3) {
					//二维码超时
					mHandler.sendEmptyMessage(1004);
					
				}else if(j2.optInt("qrCheck") == 5) {
					//监播任务时间与广告机不一致
					mHandler.sendEmptyMessage(1009);
					
				}else if(j2.optInt("qrCheck") == 3) {
					mHandler.sendEmptyMessage(1007);
				} 
				else{
					//正在监播中
					mHandler.sendEmptyMessage(1007);
				}

				break;
			
			// Handled exactly like 511, with the two counters also logged.
			case 513:
				j2 = new JSONObject(jj.optString("data"));
				LogUtil.getLogger().d("j2==" + j2);
				if(j2.optInt("qrCheck") == 1) {
					//执行监播拍照流程和正常倒计时操作
					monitorCount = j2.optInt("monitorCount");
					mPlayTime = j2.optInt("playTime");
					countDown = j2.optInt("countDown");
					LogUtil.getLogger().d("monitorCount="+monitorCount);
					LogUtil.getLogger().d("mPlayTime="+mPlayTime);
					mHandler.sendEmptyMessage(1005);
					 
				} else if(j2.optInt("qrCheck") == 2) {
					//二维码无效
					mHandler.sendEmptyMessage(1003);
					
				}else if(j2.optInt("qrCheck") == 3) {
					//二维码超时
					mHandler.sendEmptyMessage(1004);
					
				}else if(j2.optInt("qrCheck") == 5) {
					//监播任务时间与广告机不一致
					mHandler.sendEmptyMessage(1009);
					
				}else if(j2.optInt("qrCheck") == 3) {
					mHandler.sendEmptyMessage(1007);
				} 
				else{
					//正在监播中
					mHandler.sendEmptyMessage(1007);
				}

				break;
			// monitorResult 1 unlocks the handshake without any message; a value other than 1, 2
			// or 5 changes nothing.
			case 515:
				j2 = new JSONObject(jj.optString("data"));
				LogUtil.getLogger().d("j2==" + j2);
				if(j2.optInt("monitorResult") == 1) {
					
					//开始监播
					isjianbo=true;
				} else if(j2.optInt("monitorResult") == 2) {
					
					
					mHandler.sendEmptyMessage(1015);
					
				}else if(j2.optInt("monitorResult") == 5) {
				
					mHandler.sendEmptyMessage(1016);
					
				} 

				break;
			default:
				break;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 网络请求
	 */
	private void httprequestqll(HttpMethod mtype, int type,RequestParams params, String url) {
		// Recorded before the network check, so a later re-send reuses this type and URL even if
		// no request went out.
		mLastType = type;
		mLastUrl = url;
		// Without a network no request is made, and countTry is set to 3 so that a pending 1345
		// shows the timeout toast instead of re-sending.
		if(!NetWorkUtils.CheckNetwork()){
			showCustomToast("无网络请检查网络连接");
			countTry=3;
		}else{ 
		BBHttpClient.getInstance().getRouter(mtype,type, url, params,
				new RequestCallBack<String>() {

					// The loading dialog shows on every start, including each 1345 re-send.
					public void onStart(int currentType) {

						showLoadingDialog();
						super.onStart(currentType);
					}

					@Override
					public void onFailure(HttpException error, String message) {
						// The loading dialog is closed on failure; a 1345 re-send shows it again.
						dismissLoadingDialog();
						Mylog.e("异常",error + "\n");
						mHandler.sendEmptyMessage(1345);
					}

					@Override
					public void onSuccess(ResponseInfo<String> response,
							int resultCode, String message, String body,
							int requestType) {

						dismissLoadingDialog();
						LogUtil.getLogger().d("onSuccess=" + body.toString());
						Mylog.e("监播日志：",response.result);
						// A reply with a non-zero resultCode only closes the dialog; the step
						// neither advances nor re-sends.
						if (resultCode == 0) {
							switch (requestType) {

							case 10056:
								mSatrt();
								break;
							case 10111:
								parseResultJson(body);
								break;
							}

						}

					}
				});
	}
	}
	
	/**
	 * Shared by the 1002, 1006 and 1009 dialogs; isfalg, set just before each dialog is shown,
	 * picks the action.
	 */
	private class ConfirmOnClickListener implements
	DialogInterface.OnClickListener {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			baseDialog.dismiss();
			if (isfalg) {
				showLoadingDialog();
				mSatrt();
			} else {
				Intent ss = new Intent(JianBoProgressActivity.this,JianBo360PicActivity.class);
				ss.putExtra("type", 1);
				ss.putExtra("address", JianBoProgressActivity.this.address);
				ss.putExtra("monitorid",JianBoProgressActivity.this.monitorid);
				ss.putExtra("PathKeys", JianBoProgressActivity.mPathKeys);
				ss.putExtra("monitorCount","-1");
				ss.putExtra("mPlayTime","-1");
				JianBoProgressActivity.this.startActivityForResult(ss, JIANBO360CODE);
			}
		}
		
	}
	
	/**
	 * Closes the dialog and leaves every step as it was.
	 */
	private class CanCelOnClickListener implements
	DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			baseDialog.dismiss();
			
		}
		
	}
	
	/**
	 * Posts a token together with the router's BSSID; a code-0 reply to type 900002 posts 1111 and
	 * opens the 360 photo screen.
	 */
	private void sendToken(String StrTokrn,String bssid){
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("token", StrTokrn);
		requestParams.addBodyParameter("mac", bssid);
		routerHttprequest(HttpMethod.POST, 900002, requestParams, RequestConstant.BASE_URL_NEW+"/sendkey",bssid);
	}
		/**
		 * Unlike httprequestqll, this path keeps nothing for re-sending: a failure only closes the
		 * dialog and shows the message.
		 */
		private void routerHttprequest(HttpMethod mtype, int type,RequestParams params, String url,final String bssid) {
		
			BBHttpClient.getInstance().getRouter(mtype,type, url, params,
					new RequestCallBack<String>() {

						public void onStart(int currentType) {

							showLoadingDialog();
							super.onStart(currentType);
						}

						@Override
						public void onFailure(HttpException error, String message) {

							dismissLoadingDialog();
							LogUtil.getLogger().e(error);
							showCustomToast(message);
						}

						@Override
						public void onSuccess(ResponseInfo<String> response,
								int resultCode, String message, String body,
								int requestType) {
							dismissLoadingDialog();

							if (resultCode == 0) {
								switch (requestType) {

								// Type 900001 replies carry mac and time; their MD5 result from
								// WifiUtil is sent on through sendToken to the same BSSID.
								case 900001:
									Gson g= new Gson();
									//解析加密参数和时间
									JsonEn jj=g.fromJson(body, JsonEn.class);
									String mac=jj.mac;
									String time=jj.time;
								    String md5Result =WifiUtil.getInstance().getMd5Result(mac, time);
								    sendToken(md5Result,bssid);
									break;
								case 900002:
									mHandler.sendEmptyMessage(1111);
									break;
								
								}

							} else if (resultCode == 2) { 
								showCustomToast("该路由器连的人太多,请稍后再试");
								WifiUtil.getInstance().DisconnectWifi(WifiUtil.getInstance().getNetworkId());
							}

						}
					});
		
	}
		
}
