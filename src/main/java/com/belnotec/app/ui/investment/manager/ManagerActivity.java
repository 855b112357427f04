/*
 * A management menu that maps each button id to a screen and launches it by class on click. The
 * header back button is put into custom mode, so onHeadClick receives it and finishes the
 * activity. The MAC binding entry only opens when isMobileNormal confirms that GPS and then Wi-Fi
 * are on, and it shows a toast for the first check that fails.
 */
package com.belnotec.app.ui.investment.manager;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belnotec.app.manage.ActivityManager;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.utils.NetWorkUtils;

public class ManagerActivity extends BaseActivity implements View.OnClickListener {
	private Button mBTNotice = null;					//通知
	private Button mBTRouter = null;					//路由器配置
	private Button mBTSetPartition = null;				//设置分区
	private Button mBTAddPartition = null;				//添加设备到分区
	private Button mBTPrivatePwd = null;				//设置私密密码
	private Button mBTPrivateLine = null;				//设置私密路线
	private Button mBTPrivateUser = null;				//设置私密用户
	private Button mBTRefuseAD = null;					//屏蔽广告
	private Button mBTMAC = null;						//MAC绑定
	private Button mBTVoice = null;						//设置声音
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置布局
		setContentView(R.layout.activity_manager);
		// 将当前对象添加到ActivityManager中，最后可以结束程序的时候可以一次全部结束
		ActivityManager.getInstance_2().addActivity(this);

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onHeadClick(int id) {
		// Only the back button is handled; other header ids fall through with no effect.
		switch (id) {
		case R.id.bt_back:
			defaultFinish();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_manager_notice:				//通知
			startActivity(NoticeListActivity.class);
			break;
		case R.id.bt_manager_private_password:		//设置私密密码	
			startActivity(SetPrivatePasswordActivity.class);
			break;
		case R.id.bt_manager_private_line:			//设置私密路线
			startActivity(SetPrivateLineActivity.class);
			break;
		case R.id.bt_manager_private_user:			//设置私密用户
			startActivity(SetPrivateUserActivity.class);
			break;
		case R.id.bt_manager_set_partition:			//设置分区
			startActivity(SetPartitionActivity.class);
			break;
		case R.id.bt_manager_add_partition:			//添加设备到分区
			startActivity(AddDeviceToDistrictActivity.class);
			break;
		case R.id.bt_manager_refuse_ad:				//屏蔽广告
			startActivity(RejectAdTypeActivity.class);
			break;
		case R.id.bt_manager_accreditation_mac:		//MAC绑定
			// When the check fails, the screen is not opened and isMobileNormal has already shown
			// the reason.
			if(isMobileNormal())
				startActivity(DeviceRightListActivity.class);
			break;
		case R.id.bt_manager_set_voice:				//设置声音
			startActivity(SetVoiceActivity.class);
			break;
		}
	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.active_manager_title_view, this);
		
		mBTNotice = (Button) findViewById(R.id.bt_manager_notice);// 通知
		mBTRouter = (Button) findViewById(R.id.bt_manager_router_network);// 路由器配置
		mBTPrivatePwd = (Button) findViewById(R.id.bt_manager_private_password);// 设置私密密码
		mBTPrivateLine = (Button) findViewById(R.id.bt_manager_private_line);// 设置私密路线
		mBTPrivateUser = (Button) findViewById(R.id.bt_manager_private_user);// 设置私密用户
		mBTSetPartition = (Button) findViewById(R.id.bt_manager_set_partition);// 设置分区
		mBTAddPartition = (Button) findViewById(R.id.bt_manager_add_partition);// 添加设备到分区
		mBTRefuseAD = (Button) findViewById(R.id.bt_manager_refuse_ad);// 屏蔽广告
		mBTMAC = (Button) findViewById(R.id.bt_manager_accreditation_mac);// MAC绑定
		mBTVoice = (Button) findViewById(R.id.bt_manager_set_voice);// 设置声音
	}

	@Override
	protected void SecondInitEvents() {
		// 设置标题的风格
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "设备管理");

		// This makes the back tap reach onHeadClick, where bt_back calls defaultFinish.
		getHead().setCustomBack(true);// 是否只执行onHeadClick方法

		mBTNotice.setOnClickListener(this);
		mBTRouter.setOnClickListener(this);
		mBTPrivatePwd.setOnClickListener(this);
		mBTPrivateLine.setOnClickListener(this);
		mBTPrivateUser.setOnClickListener(this);
		mBTSetPartition.setOnClickListener(this);
		mBTAddPartition.setOnClickListener(this);
		mBTRefuseAD.setOnClickListener(this);
		mBTMAC.setOnClickListener(this);
		mBTVoice.setOnClickListener(this);
	}

	@Override
	protected void ThirdInitAction() {
	}
	
	/**
	 * GPS is checked first, and Wi-Fi is checked only if GPS passes. For example, with GPS and
	 * Wi-Fi both off, only the GPS toast appears and the method returns false. Enabling GPS and
	 * trying again then shows the Wi-Fi toast.
	 */
	public boolean isMobileNormal(){
		boolean isNormal=false;
		//GPS是否开启
		getNetWorkUtils();
		if(!NetWorkUtils.isGPSNormal()){
			showCustomToast("请开启GPS！");
		}
		else{
			getNetWorkUtils();
			if(!NetWorkUtils.isWiFiNormal()){
				showCustomToast("请连接WiFi！");
			}
			else{
				isNormal = true;
			}
		}
		return isNormal;
	}
	
}
