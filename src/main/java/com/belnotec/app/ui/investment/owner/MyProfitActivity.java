/*
 * Shows the owner's profit summary for one month. On start it formats the current year and month,
 * POSTs them as "date" to "/owner/queryprofit", and fills eight text views from the parsed result.
 * Tapping the date opens a year/month wheel dialog; confirming replaces mCurrentYear and
 * mCurrentMounth and sends the query again. Those two strings drive the displayed date, the
 * request parameter and the dialog result alike.
 */
package com.belnotec.app.ui.investment.owner;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belnotec.app.entity.MyPrifitEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.ParseJson;
import com.belnotec.app.manage.ActivityManager;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.dialog.DateWheelDialog;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.Utility;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 收益结算界面
 */
public class MyProfitActivity extends BaseActivity{
	private TextView       mDateTextView;  //月份
	private TextView       mOwnerTextView;          //主人名字
	private TextView       mTotalPrifitTextView;    //总收益
	private TextView       mDeviceProfitTextView;   //设备收益
	private TextView       mCPSAPriftTextView;      //CPA/CPS 收益
	private TextView       mADTextView;             //ad机
	private TextView       mRooterTextView;         //路由
	private TextView       mCPSTextView;            //cps
	private TextView       mCPATextView;            //cpa
	private DateWheelDialog mWheelDialog;
	/**
	 * The initial value comes from the "yyyy" pattern. After a dialog pick it is String.valueOf of
	 * the chosen year.
	 */
	String mCurrentYear;
	/**
	 * The initial value from "MM" is zero-padded, so month 3 gives "03". After a dialog pick
	 * String.valueOf gives "3", so the date parameter changes from "yyyy-03" to "yyyy-3".
	 */
	String mCurrentMounth;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.my_profit_activity);
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance_2().addActivity(this);
	}

	@Override
	public void onHeadClick(int id) {
		
	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.my_profit_title_view,this);
		mOwnerTextView              =  (TextView) findViewById(R.id.my_profit_owner_value);
		mDateTextView               =  (TextView) findViewById(R.id.my_profit_date);
		mTotalPrifitTextView        =  (TextView) findViewById(R.id.my_profit_total_price);
		mDeviceProfitTextView       =  (TextView) findViewById(R.id.my_profit_venchle_price);
		mCPSAPriftTextView          =  (TextView) findViewById(R.id.my_profit_cpa_cps_price);
		mADTextView                 =  (TextView) findViewById(R.id.my_profit_ad_device_value);
		mRooterTextView             =  (TextView) findViewById(R.id.my_profit_rooter_value);
		mCPSTextView                =  (TextView) findViewById(R.id.my_profit_cps_value);
		mCPATextView                =  (TextView) findViewById(R.id.my_profit_cpa_value);
		
	}

	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "收益结算");
		// Both patterns use the device's default locale and time zone.
		SimpleDateFormat currentyear    = new SimpleDateFormat("yyyy");
		SimpleDateFormat currentmounth  = new SimpleDateFormat("MM");
		mCurrentYear                    =  currentyear.format(new Date());
		mCurrentMounth                  =  currentmounth.format(new Date());
		LogUtil.getLogger().d("date>>>:"+mCurrentYear+"年"+mCurrentMounth+"月");
		
		mDateTextView.setText(mCurrentYear+"年"+mCurrentMounth+"月");
		mDateTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showDialog();
			}
		});
		
		
	}

	@Override
	protected void ThirdInitAction() {
		// The first query is sent before mWheelDialog exists; the dialog is needed only once the
		// date is tapped, which cannot happen before this method finishes.
		initData();
		mWheelDialog = new DateWheelDialog(this);
	}
	private void initData() {
		showLoadingDialog();
		RequestParams param = new RequestParams();
		// The date parameter joins the two strings with "-", for example "yyyy-03" at start.
		param.addQueryStringParameter("date", mCurrentYear+"-"+mCurrentMounth);
		LogUtil.getLogger().d("send date>>>:"+mCurrentYear+"年"+mCurrentMounth+"月");
		// 7015 is echoed back as requestType in onSuccess, where it routes the data to doGetvalue.
		httprequest(HttpRequest.HttpMethod.POST, 7015, param,"/owner/queryprofit");
		
	}
	private void httprequest(final HttpRequest.HttpMethod method, final int type,
			RequestParams params, String methodName) {
		if (checkAndShowNetworkState()) {
			BBHttpClient.getInstance().get(method, type, methodName,
					params, new RequestCallBack<String>() {

						@Override
						public void onStart(int currentType) {
							super.onStart(currentType);
							showLoadingDialog();
						}

						@Override
						public void onFailure(HttpException error,
								String msg) {
							showCustomToast(error);
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0,
								int code, String message, String data, int requestType) {
							LogUtil.getLogger().d("onSuccess="+data.toString());
							dismissLoadingDialog();
		                // Only code 0 fills the views; any other code shows the server message,
		                // and the views keep their previous values.
		                if (code==0) {
							switch (requestType) {
                               case 7015:
                            	   doGetvalue(data);
                                   break;
                               default:
                            	   break;
							}
							
						} else {
							MyProfitActivity.this.showPublicFalureDialog(code, message);
						}
		            }
		     });
		}

	}
	/**
	 * 弹框选择年月
	 */
	private void showDialog() {
		mWheelDialog.getDialog("", "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();// 隐藏
			}

		}, "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog instance is reused across opens, and the picked values are read
				// through static getters on DateWheelDialog.
				mCurrentYear   = String.valueOf(DateWheelDialog.getYear());
				mCurrentMounth = String.valueOf(DateWheelDialog.getMonth());
				mDateTextView.setText("");            //先清除掉之前的内容
				mDateTextView.setText(mCurrentYear+"年"+mCurrentMounth+"月");
				// The month is queried again immediately with the new year and month; the views
				// update only when that response arrives.
				initData();
				dialog.dismiss();
			}
		});
		mWheelDialog.show();
	}
	private void doGetvalue(String data) {
		// Data that Utility.isData rejects shows a service-error toast and leaves the views as
		// they were.
		if (Utility.isData(data)) {
			MyPrifitEntity prifit = ParseJson.parseJson2MyPrifitEntity(data);
			// Each view takes one string field of the parsed entity directly. The total is shown
			// first, followed by device income and the CPA/CPS income, then the device and action
			// counts.
			mOwnerTextView.setText(prifit.getUserName());
			mTotalPrifitTextView.setText(prifit.getmoney());
			mDeviceProfitTextView.setText(prifit.getdeviceIncome());
			mCPSAPriftTextView.setText(prifit.getotherIncome());
			mRooterTextView.setText(prifit.getrouternum());
			mADTextView.setText(prifit.getadmachines());
			mCPSTextView.setText(prifit.getcpscount());
			mCPATextView.setText(prifit.getcpacount());
			
		} else {
			showCustomToast("服务异常请稍后再试");			
		}
	}
}
