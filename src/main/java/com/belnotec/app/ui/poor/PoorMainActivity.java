/*
 * Main screen with a header, a top radio group and bottom menu entries. The left radio button
 * opens a PoorPop service list, and the menu entries swap the list fragment shown in
 * friend_contaner. changeToFrist builds the fragment for a tab index, highlights the matching
 * entry and stores the index in the application, so onResume rebuilds the same tab. The popup
 * posts messages to handler to open a service, close a service or close itself. Opening and
 * closing set a preference flag and POST to the helper endpoints; on success they update the local
 * database and the popup row. A broadcast receiver relabels the left button, can open a service,
 * and forwards the list type to the current fragment.
 */
package com.belnotec.app.ui.poor;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belnotec.app.CJYanShiTestActivity;
import com.belnotec.app.db.DBManger;
import com.belnotec.app.entity.PoorMyServiceEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.poor.findjob.FindJobFragment;
import com.belnotec.app.ui.poor.isdoing.FinishFragment;
import com.belnotec.app.ui.poor.isdoing.IsDoingFragment;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.ui.view.PoorPop;
import com.belnotec.app.utils.LogUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 找活界面就是主界面
 * 
 * 
 */
public class PoorMainActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener, HeaderView.OnHeadClickListener {

	private Context mContext = this;

	/**
	 * Matched in onActivityResult against the ACCEPT and CANCEL results of TaskInfoActivity.
	 */
	public static final int REQUEST_CODE = 256;
	private RadioGroup mRadioGroupTop; // 上面第一排父标头

	private ChangeListtReceiver mRecever;
	/**
	 * Popup toggle: while false, checking the left button shows the popup; while true, that check
	 * only sets it back to false.
	 */
	private boolean flag;
	private PoorPop pop;
	private Bundle bundle;

	private LinearLayout bootm_main, poor_message_line, poor_findfriend,
			poor_circle, poor_job_group;
	private RadioButton radioButtonLeft;  
	private RadioButton radioButtonRight;

