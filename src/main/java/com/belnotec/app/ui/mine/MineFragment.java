/*
 * Runs the "mine" tab. It shows three avatar and nickname slots, a deal count, the bound phone,
 * two verification states and voice/vibrate toggles, and opens the related settings screens. The
 * base class calls FirstInitViews, SecondInitEvents and ThirdInitAction in turn. These bind the
 * views and read the stored toggles, attach listeners and image defaults, and then request user
 * info. onResume requests it again when the host reports tab id 2. The reply fills the views and
 * caches the verification states, phone, sex and deal count, which onClick later reads to gate
 * verification and to pass as extras. An OK result from personal settings opens the login screen
 * and finishes the host.
 */
package com.belnotec.app.ui.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnotec.app.entity.UserInfoEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.ParseJson;
import com.belnotec.app.htttp.RequestConstant;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.BaseFragment;
import com.belnotec.app.ui.home.MainTabActivity;
import com.belnotec.app.ui.loginandrgister.LoginActivity;
import com.belnotec.app.ui.view.CircleImageView;
import com.belnotec.app.ui.view.TouchSwitchButton;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.NetWorkUtils;
import com.belnotec.app.utils.TextUtils;
import com.belnotec.app.utils.Utility;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class MineFragment extends BaseFragment implements View.OnClickListener {
	
	//------------- 界面上控件相关 --------------------
	//头像
	private CircleImageView mIvHead1, mIvHead2, mIvHead3;	
	//小日历
	private RelativeLayout mSexuallayout;
	//昵称
	private TextView mTvNickname1,mTvNickname2,mTvNickname3;	
	//完成多少次交易请求任务的次数
	private TextView  mTvDealNo;
	//密码管理
	private LinearLayout mPassMangerlayout;
	//个人设置
	private LinearLayout mPersonalSettinglayout;
	//更多
	private LinearLayout mMorelayout;
	//我要给邦电话
	private TextView mTVPhoneNum;
	//邦邦平台认证
	private LinearLayout mPlatformVerifylayout;
	//邦邦警务认证
	private LinearLayout mPoliceVerifylayout;
	private TextView mTvPlatformVerifyState;
	private TextView mTvPoliceVerifyState;
	//邦绑定的手机号
	private TextView mTvBindPhoneNo;
	private LinearLayout mBindPhonelayout;
	//请求码
	public static final int RESULT_CODE_BIND_PHONE = 0;
	private static final int RESULT_CODE_SETTING = 160;
	/**
	 * Police verification state, shown in mTvPoliceVerifyState: -1 means no status, while 0, 1 and
	 * 2 match the labels set in doinitUserdata (in progress, failed, succeeded). The field below
	 * holds the platform state on the same scale.
	 */
	private int mBangBangVerifyType = -1;
	private int mBangBangPlantformVerifyType = -1;
	private String mBindPhoneNoString;
	//电话语音和震荡的  开关
	TextView tv_phone_voice,tv_phone_vibr;
	/**
	 * Hold the stored setting_vibrate and setting_voice values; every tap on a label flips the
	 * flag and saves it, so the two stay equal.
	 */
	boolean vibrfalg, voicefalg;
	private TouchSwitchButton mVoiceSwitch;
	private TouchSwitchButton mVibrationSwitch;
	private TextView mTVPrivateSetting;
	/**
	 * Cached from the last user-info reply for the personal-settings extras; both stay null until
	 * a reply arrives.
	 */
	private String dealNum;
	private String sexuality;
	public MineFragment(){
		super();
	}

	public MineFragment(BaseApplication application, Activity activity,Context context) {
		super(application, activity,context);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
			return inflater.inflate(R.layout.tab_mine_fragment, container,false);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		Bundle fromMine = new Bundle();
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tv_phone_voice:
			// Each toggle flips the flag, saves the new value under its settings key and recolours
			// the label: black for on, gray for off.
			if (voicefalg) {
				tv_phone_voice.setTextColor(Color.GRAY);
				Utility.setSettingValue(mContext, "setting_voice", false);
				voicefalg = false;
			} else {
				tv_phone_voice.setTextColor(Color.BLACK);
				Utility.setSettingValue(mContext, "setting_voice", true);
				voicefalg = true;	
			}
			break;
		case R.id.tv_phone_vibr:
			if (vibrfalg) {
				tv_phone_vibr.setTextColor(Color.GRAY);
				Utility.setSettingValue(mContext, "setting_vibrate", false);
				vibrfalg = false;
			} else {	
				tv_phone_vibr.setTextColor(Color.BLACK);
				Utility.setSettingValue(mContext, "setting_vibrate", true);
				vibrfalg = true;
			}
			break;
		case R.id.tv_private_setting:
			startActivity(PrivateSettingActivity.class);
			break;
		case R.id.ll_pass_manger:
			startActivity(PasswordMangerActivity.class);
			break;
		case R.id.ll_platform_verify:
			checkPlantformVerify(mBangBangPlantformVerifyType);
			break;
		case R.id.ll_police_verify:
			checkPoliceVerify(mBangBangVerifyType);
			break;
		case R.id.ll_personal_setting:
			// Personal settings opens only with a network connection. It is started for a result
			// under code 160 so that onActivityResult can react when it returns.
			if (NetWorkUtils.CheckNetwork()) {
				intent.setClass(getActivity(), PersonalSettingActivity.class);
				// These extras are null if the user-info reply has not been handled yet.
				intent.putExtra("bindPhoneNum", mBindPhoneNoString);
				intent.putExtra("sex", sexuality);
				intent.putExtra("dealNum", dealNum);
				startActivityForResult(intent, RESULT_CODE_SETTING);
			}else {
				showCustomToast("网络已断开,请检查网络");
			}
			break;
		case R.id.ll_bind_phone:
			// Passes the currently bound number as oldPhoneNo to the bind screen.
			fromMine.putString("oldPhoneNo",mBindPhoneNoString); 
			startActivity(BindPhoneNoActivity.class, fromMine);
			break;
		case R.id.ll_more:
			startActivity(MoreActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	protected void FirstInitViews() {
		//头像
		mIvHead1 = (CircleImageView) findViewById(R.id.iv_head1);
		mIvHead2 = (CircleImageView) findViewById(R.id.iv_head2);
		mIvHead3 = (CircleImageView) findViewById(R.id.iv_head3);
		//小日历
		mSexuallayout = (RelativeLayout) findViewById(R.id.rl_sexual_layout);
		//昵称
		mTvNickname1 = (TextView) findViewById(R.id.tv_nickname_a);
		mTvNickname2 = (TextView) findViewById(R.id.tv_nickname_b);
		mTvNickname3 = (TextView) findViewById(R.id.tv_nickname_c);	
		//邦电话
		mTVPhoneNum = (TextView) findViewById(R.id.tv_phone_num);
		//成交次数
		mTvDealNo = (TextView) findViewById(R.id.tv_deal_no);
		//邦邦平台认证信息
		mTvPlatformVerifyState = (TextView) findViewById(R.id.tv_platform_verify_state);
		//邦邦警务认证信息
		mTvPoliceVerifyState = (TextView) findViewById(R.id.tv_police_verify_state);
		//绑定的手机号
		mTvBindPhoneNo = (TextView) findViewById(R.id.tv_bind_phone_no);
		//语音电话和震荡
		tv_phone_voice = (TextView) findViewById(R.id.tv_phone_voice);
		tv_phone_vibr   = (TextView) findViewById(R.id.tv_phone_vibr);
		//密码管理
		mPassMangerlayout = (LinearLayout) findViewById(R.id.ll_pass_manger);
		//邦邦平台认证
		mPlatformVerifylayout = (LinearLayout) findViewById(R.id.ll_platform_verify);
		//邦邦警务认证
		mPoliceVerifylayout = (LinearLayout) findViewById(R.id.ll_police_verify);
		//邦绑定的手机号
		mBindPhonelayout = (LinearLayout) findViewById(R.id.ll_bind_phone);
		
		mTVPrivateSetting = (TextView) findViewById(R.id.tv_private_setting);
		//个人设置
		mPersonalSettinglayout = (LinearLayout) findViewById(R.id.ll_personal_setting);
		
		//更多
		mMorelayout = (LinearLayout) findViewById(R.id.ll_more);	
		//声音及震荡开关
		mVoiceSwitch = (TouchSwitchButton) findViewById(R.id.mine_voice_switch);
		mVibrationSwitch = (TouchSwitchButton) findViewById(R.id.mine_vibration_switch);
		// The flags are loaded here, before SecondInitEvents uses them to pick the starting label
		// colours.
		voicefalg = Utility.getSettingValue(mContext, "setting_voice");
		vibrfalg = Utility.getSettingValue(mContext, "setting_vibrate");
	}
	 
	@Override
	protected void SecondInitEvents() {
		mPassMangerlayout.setOnClickListener(this);
		mPlatformVerifylayout.setOnClickListener(this);
		mPoliceVerifylayout.setOnClickListener(this);
		mBindPhonelayout.setOnClickListener(this);
		mTVPrivateSetting.setOnClickListener(this);
		mPersonalSettinglayout.setOnClickListener(this);
		mMorelayout.setOnClickListener(this);
		tv_phone_voice.setOnClickListener(this);
		tv_phone_vibr.setOnClickListener(this);
		
		//设置默认加载和加载失败的图片
		mApplication.mBitmapUtils.configDefaultLoadingImage(R.drawable.defaultavatar_boy);
		mApplication.mBitmapUtils.configDefaultLoadFailedImage(R.drawable.defaultavatar_boy);
		//配置全局属性
		//设置图片的压缩类型为RGB_565，可以降低内存消耗
		mApplication.mBitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);		
		//初次加载时按开关状态设置文字颜色：开为黑色，关为灰色
		if(voicefalg){
			tv_phone_voice.setTextColor(Color.BLACK);
		
		}else{
			tv_phone_voice.setTextColor(Color.GRAY);
		
		}
		if(vibrfalg){
			tv_phone_vibr.setTextColor(Color.BLACK);
		}else{
			tv_phone_vibr.setTextColor(Color.GRAY);
		}
	}

	@Override
	protected void ThirdInitAction() {
		initUserData();
	}
	
	private void initUserData() {
		// A GET request with no parameters; 4005 comes back as type in onSuccess and routes the
		// reply to doinitUserdata.
		httprequest(HttpRequest.HttpMethod.GET, 4005, null, "/mine/getuserinfo");
	}
	
	//----------------------通用网络请求----------------------------
	/**
	 * 通用网络请求 
	 * @param mtype 请求方式，
	 * @param type 请求类型
	 * @param params 请求参数
	 * @param url 请求地址
	 */
	private void httprequest(HttpRequest.HttpMethod mtype, int type,RequestParams params,String url){
		// Offline, nothing is requested and the views keep their previous values.
		if(checkAndShowNetworkState()){		
		BBHttpClient.getInstance().get(mtype,type,url, params, new RequestCallBack<String>(){

			@Override
			public void onStart(int currentType) {
				super.onStart(currentType);
				showLoadingDialog();
			}
			
			@Override
			public void onLoading(long total, long current,
					boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onFailure(HttpException error, String message) {
				showCustomToast(error);
			}

			@Override
			public void onSuccess(ResponseInfo<String> response,int resultCode, String message, String data,int type) {
				LogUtil.getLogger().d("onSuccess="+data.toString());
				dismissLoadingDialog();
				// Only result code 0 is treated as success; for any other code the shared failure
				// dialog shows the code and message.
				if (resultCode == 0) {
					switch (type) {
	    				case 4005:
	    					doinitUserdata(data);
	        				break;
	    				default:
	       					break;
   					}
				} else {
					showPublicFalureDialog(resultCode, message);
				}
			}
		});
		}
	}
	
	/**
	 * 判断邦邦平台认证状态合法性
	 * @param bvType --int 状态 
	 */
	private void checkPlantformVerify(int bvType){
		// -1 (no status) and 1 (failed) both open PlantformVerifyActivity so the user can start or
		// retry. 0 and 2 only show a toast, and any other value does nothing.
		switch (bvType) {
			case -1:
				startActivity(PlantformVerifyActivity.class);
			break;
			case 0:
				showCustomToast("邦众认证中！");
			break;
			case 2:
				showCustomToast("邦众已认证成功！");
			break;
			case 1:
				startActivity(PlantformVerifyActivity.class);
			break;
		
			default:
			break;
		}
	}
	
	/**
	 * 判断邦警务认证状态合法性 
	 * @param bvType --int 状态 
	 */
	private void checkPoliceVerify(int bvType){
		// Police verification is reachable only after the platform state is 2. Otherwise the user
		// is told to finish platform verification first, whatever the police state is.
		if(2==mBangBangPlantformVerifyType){
			switch (bvType) {
				case -1:
					startActivity(PoliceVerifyActivity.class);
				break;
				case 0:
					showCustomToast("公安部认证中！");
				break;
				case 2:
					showCustomToast("公安部已认证成功！");
				break;
				case 1:
					startActivity(PoliceVerifyActivity.class);
				break;
			
				default:
				break;
			}
		}else{
			showCustomToast("请先完成邦众认证！");
		}
	}
	
	/**
	 * 初始化个人信息数据
	 * @param data -- String
	 */
	private void doinitUserdata(String data){
		// When Utility.isData rejects the reply, a format-error toast is shown and none of the
		// views or cached fields change.
		if(Utility.isData(data)){
			UserInfoEntity userinfo=ParseJson.parseJson2UserInfoEntity(data);
			// The loop reads exactly the first three nickname entries, so the list must hold at
			// least three. Each entry's colorkey must parse as an integer and picks its slot: 1
			// goes to head1, 2 to head2, and 0 to head3. An entry with colorkey 0 therefore fills
			// mIvHead3 and shows a red nickname. Any other key leaves all slots untouched.
			for(int i=0;i<3;i++){
				LogUtil.getLogger().d("userinfo.getDownLoadUrl()>>"+RequestConstant.getImageURL(userinfo.getNicknamelist().get(i).getPhotopath()));
				switch(Integer.parseInt(userinfo.getNicknamelist().get(i).getColorkey())){
				case 0://红色
					mApplication.mBitmapUtils.display(mIvHead3,RequestConstant.getImageURL(userinfo.getNicknamelist().get(i).getPhotopath()));
					setNickColor(userinfo.getNicknamelist().get(i).getColorkey(), mTvNickname3);
					mTvNickname3.setText(TextUtils.get5Text(userinfo.getNicknamelist().get(i).getNickname()));
					break;
				case 1://黑色
					mApplication.mBitmapUtils.display(mIvHead1,RequestConstant.getImageURL(userinfo.getNicknamelist().get(i).getPhotopath()));
					setNickColor(userinfo.getNicknamelist().get(i).getColorkey(), mTvNickname1);
					mTvNickname1.setText(TextUtils.get5Text(userinfo.getNicknamelist().get(i).getNickname()));
					break;
				case 2://蓝色
					mApplication.mBitmapUtils.display(mIvHead2,RequestConstant.getImageURL(userinfo.getNicknamelist().get(i).getPhotopath()));
					setNickColor(userinfo.getNicknamelist().get(i).getColorkey(), mTvNickname2);
					mTvNickname2.setText(TextUtils.get5Text(userinfo.getNicknamelist().get(i).getNickname()));
					break;
				}
			}
			mTvDealNo.setText("成交数："+ userinfo.getHistoryTotalNo()+"次");
			
			mTVPhoneNum.setText("电话："+ TextUtils.getShowPhoneNum(userinfo.getBindPhoneNo()));
			
			// A missing status gives "未认证" and -1. Otherwise the status is parsed, and a value
			// outside 0–2 leaves both the label and the cached state as they were.
			if(!Utility.isData(userinfo.getBverifystatus())){
				mTvPlatformVerifyState.setText("未认证");
				mBangBangPlantformVerifyType = -1;
			}else{
				switch(Integer.parseInt(userinfo.getBverifystatus())){
				case 0:
					mTvPlatformVerifyState.setText("认证中");
					mBangBangPlantformVerifyType = 0;
					break;
				case 1:
					mTvPlatformVerifyState.setText("认证失败");
					mBangBangPlantformVerifyType = 1;
					break;
				case 2:
					mTvPlatformVerifyState.setText("认证成功");
					mBangBangPlantformVerifyType = 2;
					break;
				default:
					break;
				}
			}
			
			if(!Utility.isData(userinfo.getPverifystatus())){
				mTvPoliceVerifyState.setText("未认证");	
				mBangBangVerifyType = -1;
			}else{
				switch(Integer.parseInt(userinfo.getPverifystatus())){
				case 0:
					mTvPoliceVerifyState.setText("认证中");
					mBangBangVerifyType = 0;
					break;
				case 1:
					mTvPoliceVerifyState.setText("认证失败");	
					mBangBangVerifyType = 1;
					break;
				case 2:
					mTvPoliceVerifyState.setText("认证成功");
					mBangBangVerifyType = 2;
					break;
				default:
					break;
				}
			}
			mTvBindPhoneNo.setText(TextUtils.getShowPhoneNum(userinfo.getBindPhoneNo()));
			// Cached for onClick, which passes it to the bind-phone and personal-settings screens.
			mBindPhoneNoString = userinfo.getBindPhoneNo();
			sexuality = userinfo.getSexuality();
			dealNum = userinfo.getHistoryTotalNo();
		}else{
			showCustomToast("数据格式错误");
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		//设置默认加载和加载失败的图片
		mApplication.mBitmapUtils.configDefaultLoadingImage(R.drawable.defaultavatar_boy);
		mApplication.mBitmapUtils.configDefaultLoadFailedImage(R.drawable.defaultavatar_boy);
		//配置全局属性
		//设置图片的压缩类型为RGB_565，可以降低内存消耗
		mApplication.mBitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		
		// The cast requires a MainTabActivity host. A reload happens only while its current
		// fragment id is 2; resuming under any other id sends no request.
		if(2==((MainTabActivity)getActivity()).getCurrentFragmentID()){
			LogUtil.getLogger().d("MineFragment onResume  !!!!!!!!!!!!");
			initUserData();
		}
	}
	
	private void setNickColor(String key,TextView tv){
		// Uses the same key-to-colour mapping as the slot choice in doinitUserdata; a key outside
		// 0–2 leaves the text colour unchanged.
		switch(Integer.parseInt(key)){
		case 0://红色
			tv.setTextColor(getResources().getColor(R.color.red));
			break;
		case 1://黑色
			tv.setTextColor(getResources().getColor(R.color.black));
			break;
		case 2://蓝色
			tv.setTextColor(getResources().getColor(R.color.blue));
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getActivity();

		// Only RESULT_OK is acted on. When personal settings returns OK, the login screen is
		// started and the host activity is finished; the bind-phone code does nothing.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case RESULT_CODE_BIND_PHONE:
				break;
			case RESULT_CODE_SETTING:			
				Intent intetn = new Intent(getActivity(), LoginActivity.class);
				startActivity(intetn);
				getActivity().finish();
				break;
			}

		}
	}
}