	/**
	 * Fragment currently shown; the receiver and CANCEL results call into it, so changeToFrist
	 * must have set it before either arrives.
	 */
	private PoorBaseFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.poor_main_activity);
		// SecondInitEvents attaches a listener to this popup's window, so pop has to exist before
		// that hook runs.
		pop = new PoorPop(this, handler);
		// A fresh launch opens tab 0; later resumes reopen whichever tab changeToFrist last
		// stored.
		BaseApplication.getInstance().indexPoor = 0;
		super.onCreate(savedInstanceState); // 初始化查看函数
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(pop==null)
		{
			finish();
		}
		// Rebuilds the current tab's fragment on every resume, which is also how a bundle prepared
		// in onActivityResult reaches the new list.
		changeToFrist(BaseApplication.getInstance().indexPoor);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onHeadClick(int id) {
		// Only the header text view reacts; other header ids do nothing.
		if(id==R.id.tv_text)
		{
			Intent intent =new Intent();
			intent.setClass(this, CJYanShiTestActivity.class);
			startActivity(intent);
		}
	}
	@Override
	protected void FirstInitViews() {
		
		initHeaderView(R.id.poor_title_view, this);
		getHead().setOnClickListener(this);
		poor_message_line = (LinearLayout) findViewById(R.id.poor_message_line);
		poor_findfriend = (LinearLayout) findViewById(R.id.poor_findfriend);
		poor_circle = (LinearLayout) findViewById(R.id.poor_circle);
		poor_job_group = (LinearLayout) findViewById(R.id.poor_job_group);
		bootm_main = (LinearLayout) findViewById(R.id.bootm_main);

		mRadioGroupTop = (RadioGroup) findViewById(R.id.top);
		radioButtonLeft = (RadioButton) findViewById(R.id.bt_poor_main_invest);
		radioButtonRight = (RadioButton) findViewById(R.id.bt_poor_main_coil);
	}

	@Override
	protected void SecondInitEvents() {

		getHead().setStytle(HeaderView.HeaderStyle.TEST, "我提供服务");
		getHead().setAddButtonText("传蛋");
		mRadioGroupTop.setOnCheckedChangeListener(this);
		poor_message_line.setOnClickListener(this);
		poor_findfriend.setOnClickListener(this);
		poor_circle.setOnClickListener(this);
		poor_job_group.setOnClickListener(this);
		
		
		// Runs on every dismiss. Example: the popup is shown with flag false and the user taps
		// outside, so flag becomes true and the next left-button check only resets it.
		pop.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				flag =!flag;
				mRadioGroupTop.check(0);
				LogUtil.getLogger().i("setOnDismissListener");
			}
		});
	}

	@Override
	protected void ThirdInitAction() {

		// Registered here and unregistered in onDestroy, so it receives broadcasts for the
		// activity's whole life.
		mRecever = new ChangeListtReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.belnotec.app.ui.FIND_JOB_RECEIVER");
		// From API 33 on only this app's own broadcasts (PoorPop, Poor_NotOpen_Adapter) reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mRecever, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mRecever, filter);
		}
	}

	protected Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// msg.obj must be a PoorMyServiceEntity with a non-null type. INFO maps to the
			// infobanyun key and JIANBO to jianbo; other types leave preferences untouched. The
			// flag is written without waiting for the server's answer.
			case 8192: // 关闭服务
					PoorMyServiceEntity entity = (PoorMyServiceEntity) msg.obj;
					if (entity.getType().equals("INFO")) {
						mApplication.setSharedPreferencesBooleanValue("infobanyun", false);
					}
					else if (entity.getType().equals("JIANBO")) {
						mApplication.setSharedPreferencesBooleanValue("jianbo", false);;
					}
					RequestParams param =new RequestParams();
					param.addQueryStringParameter("serviceid", entity.getServiceid()+"");
					// Request type 100003 is what onSuccess keys on to mark the entity closed.
					httprequest(HttpRequest.HttpMethod.POST, 100003, param, "/helper/cancelservice", entity);
				break;
			// Mirror of 8192: the same keys are set to true, then a POST with request type 100002
			// goes to the open endpoint.
			case 4096: // 开通服务
					PoorMyServiceEntity entity1 = (PoorMyServiceEntity) msg.obj;
					if (entity1.getType().equals("INFO")) {
						mApplication.setSharedPreferencesBooleanValue("infobanyun", true);
					}
					else if (entity1.getType().equals("JIANBO")) {
						mApplication.setSharedPreferencesBooleanValue("jianbo", true);
					}
					RequestParams param1 =new RequestParams();
					param1.addQueryStringParameter("serviceid", entity1.getServiceid()+"");
					httprequest(HttpRequest.HttpMethod.POST, 100002, param1, "/helper/openservice", entity1);
				break;
			case 12288: // 关闭弹窗
				// Only a popup that is still showing is dismissed; otherwise flag is left as it
				// is.
				if(pop!=null && pop.getPopupWindow().isShowing())
				{
					pop.getPopupWindow().dismiss();
					flag = false; // closed by picking a row, not by tapping 全部: the next tap opens it again
				}
				break;
			}
			
		}
	};
	
	
	

	/**
	 * 更换子tab
	 * 
	 * @param i
	 */
	private void color(int i) {
		// All four entries are reset first so at most one ends highlighted. Index 1 is
		// poor_findfriend, and an index outside 0 to 3 leaves none highlighted.
		poor_message_line.setBackgroundColor(getResources().getColor(R.color.password_up));
		poor_findfriend.setBackgroundColor(getResources().getColor(R.color.password_up));
		poor_circle.setBackgroundColor(getResources().getColor(R.color.password_up));
		poor_job_group.setBackgroundColor(getResources().getColor(R.color.password_up));

		switch (i) {
		case 0:
			poor_message_line.setBackgroundColor(getResources().getColor(R.color.password_down));
			break;
		case 1:
			poor_findfriend.setBackgroundColor(getResources().getColor(R.color.password_down));
			break;
		case 2:
			poor_circle.setBackgroundColor(getResources().getColor(R.color.password_down));
			break;
		case 3:
			poor_job_group.setBackgroundColor(getResources().getColor(R.color.password_down));
			break;
		}

	}
	/**
	 * An ACCEPT result clears this so the next changeToFrist keeps the label set there;
	 * changeToFrist restores it to true after that one call.
	 */
	private boolean isChangeTile=true;
	public void changeToFrist(int i) {
		if(isChangeTile)
		{
			radioButtonLeft.setText("全部");
		}
		isChangeTile=true;
		color(i);
		BaseApplication.getInstance().indexPoor =i;
		// Only 0, 2 and 3 build a new fragment; for any other index the previous fragment object
		// is kept and placed again.
		switch (i) {
		case 0:
			fragment =new FindJobFragment(BaseApplication.getInstance(), this, this);
			break;
		case 2:
			fragment=new IsDoingFragment(BaseApplication.getInstance(), this, this);
			break;
		case 3:
			fragment=new FinishFragment(BaseApplication.getInstance(), this, this);
			break;
		default:
			break;
		}
		// the service chosen after accepting a carry task (onActivityResult) reaches the new list
		fragment.setArguments(bundle);
		// Cleared so these arguments go to one fragment only.
		bundle = null;
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.slide_right_in,
				R.anim.slide_right_out, R.anim.slide_left_in,
				R.anim.slide_left_out);
		transaction.replace(R.id.friend_contaner, fragment);
		// Each switch is pushed on the fragment back stack.
		transaction.addToBackStack(null);
		// Lets the commit go through even after the state has been saved, accepting that the
		// change may be lost if the activity is restored from that state.
		transaction.commitAllowingStateLoss();
	}

	public void changeToThreeMenu() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE
				&& resultCode == TaskInfoActivity.ACCEPT) {
			// Android delivers this result before onResume. The changeToFrist call there passes
			// this bundle to the new fragment and, with isChangeTile false, keeps the 信息搬运 label.
			bundle = new Bundle();
			bundle.putString("serviceType", "INFO");
			isChangeTile = false;
			changeToThreeMenu();
			radioButtonLeft.setText("信息搬运");
		}

		if (requestCode == REQUEST_CODE
				&& resultCode == TaskInfoActivity.CANCEL) {
			// The cancel result is passed to whichever fragment is currently shown.
			fragment.onActivityResult1(requestCode, resultCode, data);
		}
		// data and its extras must be present; the scanned text is shown only when success is
		// true.
		if (requestCode == 112 && resultCode == Activity.RESULT_OK) { // 二维码回调

			boolean flag = data.getExtras().getBoolean("success");

			if (flag) {
				String qrCode = data.getExtras().getString("strQRCode");
				showCustomToast(qrCode);
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back is consumed and finishes through defaultFinish, and super.onKeyUp is skipped for
		// this key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			defaultFinish();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * 接收切换列表类型的广播
	 * */

	private class ChangeListtReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Extras must be present, since getExtras is read directly. Codes 5002 and 5001 also
			// open a service when num is true, with serviceid defaulting to -1. Every code, listed
			// or not, is then passed to the fragment, which restarts at page 1.
			if ("com.belnotec.app.ui.FIND_JOB_RECEIVER".equals(intent.getAction())) {
				int Retype = intent.getExtras().getInt("type");
				switch (Retype) {
				case 5002:
					radioButtonLeft.setText("信息搬运");
					boolean isTrue = intent.getBooleanExtra("num", false);
					if(isTrue)
					{
						kaitong("infobanyun", intent.getIntExtra("serviceid", -1));
					}
					break;
				case 5007:
					radioButtonLeft.setText("设备认证主人");
					break;
				case 5004:
					radioButtonLeft.setText("全部");
					break;
				case 5005:
					radioButtonLeft.setText("现场诚实性认证激活");
					break;
				case 5001:
					boolean toTrue = intent.getBooleanExtra("num", false);
					if(toTrue)
					{
						kaitong("jianbo", intent.getIntExtra("serviceid", -1));
					}
					radioButtonLeft.setText("广播监播");
					break;
				default:
					break;
				}
				fragment.activityToFragmentData(Retype);
			}
		}
	}

	/**
	 * The entity carries only the service id. The preference key is set to true before the
	 * request, and request type 100002 makes onSuccess mark the service open in the database and
	 * the popup.
	 */
	private void kaitong(String str,int serid)
	{
		PoorMyServiceEntity entity = new PoorMyServiceEntity();
		entity.setServiceid(serid);
		mApplication.setSharedPreferencesBooleanValue(str, true);
		RequestParams param =new RequestParams();
		param.addQueryStringParameter("serviceid", entity.getServiceid()+"");
		httprequest(HttpRequest.HttpMethod.POST, 100002, param, "/helper/openservice", entity);
	}
	/**
	 * 顶部RadioGroup点击事件 **/
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Reads the group's checked id instead of checkedId; the menu ids below map to the same
		// tab indexes as onClick.
		int id = mRadioGroupTop.getCheckedRadioButtonId();
		LogUtil.getLogger().i(checkedId);
		switch (id) {
		case R.id.bt_poor_main_invest:
			LogUtil.getLogger().i("onCheckedChanged");
			// With flag false the popup drops down under the group; with flag true the check only
			// returns flag to false.
			if(!flag)
			{
				pop.getPopupWindow().showAsDropDown(group,0,0);  
				break;
			}
			flag = !flag ? true : false;
			break;
		case R.id.poor_message_line:
			changeToFrist(0);
			break;
		case R.id.poor_circle:
			changeToFrist(2);
			break;
		case R.id.poor_job_group:
			changeToFrist(3);
			break;
		}
	}

	/**
	 * 下面menu点击事件
	 * **/
	@Override
	public void onClick(View v) {
		// poor_message_line opens tab 0, poor_circle tab 2 and poor_job_group tab 3.
		switch (v.getId()) {
		case R.id.poor_message_line:
			changeToFrist(0);
			break;
		case R.id.poor_circle:
			changeToFrist(2);
			break;
		case R.id.poor_job_group:
			changeToFrist(3);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in ThirdInitAction; the static carry entity in
		// BaseApplication is cleared along with it.
		unregisterReceiver(mRecever);
		BaseApplication.mInfoCarryEntity=null;
	}
	
	
	/**
	 * 网络请求类
	 * @param mtype
	 * @param type
	 * @param params
	 * @param url
	 * @param entity
	 */
	
	protected void httprequest(HttpRequest.HttpMethod mtype, int type,
			RequestParams params, String url,final PoorMyServiceEntity entity) {
		// Unlike the fragment's version, there are no pull indicators to close, so a missing
		// network just returns.
		if (!checkAndShowNetworkState()) {
			return;		
		}
		BBHttpClient.getInstance().get(mtype, type, url, params,new RequestCallBack<String>() {

					@Override
					public void onStart(int RequestType) {
						super.onStart(RequestType);
							showLoadingDialog();
						}
					
					@Override
					public void onFailure(HttpException e, String error) {
						dismissLoadingDialog();
						showCustomToast(e);
					}

					@Override
				public void onSuccess(ResponseInfo<String> responseInfo,int result, String msg, String mSuh,int requestType) {
						dismissLoadingDialog();    //把浮动页面关闭
						LogUtil.getLogger().i(mSuh + "ok");
						// For result 0, type 100002 sets isopen to 1 in DBManger, on the entity
						// and in the popup row, and 100003 sets it to 0. Other request types do
						// nothing here, and a non-zero result shows the failure dialog.
						if (result == 0) {
							switch (requestType) {
							case 100002:  //开通服务
									DBManger.getInstance(mContext).UpatePoorMyServiceEntityIsOpen(1, entity.getServiceid());
									entity.setIsopen(1);
									pop.updata(entity);
									showCustomToast("恭喜您已成功开通该功能！");
								break;
							case 100003: //取消服务
									DBManger.getInstance(mContext).UpatePoorMyServiceEntityIsOpen(0, entity.getServiceid());
									entity.setIsopen(0);
									pop.updata(entity);
									showCustomToast("恭喜您已成功关闭该功能！");
								break;
								}
						} else {
							showPublicFalureDialog(result, msg);
						}
					}
					
				});
	}
	
	
}
